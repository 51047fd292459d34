/*
 * Receives the layout and its sorted selected positions after each selecting tap.
 */
package com.renbeza.employe.widget.FlowTagLib;

import java.util.List;

/**
 * 标签选中回调，selectedList 为选中标签的位置
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
