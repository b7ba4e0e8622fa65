/*
 * Runs UtilsBase.defineOrientation on the activity given at construction each time a change is
 * reported; the handler passed to super decides the thread onChange runs on.
 */
package fr.fentefen.lefigarov3.ui.activities.helper;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;

import fr.fentefen.lefigarov3.utils.UtilsBase;

/**
 * Applies the orientation rule again when the auto-rotate setting changes.
 */
public class SettingsContentObserver extends ContentObserver {
    private final Activity mActivity;

    public SettingsContentObserver(Handler handler, Activity activity) {
        super(handler);
        mActivity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        UtilsBase.defineOrientation(mActivity);
    }
}
