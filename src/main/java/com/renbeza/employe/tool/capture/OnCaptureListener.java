package com.renbeza.employe.tool.capture;

/**
 * 描述：截屏结果回掉
 * 依赖：无
 */
public interface OnCaptureListener {
    /**
     * 用户点击分享截屏
     */
    void onShareClick();

    /**
     * 用户点击保存截屏结果
     */
    void onSaveClick();
}
