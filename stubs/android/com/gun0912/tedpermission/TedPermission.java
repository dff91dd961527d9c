/*
 * Stand-in for TedPermission 2.2.x (gun0912.ted:tedpermission), which no registry serves:
 * with(context).setPermissionListener(..).setDeniedMessage(..).setPermissions(..).check().
 * check() reports granted at once when every permission is held; otherwise it asks for the
 * missing ones through TedPermissionActivity and reports the outcome.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private CharSequence deniedMessage;
        private String[] permissions = new String[0];

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(CharSequence deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            ArrayList<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // With no permissions set, the loop finds nothing missing, so granted is reported at
            // once. The library's check() rejects a call that has no permissions set.
            if (missing.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                TedPermissionActivity.start(context, missing, deniedMessage, listener);
            }
        }
    }
}
