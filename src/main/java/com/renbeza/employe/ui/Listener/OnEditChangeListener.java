/*
 * Declares one callback, dataChanged, which receives the changed data as a string.
 */
package com.renbeza.employe.ui.Listener;

public interface OnEditChangeListener {
    void dataChanged(String str);
}
