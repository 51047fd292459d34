/*
 * Callbacks for picking a new image and previewing one by id.
 */
package com.renbeza.employe.widget.commonview;

/**
 * 描述: 预览图片监听
 */

public interface OnPreviewListener {

    void onPick();

    void onPreview(int id, boolean edit);
}
