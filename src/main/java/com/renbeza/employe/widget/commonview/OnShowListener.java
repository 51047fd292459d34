/*
 * Pick and preview callbacks; preview also receives an image list.
 */
package com.renbeza.employe.widget.commonview;

import java.util.ArrayList;

public interface OnShowListener {
    void onPick();

    void onPreview(int id, boolean edit, ArrayList<String> previewImages);
}
