/*
 * Shows a bottom popup where the user holds a button to dictate text, then confirms it to a
 * listener. showView builds the popup, dims the activity window and wires up the button. A
 * sustained press starts XfSpeechToText with this object as the recognizer listener, and release
 * stops it and starts a three-second wait. isPress and isWaiting are shared by the press
 * callbacks, the recognizer callbacks and WaitTask, and together decide whether an incoming result
 * is still accepted and added to the result view.
 */
package com.renbeza.employe.ui.recognize;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.renbeza.employe.R;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.view.RecognizeButton;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceAssistInputView implements RecognizerListener {
    private static final String TAG = "VoiceAssistInputView";

    /**
     * Lazily created shared instance; it keeps the activity from the last showView call and the
     * views of the last popup built.
     */
    private static VoiceAssistInputView mInstance;
    private Activity activity;
    private TextView tvResult, tvWait;
    private ProgressBar pbWait;
    private RecognizeButton ivStartRecognize;
    /**
     * Built together with the instance, so it posts to the Looper of whichever thread first calls
     * getInstance; MyHandler keeps only a weak reference back to this object.
     */
    private Handler handler = new MyHandler(this);
    private OnDismissListener listener;
    private ScheduledExecutorService service;
    /**
     * True from button release until a result, an error or WaitTask ends the wait; new presses are
     * ignored while it is set.
     */
    private boolean isWaiting;
    /**
     * True only while the button is held, which is the only time onResult and onError restart
     * listening.
     */
    private boolean isPress;
    private PopupWindow popupWindow;

    public static VoiceAssistInputView getInstance() {
        if (mInstance == null) {
            mInstance = new VoiceAssistInputView();
        }
        return mInstance;
    }

    private VoiceAssistInputView() {

    }

    /**
     * Returns early with a toast when there is no network, so no popup is built and no fields
     * change. Otherwise each call builds a new popup and replaces all view fields from an earlier
     * call.
     */
    public void showView(final Activity activity) {
        this.activity = activity;
        //检查网络是否连接
        if (!CommonUtil.checkNetWorkStatus(activity)) {
            BaseHelper.showToast(activity, "网络已断开，请连接网络");
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.view_voice_input, null);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);

        tvWait = (TextView) view.findViewById(R.id.tvWait);
        pbWait = (ProgressBar) view.findViewById(R.id.pbWait);

        ivStartRecognize = (RecognizeButton) view.findViewById(R.id.ivStartRecognize);

        ivStartRecognize.setOnLongPressSustainListener(new RecognizeButton.OnLongPressSustainListener() {
            @Override
            public void onLongPressSustain() {
                // A press during the post-release wait is dropped so a new session does not
                // overlap the pending one.
                if (isWaiting) {
                    return;
                }
                //检查网络是否连接
                if (!CommonUtil.checkNetWorkStatus(activity)) {
                    BaseHelper.showToast(activity, "网络已断开，请连接网络");
                    return;
                }
                ivStartRecognize.setBackgroundDrawable(ContextCompat.getDrawable(VoiceAssistInputView.this.activity, R.drawable.bg_button_recongize));
                // Passing this object routes the session's results and errors to onResult and
                // onError below.
                XfSpeechToText.getInstance(activity).startListening(VoiceAssistInputView.this);
                isPress = true;
            }

            @Override
            public void onLongPressSustainOver() {
                // On release, the session is stopped and the button is swapped for the progress
                // bar. WaitTask is scheduled so the button comes back even if no result ever
                // arrives.
                XfSpeechToText.getInstance(activity).stopListening();
                isWaiting = true;
                ivStartRecognize.setVisibility(View.GONE);
                pbWait.setVisibility(View.VISIBLE);
                service = Executors.newSingleThreadScheduledExecutor();
                WaitTask task = new WaitTask();
                service.schedule(task, 3, TimeUnit.SECONDS);//延迟3秒
                // The delayed task still runs after shutdown, and the worker thread ends once it has.
                service.shutdown();
                tvWait.setText("识别中，请稍后");
                isPress = false;
            }
        });
        tvResult = (TextView) view.findViewById(R.id.etResult);
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup without calling the listener, so the dictated text is
                // discarded.
                popupWindow.dismiss();
            }
        });

        view.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm passes the trimmed text to the listener even when it is empty, then
                // closes the popup.
                if (listener != null) {
                    String content = tvResult.getText().toString().trim();
                    listener.onDismiss(content);
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the half-transparent dimming applied just before the popup is shown.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });

        popupWindow.setOutsideTouchable(false);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the activity window to half opacity while the popup is open.
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.white)));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {

    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onResult(RecognizerResult result, boolean isLast) {
        // Results that arrive when the button is neither held nor waiting are dropped, for example
        // after WaitTask has already cleared isWaiting.
        if (!isPress && !isWaiting) {//不是长按状态时和等待状态时
            return;
        }
        if (isWaiting) {
            // The first result after release cancels the pending WaitTask and restores the button
            // at once, doing the same reset that MyHandler would do.
            service.shutdownNow();
            isWaiting = false;
            pbWait.setVisibility(View.GONE);
            ivStartRecognize.setVisibility(View.VISIBLE);
            ivStartRecognize.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_button_recongize_gray));
            tvWait.setText("长按说话");
        }
        String text = result.getResultString();
        // Each result ends the current session, and if the button is still held a new one starts
        // below, so a long press becomes a chain of short sessions.
        XfSpeechToText.getInstance(activity).stopListening();
        text = parseRecognizerResult(text);
        Log.i(TAG, "onResult: " + text);
        // Only non-final, non-empty fragments are appended, each followed by "。": for example
        // "你好。" plus "世界" becomes "你好。世界。". The final result of a session is never appended.
        if (!isLast &&
                !"".equals(text) && text != null) {
            String result1 = tvResult.getText().toString().trim();
            tvResult.setText(result1 + text + "。");
        }
        if (isPress){
            XfSpeechToText.getInstance(activity).startListening(this);
        }
    }

    @Override
    public void onError(SpeechError error) {
        // Any error ends the post-release wait in the same way a result does.
        if (isWaiting) {
            service.shutdownNow();
            isWaiting = false;
            pbWait.setVisibility(View.GONE);
            ivStartRecognize.setVisibility(View.VISIBLE);
            ivStartRecognize.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_button_recongize_gray));
            tvWait.setText("长按说话");
        }
        // Code 10118 is the only one after which a still-held button starts listening again; all
        // other codes are only logged.
        if (error.getErrorCode() == 10118) {
            Log.i(TAG, "onError: 没有说话");
            if (isPress) {
                XfSpeechToText.getInstance(activity).startListening(this);
            }
        } else if (error.getErrorCode() == 20006) {
            Log.i(TAG, "onError: 启动语音失败");
        } else if (error.getErrorCode() == 10114) {
            Log.i(TAG, "onError: 网络连接异常");
        } else if (error.getErrorCode() == 11201) {
            Log.i(TAG, "onError: 调用次数达到最大");
        } else {
            Log.i(TAG, "onError: " + error.getMessage());
            Log.i(TAG, "onError: 其他错误");
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

    }

    /***
     * 解析语音识别结果
     */
    private static String parseRecognizerResult(String results) {
        // Joins the "w" of the first candidate in each "ws" entry. For example, ws
        // [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] gives "你好". Returns null for an empty "ws" or a failure
        // on the first entry; a later failure returns the words gathered so far.
        String ret = null;
        try {
            JSONObject resultJson = new JSONObject(results);
            JSONArray words = resultJson.getJSONArray(XfSpeechToText.WORDS);
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray(XfSpeechToText.CHINESE_WORD);
                String word = items.getJSONObject(0).getString(XfSpeechToText.WORD);
                if (ret != null) {
                    ret += word;
                } else {
                    ret = word;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private class WaitTask implements Runnable {

        @Override
        public void run() {
            // Runs on the executor thread: it clears isWaiting so later results are ignored, and
            // leaves the view reset to the handler's thread.
            isWaiting = false;
            handler.sendEmptyMessage(1);
        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<VoiceAssistInputView> voiceAssistInput;

        public MyHandler(VoiceAssistInputView voiceAssistInputView) {
            this.voiceAssistInput = new WeakReference<VoiceAssistInputView>(voiceAssistInputView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Restores the button and label no matter what msg.what is.
            voiceAssistInput.get().ivStartRecognize.setVisibility(View.VISIBLE);
            voiceAssistInput.get().ivStartRecognize.setBackgroundDrawable(ContextCompat.getDrawable(voiceAssistInput.get().activity, R.drawable.bg_button_recongize_gray));
            voiceAssistInput.get().tvWait.setText("长按说话");
            voiceAssistInput.get().pbWait.setVisibility(View.GONE);
        }
    }

    public interface OnDismissListener {
        void onDismiss(String content);
    }

    /**
     * Only one listener is kept, and each call replaces it; with null, Confirm just closes the
     * popup.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        this.listener = listener;
    }
}
