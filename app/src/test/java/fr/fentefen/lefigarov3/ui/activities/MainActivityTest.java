/*
 * Robolectric tests that drive the main activity through its bottom tabs, back presses,
 * recreation, link intents, the live matches broadcast and the notification pop-up. Each test
 * builds the activity through start or an ActivityController and then drains the main looper after
 * every action. That lets fragment transactions and posted work finish before the assertions read
 * the fragment manager or the views. The helpers follow that pattern: click performs a view's
 * click and idles, and in looks up whatever fragment now fills a container. The notification test
 * writes its launch counter into shared preferences before start, since the pop-up is decided
 * while the activity starts.
 */
package fr.fentefen.lefigarov3.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.ui.fragments.FavouritesFragment;
import fr.fentefen.lefigarov3.ui.fragments.FlashFragment;
import fr.fentefen.lefigarov3.ui.fragments.HomePageFragment;
import fr.fentefen.lefigarov3.ui.fragments.MenuFragment;
import fr.fentefen.lefigarov3.ui.fragments.livescore.CalendarFragment;
import fr.fentefen.lefigarov3.ui.fragments.livescore.RankingSearchFragment;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen: its tabs, back, the live matches badge, its deep links and the notification
 * opt-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start(String deepLink) {
        // A null link gives a bare intent; otherwise an ACTION_VIEW intent carries the parsed URI,
        // so a path such as app/calendrier reaches the activity as a link.
        Intent intent = deepLink == null ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // setup() runs create, start and resume; idling then runs the queued work, so the first
        // fragment is attached before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment in(MainActivity main, int containerId) {
        // Returns the fragment that currently fills the container, or null when nothing has been
        // added to it.
        return main.getSupportFragmentManager().findFragmentById(containerId);
    }

    private static void click(MainActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        // performClick runs the listener synchronously; the idle lets the transaction it committed
        // actually replace the fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchFragmentsAndBackGoesHomeThenLeaves() {
        MainActivity main = start(null);
        assertTrue(in(main, R.id.container) instanceof HomePageFragment);

        click(main, R.id.tab_flash);
        assertTrue(in(main, R.id.container) instanceof FlashFragment);
        click(main, R.id.tab_calendar);
        assertTrue(in(main, R.id.container) instanceof CalendarFragment);
        click(main, R.id.tab_rankings);
        assertTrue(in(main, R.id.container) instanceof RankingSearchFragment);
        click(main, R.id.tab_menu);
        assertTrue(in(main, R.id.container) instanceof MenuFragment);

        // From the menu tab, the first back returns to home and reselects its tab instead of
        // leaving.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(in(main, R.id.container) instanceof HomePageFragment);
        assertTrue(main.findViewById(R.id.tab_a_la_une).isSelected());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // This is checked without idling, so the second back, from home, must request finishing
        // inside onBackPressed itself.
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedMainScreenShowsHomeAsItsOnlyEntry() {
        // The controller is kept so that recreate can be called on it. Switching to flash first
        // shows that the recreated screen does not restore that tab.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.tab_flash);
        // As when the window size flips (multiWindowHasChanged).
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity main = controller.get();
        assertTrue(in(main, R.id.container) instanceof HomePageFragment);
        // One entry means the flash transaction was not kept and home was not stacked a second
        // time.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void deepLinksOpenTheirTabOrOverlay() {
        // A link given at launch selects its tab in the main container.
        MainActivity main = start("sport24://app/calendrier");
        assertTrue(in(main, R.id.container) instanceof CalendarFragment);

        // A link arriving while the activity runs goes through onNewIntent; favoris fills the
        // separate fragment_container overlay and leaves the calendar underneath.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sport24://app/favoris")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(in(main, R.id.fragment_container) instanceof FavouritesFragment);
        // Back closes the overlay first.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The overlay container is hidden again and the calendar below it is untouched.
        assertEquals(View.GONE, main.findViewById(R.id.fragment_container).getVisibility());
        assertTrue(in(main, R.id.container) instanceof CalendarFragment);

        // Each pair is a link path and the name of the tab view it must select; "hp" maps to
        // tab_a_la_une.
        String[][] tabs = {{"flash", "tab_flash"}, {"classements", "tab_rankings"}, {"hp", "tab_a_la_une"}};
        for (String[] link : tabs) {
            main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sport24://app/" + link[0])));
            shadowOf(Looper.getMainLooper()).idle();
            // The tab view id is resolved from its name at run time, and the check is on the tab's
            // selected state rather than on the fragment.
            assertTrue(main.findViewById(main.getResources().getIdentifier(link[1], "id", main.getPackageName())).isSelected());
        }
    }

    @Test
    public void calendarBadgeFollowsLiveMatches() {
        MainActivity main = start(null);
        TextView calendarTab = main.findViewById(R.id.tab_calendar);

        // The receiver reads this static count, so it is set before the broadcast is sent.
        LivescoreCommons.sLiveMatches = 3;
        UtilsBase.sendBroadcast(main, LivescoreCommons.ACTION_BROADCAST_LIVE_MATCHES_CHANGED);
        shadowOf(Looper.getMainLooper()).idle();
        // With 3 live matches the label gets "  3 " appended, with two spaces before the count and
        // one after it.
        assertEquals(main.getString(R.string.tab_calendar) + "  3 ", calendarTab.getText().toString());

        LivescoreCommons.sLiveMatches = 0;
        UtilsBase.sendBroadcast(main, LivescoreCommons.ACTION_BROADCAST_LIVE_MATCHES_CHANGED);
        shadowOf(Looper.getMainLooper()).idle();
        // At 0 the badge disappears and the plain label comes back.
        assertEquals(main.getString(R.string.tab_calendar), calendarTab.getText().toString());
    }

    @Test
    public void thirdStartWithNotificationsOffOffersThemAndAGrantEnablesPushes() {
        Context context = RuntimeEnvironment.getApplication();
        // The pop-up needs system notifications to be off.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // A stored count of 2 makes this start the third launch. commit() writes synchronously, so
        // the value is in place before the activity reads it.
        context.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE).edit().putInt("com.sport24.android.data.push_pop_up_launch_number", 2).commit();
        MainActivity main = start(null);
        View popUp = main.findViewById(R.id.push_info_pop_up_background);
        assertEquals(View.VISIBLE, popUp.getVisibility());

        main.findViewById(R.id.push_info_pop_up_ok).performClick();
        assertEquals(View.GONE, popUp.getVisibility());
        // OK hides the pop-up and asks for the permission with request code 12810, the same code
        // passed back below.
        assertEquals(12810, shadowOf(main).getLastRequestedPermission().requestCode);

        boolean[] enabled = {false};
        // The receiver is registered before the permission result so that it catches the
        // PUSH_ENABLED broadcast. The one-element array lets the anonymous class set the flag.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                enabled[0] = true;
            }
        }, new IntentFilter("figaro.action.PUSH_ENABLED"));
        main.onRequestPermissionsResult(12810, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling runs anything the result handler posted, such as a queued local broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(enabled[0]);
    }
}
