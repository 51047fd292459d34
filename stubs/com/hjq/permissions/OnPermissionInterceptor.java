// Stand-in for XXPermissions (not served / can't run on a JVM): only the members this app calls.
package com.hjq.permissions;

import android.content.Context;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/** Sees the outcome of a request before the callback does. */
public interface OnPermissionInterceptor {

    /** Called once a request ends with at least one permission denied. */
    default void onDenied(Context context, List<IPermission> requestList, List<IPermission> deniedList) {
    }
}
