/*
 * Reports to one listener a press held past the system long-press timeout, and then its release.
 * ACTION_DOWN posts longPressRunnable with that delay, and the runnable sets isSustaining and
 * calls onLongPressSustain. ACTION_UP or ACTION_CANCEL removes the pending runnable and calls
 * onLongPressSustainOver only when isSustaining was set, so an end is reported only after a start.
 */
package com.renbeza.employe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 长按说话按钮：按住超过长按时间回调 onLongPressSustain()，之后松手回调 onLongPressSustainOver()
 */
public class RecognizeButton extends AppCompatButton {

    private OnLongPressSustainListener onLongPressSustainListener;
    // True from the long-press callback until the finger is lifted.
    private boolean isSustaining;

    /**
     * Posted through the view's message queue, so it runs on the UI thread alongside onTouchEvent
     * and shares isSustaining without locking.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            isSustaining = true;
            if (onLongPressSustainListener != null) {
                onLongPressSustainListener.onLongPressSustain();
            }
        }
    };

    public RecognizeButton(Context context) {
        super(context);
    }

    public RecognizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecognizeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLongPressSustainListener(OnLongPressSustainListener listener) {
        this.onLongPressSustainListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action returns true, so the button receives the whole gesture. super is never
        // called, so the pressed state is set here by hand.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isSustaining = false;
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                setPressed(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the callback first means a release before the timeout cancels the start
                // entirely.
                removeCallbacks(longPressRunnable);
                setPressed(false);
                // A short tap ends before the long press fires and reports nothing.
                if (isSustaining) {
                    isSustaining = false;
                    if (onLongPressSustainListener != null) {
                        onLongPressSustainListener.onLongPressSustainOver();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnLongPressSustainListener {
        /**
         * 长按开始
         */
        void onLongPressSustain();

        /**
         * 长按后松手
         */
        void onLongPressSustainOver();
    }
}
