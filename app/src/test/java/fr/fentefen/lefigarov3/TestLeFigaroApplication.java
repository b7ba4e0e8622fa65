package fr.fentefen.lefigarov3;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.FirebaseApp;

import fr.fentefen.lefigarov3.data.model.Configuration;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The app as each test starts it (robolectric.properties): its hosts on the stand-in server,
 * started once for all tests before any host is read. Robolectric makes one Application per test
 * in the same JVM, so what the previous test's process kept (the Firebase app, WorkManager,
 * Firebase Messaging's stores and the databases bound to the old context, JobManager, the hot
 * tags, the configuration) goes first, as in a new process.
 */
public class TestLeFigaroApplication extends LeFigaroApplication {
    private static final String[][] PROCESS_STATICS = {
            {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
            {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
            {"com.google.firebase.messaging.FirebaseMessaging", "store"},
            {"com.google.firebase.messaging.TopicsStore", "topicsStoreWeakReference"},
            {"fr.fentefen.lefigarov3.data.ArticleAbstractDatabaseHelper", "sInstance"},
            {"fr.fentefen.lefigarov3.data.LivescoreDatabaseHelper", "sInstance"},
            {"com.evernote.android.job.JobManager", "instance"},
            {"fr.fentefen.lefigarov3.ArticleCommons", "sTagsFamily"}};

    /**
     * The stand-in server that the tests started.
     */
    public static StandInServer sServer;

    static {
        if (System.getProperty("sport24.livescore.root") == null) {
            try {
                sServer = StandInServer.start(0);
                sServer.setProperties();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void onCreate() {
        FirebaseApp.clearInstancesForTest();
        try {
            for (String[] classAndField : PROCESS_STATICS) {
                Field field = Class.forName(classAndField[0]).getDeclaredField(classAndField[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A download that the previous test left running may have reached a provider meanwhile,
        // made for no app or for the old one: the providers are made again for this app.
        Map<?, ?> providers = ReflectionHelpers.getStaticField(ShadowContentResolver.class, "providers");
        synchronized (providers) {
            providers.clear();
        }
        CommonsBase.sConfiguration = new Configuration();
        AdsCommons.sAdSplashCampaigns = new ArrayList<>();
        super.onCreate();
        // Android makes the providers of the manifest at start; Robolectric only when first
        // reached, and Picasso's is reached through no uri.
        getContentResolver().acquireContentProviderClient("com.sport24.android.com.squareup.picasso").close();
        // The services the start asks for (the old matches' removal) run at once, so each test
        // finds only those it starts.
        for (Intent intent : shadowOf(this).getAllStartedServices()) {
            try {
                Robolectric.buildIntentService(Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class), intent).create().handleIntent();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(this).clearStartedServices();
    }
}
