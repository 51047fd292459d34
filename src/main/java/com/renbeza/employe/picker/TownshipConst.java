/*
 * Index constants for the ten picker tabs, INDEX_TAB_1 through INDEX_TAB_10 mapping to 0 through
 * 9, plus INDEX_INVALID as -1.
 */
package com.renbeza.employe.picker;

public class TownshipConst {

    /**
     * Equals the -1 that TownshipAdapter and TownshipPicker compare against literally to mean no
     * selection.
     */
    public static final int INDEX_INVALID = -1;

    public static final int INDEX_TAB_1 = 0;
    public static final int INDEX_TAB_2 = 1;
    public static final int INDEX_TAB_3 = 2;
    public static final int INDEX_TAB_4 = 3;
    public static final int INDEX_TAB_5 = 4;
    public static final int INDEX_TAB_6 = 5;
    public static final int INDEX_TAB_7 = 6;
    public static final int INDEX_TAB_8 = 7;
    public static final int INDEX_TAB_9 = 8;
    public static final int INDEX_TAB_10 = 9;

}
