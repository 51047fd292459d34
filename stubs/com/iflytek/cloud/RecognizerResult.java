// Stand-in for the iFlytek speech SDK (native recogniser, microphone and cloud service): only the members this app calls.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
