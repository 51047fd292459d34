// Stand-in for XXPermissions (not served / can't run on a JVM): only the members this app calls.
package com.hjq.permissions;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/** Gets the outcome of a request: what was granted and what was denied. */
public interface OnPermissionCallback {
    void onResult(List<IPermission> grantedList, List<IPermission> deniedList);
}
