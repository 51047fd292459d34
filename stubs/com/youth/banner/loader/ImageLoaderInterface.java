// Stand-in for youth banner 1.x (not served / can't run on a JVM): only the members this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Creates a page's view and loads one image into it. */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
