/*
 * Does no work of its own beyond the permission round trip and never passes the result on.
 * Whatever the user answers, the activity just closes.
 */
package com.galrero.pbmobile.ytz;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * Started by the Mi push receiver when the push SDK needs runtime permissions: asks for the
 * permissions named in the "permissions" extra and closes once the user has answered.
 */
public class PermissionActivity extends Activity {

    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        // requestPermissions exists only from API 23, and nothing to ask means nothing to show.
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < 23) {
            finish();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finishes for any request code or outcome.
        finish();
    }
}
