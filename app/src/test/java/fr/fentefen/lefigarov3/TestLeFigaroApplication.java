package fr.fentefen.lefigarov3;

import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;

import fr.fentefen.lefigarov3.data.ArticleAbstractDatabaseHelper;
import fr.fentefen.lefigarov3.data.model.Configuration;

import java.io.IOException;
import java.util.ArrayList;

import standin.StandInServer;

/**
 * The app as each test starts it (robolectric.properties): its hosts on the stand-in server,
 * started once for all tests before any host is read. Robolectric makes one Application per test
 * in the same JVM, so the Firebase app, WorkManager and configuration of the previous test go
 * first, as in a new process, and so does the news database.
 */
public class TestLeFigaroApplication extends LeFigaroApplication {
    static {
        if (System.getProperty("sport24.livescore.root") == null) {
            try {
                StandInServer.start(0).setProperties();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void onCreate() {
        FirebaseApp.clearInstancesForTest();
        try {
            for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
                java.lang.reflect.Field field = WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            java.lang.reflect.Field database = ArticleAbstractDatabaseHelper.class.getDeclaredField("sInstance");
            database.setAccessible(true);
            database.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        CommonsBase.sConfiguration = new Configuration();
        AdsCommons.sAdSplashCampaigns = new ArrayList<>();
        super.onCreate();
        // Android makes the providers of the manifest at start; Robolectric only when first
        // reached, and Picasso's is reached through no uri.
        getContentResolver().acquireContentProviderClient("com.sport24.android.com.squareup.picasso").close();
    }
}
