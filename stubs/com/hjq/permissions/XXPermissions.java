// Stand-in for XXPermissions (not served / can't run on a JVM): only the members this app calls.
package com.hjq.permissions;

import android.content.Context;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a permission request. request() checks each permission with the platform
 * (ContextCompat.checkSelfPermission, or the platform's own state for the special ones) and
 * hands the granted and denied lists to the callback; nothing is asked of the user.
 */
public final class XXPermissions {

    private final Context context;
    private final List<IPermission> permissions = new ArrayList<>();
    private OnPermissionInterceptor interceptor;
    private OnPermissionDescription description;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static boolean isGranted(Context context, IPermission... permissions) {
        for (IPermission permission : permissions) {
            if (!permission.isGrantedPermission(context)) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(IPermission permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public XXPermissions description(OnPermissionDescription description) {
        this.description = description;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (description != null) {
            description.onRequestPermissionStart(context, permissions);
        }
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> denied = new ArrayList<>();
        for (IPermission permission : permissions) {
            if (permission.isGrantedPermission(context)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (description != null) {
            description.onRequestPermissionEnd(context, permissions);
        }
        if (!denied.isEmpty() && interceptor != null) {
            interceptor.onDenied(context, permissions, denied);
        }
        if (callback != null) {
            callback.onResult(granted, denied);
        }
    }
}
