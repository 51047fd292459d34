// Stand-in for the Baidu OCR SDK (an outside recognition service with a native licence check): only the members this app calls.
package com.baidu.ocr.sdk.model;

public class WordSimple {
    private String words;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
