// Stand-in for the Baidu OCR SDK (an outside recognition service with a native licence check): only the members this app calls.
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult {
    private long logId;
    private final List<WordSimple> wordList = new ArrayList<>();

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public List<WordSimple> getWordList() {
        return wordList;
    }
}
