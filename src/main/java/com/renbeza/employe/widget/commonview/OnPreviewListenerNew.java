/*
 * Adds pick and preview callbacks keyed by a titled slot's key.
 */
package com.renbeza.employe.widget.commonview;

/**
 * 描述: 预览图片监听
 */

public interface OnPreviewListenerNew extends OnPreviewListener {

    void onPickOne(String title);
    void onPreviewOne(String title);
}
