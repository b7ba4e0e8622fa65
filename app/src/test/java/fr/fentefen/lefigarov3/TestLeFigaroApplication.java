package fr.fentefen.lefigarov3;

import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;

import fr.fentefen.lefigarov3.data.ArticleAbstractDatabaseHelper;

import java.io.IOException;

import standin.StandInServer;

/**
 * The app as each test starts it (robolectric.properties): Robolectric makes one Application per
 * test in the same JVM, so the Firebase app, WorkManager and news database of the previous test go
 * first. Every host setting points at one stand-in server, started with the first test.
 */
public class TestLeFigaroApplication extends LeFigaroApplication {
    @Override
    public void onCreate() {
        FirebaseApp.clearInstancesForTest();
        try {
            if (System.getProperty("sport24.graphql.root") == null) {
                StandInServer.start(0).setProperties();
            }
            for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
                java.lang.reflect.Field field = WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            java.lang.reflect.Field database = ArticleAbstractDatabaseHelper.class.getDeclaredField("sInstance");
            database.setAccessible(true);
            database.set(null, null);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
