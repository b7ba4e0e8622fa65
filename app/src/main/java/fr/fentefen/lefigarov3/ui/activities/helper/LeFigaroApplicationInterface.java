package fr.fentefen.lefigarov3.ui.activities.helper;

import android.app.Activity;

import java.util.Map;

/**
 * What the code asks of the Application class.
 */
public interface LeFigaroApplicationInterface {
    void handleException(Exception e);

    /**
     * Opens the screen of an action (for instance 3, an url in properties "url") from activity.
     */
    void openActivity(Activity activity, int action, Map<String, Object> properties);

    void downloadAdSplash();

    /**
     * Whether a screen of that diagonal, in inches, gets the tablet layout.
     */
    boolean isTabletVersion(double inches);

    void initFcm();
}
