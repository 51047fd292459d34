/*
 * Callback for the capture popup's share and save buttons.
 */
package com.melranex.commonlib.capture;

public interface OnCaptureListener {
    /**
     * 点了分享
     */
    void onShareClick();

    /**
     * 点了保存
     */
    void onSaveClick();
}
