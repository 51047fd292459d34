/*
 * Lets a caller push a new cost and its display text into a fragment.
 */
package com.renbeza.employe.ui.fragment;

public interface RefreshCost {
   void onRefresh(double  cost,String str);
}
