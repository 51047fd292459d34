// Stand-in for daimajia AndroidSwipeLayout (not served / can't run on a JVM): only the members this app calls.
package com.daimajia.swipe.util;

public class Attributes {
    /** Single: opening a row closes the others. Multiple: rows open independently. */
    public enum Mode {
        Single, Multiple
    }
}
