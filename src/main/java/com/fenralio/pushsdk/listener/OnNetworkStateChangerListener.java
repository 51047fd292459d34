package com.fenralio.pushsdk.listener;

/**
 * 网络状态改变监听器
 */
public interface OnNetworkStateChangerListener {
    /**
     * 网络状态改变
     * @param netStatus 网络状态
     */
    void onStateChange(int netStatus);
}
