package fr.fentefen.lefigarov3;

import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;

/**
 * The app as each test starts it (robolectric.properties): Robolectric makes one Application per
 * test in the same JVM, so the Firebase app and WorkManager of the previous test go first.
 */
public class TestLeFigaroApplication extends LeFigaroApplication {
    @Override
    public void onCreate() {
        FirebaseApp.clearInstancesForTest();
        try {
            for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
                java.lang.reflect.Field field = WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
