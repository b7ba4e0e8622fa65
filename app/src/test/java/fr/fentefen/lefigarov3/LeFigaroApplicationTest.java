package fr.fentefen.lefigarov3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import fr.fentefen.lefigarov3.data.model.AdSplashCampaign;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.io.File;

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
    public void startRestoresSavedConfigurationAndMatchPushes() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.sport24.android.data", 0).edit()
                .putString("com.sport24.android.data.configuration_file", "{\"useAdSplashscreen\":true,\"adSplashscreenCampaigns\":"
                        + "\"[{\\\"id\\\":7,\\\"start_date\\\":1,\\\"end_date\\\":" + Long.MAX_VALUE + ",\\\"assets\\\":[{\\\"is_valid\\\":true}]}]\"}").commit();
        app.getSharedPreferences("com.sport24.android.settings", 0).edit()
                .putString("com.sport24.android.settings.matches", "{\"football_42\":{}}").commit();

        app.onCreate();

        assertTrue(CommonsBase.sConfiguration.isUseAdSplashscreen());
        assertTrue(AdsUtils.isThereValidAdSplashCampaign());
        assertTrue(LivescoreCommons.sPushesMap.containsKey("football_42"));
    }

    @Test
    public void remoteConfigFillsConfigurationAndDownloadsTheAdSplash() throws Exception {
        UtilsBase.fetchRemoteConfig();
        for (int i = 0; i < 100 && !CommonsBase.sConfiguration.isUseAdSplashscreen(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(CommonsBase.sConfiguration.isUseAdSplashscreen());
        AdSplashCampaign campaign = AdsCommons.sAdSplashCampaigns.get(0);
        assertTrue(campaign.getStartDate() < System.currentTimeMillis() && System.currentTimeMillis() < campaign.getEndDate());
        File image = new File(RuntimeEnvironment.getApplication().getDir("ads", 0), "1/splash.png");
        for (int i = 0; i < 100 && !image.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(image.exists());
    }
}
