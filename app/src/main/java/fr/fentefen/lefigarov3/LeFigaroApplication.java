package fr.fentefen.lefigarov3;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.Map;

/**
 * The phone app: starts what the code leaves to the start (configuration, user, saved pushes,
 * WorkManager) and opens screens for the code that asks by action.
 */
public class LeFigaroApplication extends Application implements LeFigaroApplicationInterface, Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this, new FirebaseOptions.Builder().setApplicationId("com.sport24.android").setProjectId(CommonsBase.CONFIGURATION_PROJECT).build());
        // The workers enqueue through WorkManager.getInstance(), which needs an instance made
        // beforehand.
        WorkManager.getInstance(this);
        UtilsBase.initializeConfiguration();
        UtilsBase.loadUser(this);
        LivescoreUtils.initializePushMap(this);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public void handleException(Exception e) {
        e.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Action 3 opens the url of properties.
     */
    @Override
    public void openActivity(Activity activity, int action, Map<String, Object> properties) {
        if (action == 3) {
            UtilsBase.openBrowser(activity, (String) properties.get("url"));
        }
    }

    @Override
    public void downloadAdSplash() {
    }

    @Override
    public boolean isTabletVersion(double inches) {
        return false;
    }

    @Override
    public void initFcm() {
    }
}
