// Stand-in for youth banner 1.x (not served / can't run on a JVM): only the members this app calls.
package com.youth.banner.listener;

/** A tap on the page at position (0-based in the image list). */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
