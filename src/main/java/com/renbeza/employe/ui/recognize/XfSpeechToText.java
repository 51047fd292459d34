/*
 * Wraps the SDK SpeechRecognizer in a process-wide singleton built on the application context.
 * Both startListening variants apply the same language, domain and accent before each session. The
 * variant that takes a listener sends callbacks to the caller. The no-argument one uses the
 * internal listener, which broadcasts each non-final, non-empty result as an Intent and restarts
 * listening after empty results and most errors, giving continuous recognition. stopListening
 * stops a session only when the recognizer reports that it is listening.
 */
package com.renbeza.employe.ui.recognize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别,连续识别
 */
public class XfSpeechToText {
    private static final String TAG = "XfSpeechToText";
    private Context mContext;
    private static XfSpeechToText mInstance;
    /**
     * These three values are set on the recognizer again at the start of every session.
     */
    private String language = "zh_cn";//设置需要识别的语音，中文：zh_cn
    private String domain = "iat";//应用领域
    private String accent = "aisnn";//口音
    private SpeechRecognizer mSpeechRecognizer;
    /**
     * The action and extra key of the broadcast that the internal listener sends for each accepted
     * result.
     */
    private static final String ACTION_RECOGNIZE_RESULT = "com.goocoo.robot.action.ACTION_RECOGNIZE_RESULT";
    private static final String ACTION_KEY_RECOGNIZE_RESULT = "RECOGNIZE_RESULT";

    /**
     * 以下为JSON格式的结果字段
     */
    public static final String CHINESE_WORD = "cw";
    /**
     * Keys of the JSON result string; both result parsers read "ws", then "cw", then "w".
     */
    public static final String WORDS = "ws";
    public static final String LAST_SENTENCE = "ls";
    public static final String END = "ed";
    public static final String BEGIN = "bg";
    public static final String WORD = "w";// 具体词条
    public static final String SENTENCE = "sn";
    public static final String SCORE = "sc";

    private XfSpeechToText(Context context) {
        mContext = context;
        // The recognizer is created once here; the start and stop methods re-read it through
        // SpeechRecognizer.getRecognizer().
        mSpeechRecognizer = SpeechRecognizer.createRecognizer(mContext, mInitListener);
    }

    public static synchronized XfSpeechToText getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept, so the singleton holds no reference to the first
            // caller's component.
            mInstance = new XfSpeechToText(context.getApplicationContext());
        }
        return mInstance;
    }

    public void startListening() {
        // Unlike the listener variant, this one stops any running session before starting a new
        // one.
        stopListening();
        mSpeechRecognizer = SpeechRecognizer.getRecognizer();
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.setParameter(SpeechConstant.LANGUAGE, this.language);
            mSpeechRecognizer.setParameter(SpeechConstant.DOMAIN, this.domain);
            mSpeechRecognizer.setParameter(SpeechConstant.ACCENT, this.accent);
            mSpeechRecognizer.startListening(mRecognizerListener);
        } else {
            Toast.makeText(mContext, "语音识别初始化失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does not stop a running session first; VoiceAssistInputView calls stopListening before
     * restarting.
     */
    public void startListening(RecognizerListener listener) {
        mSpeechRecognizer = SpeechRecognizer.getRecognizer();
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.setParameter(SpeechConstant.LANGUAGE, this.language);
            mSpeechRecognizer.setParameter(SpeechConstant.DOMAIN, this.domain);
            mSpeechRecognizer.setParameter(SpeechConstant.ACCENT, this.accent);
            mSpeechRecognizer.startListening(listener);
        } else {
            Toast.makeText(mContext, "语音识别初始化失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void stopListening() {
        // Re-reads the recognizer, so a null recognizer makes this method do nothing.
        mSpeechRecognizer = SpeechRecognizer.getRecognizer();
        if (mSpeechRecognizer != null && mSpeechRecognizer.isListening()) {
            mSpeechRecognizer.stopListening();
        }
    }

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int i) {
            Log.i(TAG, "onInit: i=" + i);
        }
    };

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {
            Log.i(TAG, "onBeginOfSpeech: 开始说话");
        }

        @Override
        public void onEndOfSpeech() {
            Log.i(TAG, "onEndOfSpeech: 结束说话");
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            String text = recognizerResult.getResultString();
            // Each result ends the session before parsing; the loop continues only through the
            // restarts below.
            stopListening();
            text = parseRecognizerResult(text);
            Log.i(TAG, "onResult: " + text);
            // Non-final, non-empty text is broadcast. Only an empty string restarts listening;
            // null text (a parse failure or an empty "ws") and final results end the loop.
            if (!b &&
                    !"".equals(text) && text != null) {
                Intent intent = new Intent();
                intent.setAction(ACTION_RECOGNIZE_RESULT);
                Bundle bundle = new Bundle();
                bundle.putString(ACTION_KEY_RECOGNIZE_RESULT, text);
                intent.putExtras(bundle);
                mContext.sendBroadcast(intent);
            } else {
                if ("".equals(text)) {
                    startListening();
                }
            }

        }

        @Override
        public void onError(SpeechError speechError) {
            // Every error restarts listening except code 11201, which leaves the recognizer
            // stopped.
            stopListening();
            Log.i(TAG, "onError: " + speechError.getPlainDescription(true));
            if (speechError.getErrorCode() == 10118) {
                startListening();
            } else if (speechError.getErrorCode() == 20006) {
                startListening();
            } else if (speechError.getErrorCode() == 10114) {
                startListening();
            } else if (speechError.getErrorCode() == 11201) {
                Log.i(TAG, "onError: 调用次数达到最大");
            } else {
                startListening();
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /***
     * 解析语音识别结果
     */
    private static String parseRecognizerResult(String results) {
        // Same parsing as in VoiceAssistInputView, with the key literals equal to the WORDS,
        // CHINESE_WORD and WORD constants.
        String ret = null;
        try {
            JSONObject resultJson = new JSONObject(results);
            JSONArray words = resultJson.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                String word = items.getJSONObject(0).getString("w");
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
}
