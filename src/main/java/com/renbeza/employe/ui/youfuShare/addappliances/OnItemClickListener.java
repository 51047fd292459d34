/*
 * Callback the adapter uses to hand a tapped row's customer data to the screen.
 */
package com.renbeza.employe.ui.youfuShare.addappliances;

/****
 * 列表的点击事件
 * */
public interface OnItemClickListener {
    void onItemClick(DataSources sources);
}
