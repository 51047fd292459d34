// Stand-in for XXPermissions (not served / can't run on a JVM): only the members this app calls.
package com.hjq.permissions;

import android.content.Context;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/** Tells the user why permissions are asked for while a request runs. */
public interface OnPermissionDescription {

    default void onRequestPermissionStart(Context context, List<IPermission> requestList) {
    }

    default void onRequestPermissionEnd(Context context, List<IPermission> requestList) {
    }
}
