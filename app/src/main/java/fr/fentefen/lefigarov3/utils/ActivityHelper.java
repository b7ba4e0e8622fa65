/*
 * Starts the main screen without finishing the caller, so back returns to the calling screen.
 */
package fr.fentefen.lefigarov3.utils;

import android.app.Activity;
import android.content.Intent;

import fr.fentefen.lefigarov3.ui.activities.MainActivity;

/**
 * Opens the phone app's screens.
 */
public class ActivityHelper {
    public static void openMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
