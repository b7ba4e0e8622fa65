/*
 * Robolectric tests of every way out of the splash and of the ad splash. The main looper runs
 * paused, and idleFor moves its clock by a given number of milliseconds, running the delayed tasks
 * due in that time. Timed closes therefore happen at known points. nextStarted pops the next
 * recorded activity start from the application shadow and checks its class. Each test first sets
 * shared state, such as consent, the network, the ad campaigns or a downloaded image, and then
 * builds the activity.
 */
package fr.fentefen.lefigarov3.ui.activities;

import static fr.fentefen.lefigarov3.data.NewsDataTest.await;
import static fr.fentefen.lefigarov3.ui.fragments.MenuScreens.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.fentefen.lefigarov3.AdsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.model.AdSplashCampaign;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The ways out of the splash (after a failed interstitial, offline, a category link, through the
 * ad splash) and of the ad splash.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Activity starts are recorded on this application's shadow, which nextStarted reads.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    private void idleFor(long millis) {
        // Only tasks due within the given time run, so a check just before a delay ends sees no
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Intent nextStarted(Class<? extends Activity> expected) {
        // Each call consumes one recorded start; assertNotNull fails if nothing was started.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void failedInterstitialLetsTheConfigurationCloseTheSplash() {
        // With consent the interstitial is requested; the ad stand-ins answer no fill.
        CommonsBase.sAppConsent.presentNotice(false);
        // With consent given, the splash asks for an interstitial when it starts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The configuration broadcast plus two seconds is enough to close the splash even though
        // the interstitial failed.
        UtilsBase.sendBroadcast(mApp, "figaro.action.broadcast_configuration_downloaded");
        idleFor(2000);

        nextStarted(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineSplashSaysSoThenOpensTheMainScreen() throws Exception {
        // The main screen opened offline relies on categories that are already downloaded.
        await(() -> ArticleDirectDatabase.isCategoriesDownloaded(mApp));
        // No active network makes the splash treat the device as offline.
        shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The offline message with its refresh text is on screen.
        assertNotNull(findText(controller.get().getWindow().getDecorView(), mApp.getString(R.string.splash_no_connection_refresh)));
        // A close that comes while the splash is paused waits for it to resume.
        controller.pause();
        idleFor(2000);
        // Two seconds pass while paused and nothing is started yet.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        controller.resume();
        // Resuming starts the main screen with no further idling.
        nextStarted(MainActivity.class);
    }

    @Test
    public void categoryLinkOpensTheSectionScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sport24://category/74090"));
        // The manifest resolves a category link to the splash.
        assertEquals(SplashActivity.class.getName(), mApp.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();

        // The splash forwards the same link data to the section screen and finishes.
        assertEquals(link.getData(), nextStarted(SingleSectionCategoryActivity.class).getData());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adSplashCampaignShowsItsImageThenTheMainScreen() throws Exception {
        // A first session fetches the remote configuration, which enables the ad splash and
        // brings its campaign, whose image is downloaded.
        Robolectric.buildActivity(MainActivity.class).setup();
        // await polls until the campaign's image file exists in the app's private ads directory.
        File image = new File(mApp.getDir("ads", Context.MODE_PRIVATE), "1/splash.png");
        await(image::exists);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second after starting, the splash hands over to the ad screen.
        idleFor(1000);
        Intent adIntent = nextStarted(AdSplashscreenActivity.class);
        assertTrue(splash.isFinishing());

        AdSplashscreenActivity ad = Robolectric.buildActivity(AdSplashscreenActivity.class, adIntent).setup().get();
        // The ad screen shows the image loaded from that file.
        assertNotNull(((ImageView) ad.findViewById(fr.fentefen.ads.R.id.ad_splashscreen_image)).getDrawable());
        // Three seconds later it opens the main screen and finishes.
        idleFor(3000);
        nextStarted(MainActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void videoAdLeavesOnBackAtOnceOrForTheMainScreenOnceItsCloseButtonShows() {
        // A start date of 1 and an end date of Long.MAX_VALUE keep the campaign current whatever
        // the clock says; its one valid asset is a video.
        AdsCommons.sAdSplashCampaigns = Collections.singletonList(CommonsLowerBase.sGson.fromJson("{\"id\":3,\"start_date\":1,\"end_date\":"
                + Long.MAX_VALUE + ",\"assets\":[{\"is_valid\":true,\"type\":\"video\",\"resource_name\":\"spot.mp4\"}]}", AdSplashCampaign.class));

        AdSplashscreenActivity ad = Robolectric.buildActivity(AdSplashscreenActivity.class).setup().get();
        // Back right away finishes the ad without starting anything.
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        assertNull(shadowOf(mApp).getNextStartedActivity());

        ad = Robolectric.buildActivity(AdSplashscreenActivity.class).setup().get();
        View close = ad.findViewById(fr.fentefen.ads.R.id.close_ad);
        // The close button starts hidden and appears after 6 seconds; tapping it opens the main
        // screen.
        assertEquals(View.GONE, close.getVisibility());
        idleFor(6000);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        nextStarted(MainActivity.class);
        assertTrue(ad.isFinishing());
    }
}
