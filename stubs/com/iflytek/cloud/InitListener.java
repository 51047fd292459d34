// Stand-in for the iFlytek speech SDK (native recogniser, microphone and cloud service): only the members this app calls.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
