// Stand-in for XXPermissions (not served / can't run on a JVM): only the members this app calls.
package com.hjq.permissions.permission.base;

import android.content.Context;

/** One permission a request asks for. */
public interface IPermission {

    /** The platform's name, e.g. android.permission.CAMERA. */
    String getPermissionName();

    boolean isGrantedPermission(Context context);
}
