/*
 * Shows the single_item layout and owns a Handler that turns incoming messages into toasts. The
 * handler holds the activity weakly and ignores messages once the activity has been collected.
 * onDestroy removes every pending callback and message so that none are delivered after the page
 * is gone.
 */
package com.renbeza.employe.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;

import java.lang.ref.WeakReference;

public class CActivity extends BaseActivity {

    /**
     * This private field hides BaseActivity's protected mContext of the same name. Both end up
     * referring to this activity.
     */
    private Context mContext;

    private MyHandler myHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_item);
        mContext = this;
        // The Handler is created during onCreate, so it is bound to the main thread's looper, and
        // handleMessage runs there.
        this.myHandler = new MyHandler(new WeakReference<>(this));
        initView();
    }

    private void initView(){
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // Passing null removes all callbacks and messages for this handler, not just those
            // with a particular token.
            myHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 弱引用持有页面的Handler，按消息类型弹出提示
     */
    static class MyHandler extends Handler {
        private final WeakReference<CActivity> reference;

        MyHandler(WeakReference<CActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null referent means the activity is gone, so the message is dropped without a
            // toast.
            CActivity fragment = reference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // For what 1 and FusionCode.PARSE_EXCEPTION, msg.obj supplies the toast text and
                // must not be null. Every other code shows the generic server_error string.
                case 1:
                case FusionCode.PARSE_EXCEPTION:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                default:
                    ToastUtil.showShort(R.string.server_error);
            }
        }
    }

}
