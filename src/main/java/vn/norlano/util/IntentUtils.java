package vn.norlano.util;

import android.app.Activity;
import android.content.Intent;

import vn.norlano.MainActivity;

/**
 * Navigation shared by several screens.
 */
public class IntentUtils {

    /**
     * Shows the current loan's record: the home tab of MainActivity, whose panels show the loan
     * and its progress. MainActivity is singleTask, so an existing one is brought to the front
     * and selects the stored tab in onResume.
     */
    public static void openBorrowRecord(Activity activity) {
        SharedPreferenceProvider.put("TAB", 0);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
