package fr.fentefen.lefigarov3;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.evernote.android.job.JobManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.sfbx.appconsent.core.AppConsent;

import fr.fentefen.lefigarov3.data.ArticleAbstractDatabaseHelper;
import fr.fentefen.lefigarov3.data.ArticleDatabaseHelper;
import fr.fentefen.lefigarov3.data.BackgroundUpdateReceiver;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseService;
import fr.fentefen.lefigarov3.data.fcm.FcmHelper;
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseInterface;
import fr.fentefen.lefigarov3.data.model.AdSplashCampaign;
import fr.fentefen.lefigarov3.data.model.AdSplashscreenItem;
import fr.fentefen.lefigarov3.data.scheduler.FigaroJobCreator;
import fr.fentefen.lefigarov3.data.work.ConfigurationWorker;
import fr.fentefen.lefigarov3.data.workers.RegisterTokenWorker;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface;
import fr.fentefen.lefigarov3.utils.ActivityHelper;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.Utils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The phone app: starts what the code leaves to the start (configuration and its download, user,
 * saved pushes, WorkManager), opens screens for the code that asks by action and downloads the ad
 * splash.
 */
public class LeFigaroApplication extends Application implements LeFigaroApplicationInterface, Configuration.Provider,
        GraphQLDatabaseInterface, ArticleAbstractDatabaseHelper.ArticleDatabaseInterface {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this, new FirebaseOptions.Builder().setApplicationId("com.sport24.android").setProjectId(CommonsBase.CONFIGURATION_PROJECT).build());
        // The workers enqueue through WorkManager.getInstance(), which needs an instance made
        // beforehand.
        WorkManager.getInstance(this);
        ConfigurationWorker.Companion.scheduleWork();
        UtilsBase.initializeConfiguration();
        // The saved configuration is restored as it was read, so it is brought into form here too.
        CommonsBase.sConfiguration.formatConfiguration();
        UtilsBase.loadUser(this);
        LivescoreUtils.initializePushMap(this);
        LivescoreDatabaseService.removeOldMatchesAndDays(this);
        FcmHelper.defineAvailablePushClasses();
        CommonsBase.sAppConsent = new AppConsent();
        JobManager.create(this).addJobCreator(new FigaroJobCreator());
        BackgroundUpdateReceiver.setupUpdate(this);
        BackgroundUpdateReceiver.setupTagsUpdate();
    }

    @Override
    public SQLiteOpenHelper getGraphQLDatabase() {
        return ArticleDatabaseHelper.getInstance(this);
    }

    @Override
    public ArticleAbstractDatabaseHelper getDatabase() {
        return ArticleDatabaseHelper.getInstance(this);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public void handleException(Exception e) {
        Utils.handleException(e);
    }

    /**
     * Action 2 opens the main screen, action 3 the url of properties.
     */
    @Override
    public void openActivity(Activity activity, int action, Map<String, Object> properties) {
        if (action == 2) {
            ActivityHelper.openMainActivity(activity);
        } else if (action == 3) {
            UtilsBase.openBrowser(activity, (String) properties.get("url"));
        }
    }

    /**
     * Downloads the assets of the ad splash campaigns that are not on disk yet, to
     * ads/<campaign id>/<resource name> where AdSplashscreenActivity reads them.
     */
    @Override
    public void downloadAdSplash() {
        List<AdSplashCampaign> campaigns = AdsCommons.sAdSplashCampaigns;
        new Thread(() -> {
            for (AdSplashCampaign campaign : campaigns) {
                for (AdSplashscreenItem item : campaign.getAssets()) {
                    File file = new File(new File(getDir("ads", MODE_PRIVATE), String.valueOf(campaign.getId())), item.getResourceName());
                    if (!file.exists()) {
                        UtilsBase.downloadAndSaveFile(item.getUrl(), file);
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean isTabletVersion(double inches) {
        return Utils.isTabletVersion(inches);
    }

    @Override
    public void initFcm() {
        RegisterTokenWorker.Companion.scheduleWork();
    }
}
