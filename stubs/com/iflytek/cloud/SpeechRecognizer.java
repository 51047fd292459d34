// Stand-in for the iFlytek speech SDK (native recogniser, microphone and cloud service): only the members this app calls.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A session runs from startListening to stopListening; the "speech" is the System property
 * stub.speech.text, read when the session stops. A text gives one result with the text and then
 * a last, empty result; no text gives the SDK's "no speech" error 10118. Callbacks come on the
 * main thread.
 */
public class SpeechRecognizer {
    public static final int ERROR_NO_SPEECH = 10118;

    private static SpeechRecognizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context,
                                                                 InitListener initListener) {
        if (instance == null) {
            instance = new SpeechRecognizer();
        }
        if (initListener != null) {
            instance.handler.post(() -> initListener.onInit(0));
        }
        return instance;
    }

    public static synchronized SpeechRecognizer getRecognizer() {
        return instance;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        handler.post(listener::onBeginOfSpeech);
        return 0;
    }

    public boolean isListening() {
        return listener != null;
    }

    public void stopListening() {
        RecognizerListener session = listener;
        if (session == null) {
            return;
        }
        listener = null;
        String text = System.getProperty("stub.speech.text");
        handler.post(() -> {
            session.onEndOfSpeech();
            if (text == null || text.isEmpty()) {
                session.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
            } else {
                session.onResult(new RecognizerResult(result(text, false)), false);
                session.onResult(new RecognizerResult(result("", true)), true);
            }
        });
    }

    /** The SDK's JSON result: each word in ws[].cw[0].w. */
    private static String result(String text, boolean last) {
        try {
            JSONArray ws = new JSONArray();
            if (!text.isEmpty()) {
                ws.put(new JSONObject().put("bg", 0).put("cw",
                        new JSONArray().put(new JSONObject().put("sc", 0).put("w", text))));
            }
            return new JSONObject().put("sn", last ? 2 : 1).put("ls", last).put("bg", 0)
                    .put("ed", 0).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
