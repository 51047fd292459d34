// Stand-in for XXPermissions (not served / can't run on a JVM): only the members this app calls.
package com.hjq.permissions.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

import com.hjq.permissions.permission.base.IPermission;

/** The permissions the app asks for. */
public final class PermissionLists {

    private PermissionLists() {
    }

    public static IPermission getCameraPermission() {
        return new StandardPermission(Manifest.permission.CAMERA);
    }

    public static IPermission getCallPhonePermission() {
        return new StandardPermission(Manifest.permission.CALL_PHONE);
    }

    public static IPermission getReadCallLogPermission() {
        return new StandardPermission(Manifest.permission.READ_CALL_LOG);
    }

    public static IPermission getAccessFineLocationPermission() {
        return new StandardPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static IPermission getAccessBackgroundLocationPermission() {
        return new StandardPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /** Granted when the app manages all files (Android 11+) or holds the permission itself. */
    public static IPermission getManageExternalStoragePermission() {
        return new StandardPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
            @Override
            public boolean isGrantedPermission(Context context) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                        return true;
                    }
                } catch (RuntimeException e) {
                    // the platform can't tell (no package known for this uid): fall back to the permission itself
                }
                return super.isGrantedPermission(context);
            }
        };
    }

    /** Granted when the system already leaves the app out of battery optimisation. */
    public static IPermission getRequestIgnoreBatteryOptimizationsPermission() {
        return new StandardPermission(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) {
            @Override
            public boolean isGrantedPermission(Context context) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                return (powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName()))
                        || super.isGrantedPermission(context);
            }
        };
    }

    private static class StandardPermission implements IPermission {
        private final String name;

        StandardPermission(String name) {
            this.name = name;
        }

        @Override
        public String getPermissionName() {
            return name;
        }

        @Override
        public boolean isGrantedPermission(Context context) {
            return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
