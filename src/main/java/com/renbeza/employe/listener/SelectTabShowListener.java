/*
 * Callback that reports an open flag together with a position.
 */
package com.renbeza.employe.listener;

public interface SelectTabShowListener {
    void setIsShow(boolean isOpen, int position);
}
