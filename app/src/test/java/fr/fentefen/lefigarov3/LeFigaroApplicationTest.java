/*
 * Checks that the application's start reads back what an earlier run left in shared preferences:
 * the saved configuration with its ad splash campaign, and the saved matches whose pushes it
 * keeps. tearDown empties the static push map, because statics outlive each test's Application in
 * the same JVM.
 */
package fr.fentefen.lefigarov3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import fr.fentefen.lefigarov3.utils.AdsUtils;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeFigaroApplicationTest {

    @After
    public void tearDown() {
        LivescoreCommons.sPushesMap.clear();
    }

    @Test
    public void startRestoresTheSavedConfigurationAndTheMatchPushesStillToKeep() {
        Application app = RuntimeEnvironment.getApplication();
        // The campaign list is a JSON string nested inside the configuration JSON, hence the
        // doubled escaping; an end date of Long.MAX_VALUE keeps the campaign valid whatever the
        // clock says.
        app.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE).edit()
                .putString("com.sport24.android.data.configuration_file", "{\"useAdSplashscreen\":true,\"adSplashscreenCampaigns\":"
                        + "\"[{\\\"id\\\":7,\\\"start_date\\\":1,\\\"end_date\\\":" + Long.MAX_VALUE + ",\\\"assets\\\":[{\\\"is_valid\\\":true}]}]\"}").commit();
        // football_1 has a timestamp of 1 ms and football_42 the current time, so only football_42
        // is recent enough to keep.
        app.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).edit()
                .putString(LivescoreCommons.PREFS_SAVE_MATCHES, "{\"football_1\":{\"timestamp\":1},\"football_42\":{\"timestamp\":"
                        + System.currentTimeMillis() + "}}").commit();

        // The start runs again by hand so that it reads the preferences written just above.
        app.onCreate();

        assertTrue(CommonsBase.sConfiguration.isUseAdSplashscreen());
        assertTrue(AdsUtils.isThereValidAdSplashCampaign());
        // The push of a match long gone is dropped.
        assertEquals(Collections.singleton("football_42"), LivescoreCommons.sPushesMap.keySet());
    }
}
