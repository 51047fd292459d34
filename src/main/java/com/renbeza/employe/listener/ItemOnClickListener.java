/*
 * Callback that passes a position, a click code and an image string.
 */
package com.renbeza.employe.listener;

public interface ItemOnClickListener {

    void setClickData(int position, int click, String img);

}
