package fr.fentefen.lefigarov3;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.WorkManager;

import fr.fentefen.lefigarov3.data.model.Configuration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeFigaroApplicationTest {

    @After
    public void tearDown() {
        CommonsBase.sConfiguration = new Configuration();
        LivescoreCommons.sPushesMap.clear();
    }

    @Test
    public void startRestoresSavedConfigurationAndMatchPushes() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.sport24.android.data", 0).edit()
                .putString("com.sport24.android.data.configuration_file", "{\"useAdSplashscreen\":true}").commit();
        app.getSharedPreferences("com.sport24.android.settings", 0).edit()
                .putString("com.sport24.android.settings.matches", "{\"football_42\":{}}").commit();

        app.onCreate();

        assertTrue(CommonsBase.sConfiguration.isUseAdSplashscreen());
        assertTrue(LivescoreCommons.sPushesMap.containsKey("football_42"));
        WorkManager.getInstance();
    }
}
