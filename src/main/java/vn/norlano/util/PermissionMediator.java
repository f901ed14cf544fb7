package vn.norlano.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Used when a permission was denied for good ("don't ask again"): the app can no longer ask, so
 * the user is sent to its system settings screen to grant it there.
 */
public class PermissionMediator {

    /**
     * Opens this app's details screen in the system settings.
     */
    public static void goToPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A system without that settings screen: nothing to open.
            e.printStackTrace();
        }
    }
}
