/*
 * Robolectric tests that open the notification settings screen from the app menu, work its
 * switches, buttons and rows, and then check what reached the settings preferences and the push
 * topics. MenuScreens helpers do the screen work: they open the screen, find a view by its text,
 * run the services the clicks started and read the topic operations. Topic operations are compared
 * as strings; the tests expect "U!" plus the topic after a switch or row is turned off and "S!"
 * plus the topic after one is turned on. Services started by a click do nothing until
 * runStartedServices is called, so each test calls it before checking topics.
 */
package fr.fentefen.lefigarov3.ui.fragments.settings;

import static fr.fentefen.lefigarov3.ui.fragments.MenuScreens.findText;
import static fr.fentefen.lefigarov3.ui.fragments.MenuScreens.openFromMenu;
import static fr.fentefen.lefigarov3.ui.fragments.MenuScreens.runStartedServices;
import static fr.fentefen.lefigarov3.ui.fragments.MenuScreens.screen;
import static fr.fentefen.lefigarov3.ui.fragments.MenuScreens.topicOperations;
import static fr.fentefen.lefigarov3.ui.fragments.MenuScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseService;
import fr.fentefen.lefigarov3.data.LivescoreDirectDatabase;
import fr.fentefen.lefigarov3.data.LivescoreDownloadService;
import fr.fentefen.lefigarov3.data.OtherDownloadService;
import fr.fentefen.lefigarov3.ui.activities.MainActivity;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The notification settings as the menu opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Application mContext = RuntimeEnvironment.getApplication();
    /**
     * The preferences file the screen writes its switches to; the tests read the notification keys
     * from here.
     */
    private final SharedPreferences mSettings = mContext.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE);

    /**
     * Polls rather than checking once, because operations can be recorded by work still queued on
     * the main looper. It makes up to 100 tries, idling the looper between them, and then asserts.
     */
    private void assertTopicOperations(String... expected) throws Exception {
        List<String> operations = topicOperations();
        // containsAll ignores order and extra entries, so other operations the screen records
        // cannot fail the check.
        for (int i = 0; i < 100 && !operations.containsAll(List.of(expected)); i++) {
            // Idling runs the queued main-thread tasks, which may record more operations before
            // the next read.
            shadowOf(Looper.getMainLooper()).idle();
            operations = topicOperations();
        }
        // The failure message is the recorded list, so a failure shows what did arrive.
        assertTrue(operations.toString(), operations.containsAll(List.of(expected)));
    }

    @Test
    public void eachSwitchStoresItsSettingAndFollowsItsTopic() throws Exception {
        View screen = screen(openFromMenu(R.id.menu_notification_settings));
        // Android 8 and later set sound and vibration per channel.
        assertEquals(View.GONE, screen.findViewById(R.id.sound_vibration_layout).getVisibility());
        // The two gazette switches start on, so one click each turns them off.
        screen.findViewById(R.id.settings_notifications_periodical_gazette_football_switch).performClick();
        screen.findViewById(R.id.settings_notifications_periodical_gazette_rugby_switch).performClick();
        // The daily switch is clicked twice. The expected U! then S! for its topic, and its stored
        // true, show that each click records its own operation and the last state is kept.
        screen.findViewById(R.id.settings_notifications_periodical_daily_switch).performClick();
        screen.findViewById(R.id.settings_notifications_periodical_daily_switch).performClick();
        // The clicks only start services; this runs them so the topic changes are recorded.
        runStartedServices();

        // The default is true, so this passes only if the screen actually wrote false under the
        // key.
        assertFalse(mSettings.getBoolean("com.sport24.android.settings.notifications.gazette_football", true));
        assertFalse(mSettings.getBoolean("com.sport24.android.settings.notifications.gazette_rugby", true));
        // The default is false here, for the same reason: an unwritten key fails.
        assertTrue(mSettings.getBoolean("com.sport24.android.settings.notifications.summry", false));
        assertTopicOperations("U!" + CommonsBase.GCM_SUBSCRIBE_GAZETTE_FOOTBALL, "U!" + CommonsBase.GCM_SUBSCRIBE_GAZETTE_RUGBY,
                "U!graphql_sport24_page_summary", "S!graphql_sport24_page_summary");
    }

    @Test
    public void theMasterSwitchOffDimsTheOptionsUntilTheEnableButtonSubscribesAgain() throws Exception {
        // A token is stored in the data preferences before the screen opens, so the resubscription
        // checked at the end runs with a token in place.
        mContext.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE).edit().putString("com.sport24.android.data.token", "token-1").commit();
        View screen = screen(openFromMenu(R.id.menu_notification_settings));
        screen.findViewById(R.id.settings_notifications_enable_switch).performClick();
        assertFalse(mSettings.getBoolean("com.sport24.android.settings.notifications", true));
        // A delta of 0 requires the exact dimmed alpha.
        assertEquals(0.5f, screen.findViewById(R.id.notification_alpha_part).getAlpha(), 0f);
        // isShown is true only if the view and every ancestor are visible.
        assertTrue(screen.findViewById(R.id.clickable_catcher).isShown());

        screen.findViewById(R.id.enable_push_button).performClick();
        assertTrue(mSettings.getBoolean("com.sport24.android.settings.notifications", false));
        assertEquals(1f, screen.findViewById(R.id.notification_alpha_part).getAlpha(), 0f);
        assertFalse(screen.findViewById(R.id.enable_push_layout).isShown());
        runStartedServices();
        // Re-enabling subscribes the general topic and the football gazette topic again; only
        // subscriptions are expected.
        assertTopicOperations("S!graphql_sport24_general", "S!" + CommonsBase.GCM_SUBSCRIBE_GAZETTE_FOOTBALL);
    }

    @Test
    public void theMenuDropsItsOptInOnceNotificationsAreAllowed() throws Exception {
        // With notifications reported as disabled, the menu shows its opt-in row.
        shadowOf(mContext.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity activity = openFromMenu(R.id.menu_notification_settings);
        activity.onBackPressed();
        assertTrue(activity.findViewById(R.id.menu_notifications).isShown());
        // Hands the activity a granted POST_NOTIFICATIONS result with request code 12810 directly,
        // without any permission dialog.
        activity.onRequestPermissionsResult(12810, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.findViewById(R.id.menu_notifications).isShown());
    }

    @Test
    public void theRowsUntickedOrTickedAreAppliedWhenTheScreenCloses() throws Exception {
        // The setup gives the screen one of each kind of row: a followed team, an event, an author
        // and a hot tag.
        LivescoreDownloadService.downloadTeams(mContext);
        runStartedServices();
        // The lambda returns null while the team table is empty and true after, so waitFor keeps
        // waiting until the download has filled it.
        waitFor(() -> LivescoreDirectDatabase.getAllTeams(mContext).isEmpty() ? null : true);
        LivescoreDatabaseService.subscribeTeamToPushes(mContext, "football", "psg", true);
        OtherDownloadService.downloadHotTags(mContext);
        runStartedServices();
        waitFor(() -> ArticleCommons.sTagsFamily);
        // The configuration that the app downloads at start brings the events.
        waitFor(() -> ArticleCommons.sEvents.get("tour"));
        mSettings.edit().putStringSet("com.sport24.android.settings.events_subscribed", Set.of("tour")).commit();
        mContext.getSharedPreferences("com.sport24.android.author_save_new", Context.MODE_PRIVATE).edit().putString("12", "Jean Dupont").commit();

        AppCompatActivity activity = openFromMenu(R.id.menu_notification_settings);
        // Clicking a row's parent toggles it: the three followed rows become unticked and Mercato,
        // not yet followed, becomes ticked.
        for (String row : new String[]{"Paris SG", "Tour de France", "Jean Dupont", "Mercato"}) {
            ((View) findText(screen(activity), row).getParent()).performClick();
        }
        TextView team = ((View) findText(screen(activity), "Paris SG").getParent()).findViewById(R.id.name);
        // The change already shows on the row before the screen closes.
        assertEquals("Non suivi", team.getText().toString());
        // Closing the screen is what applies the toggles; the services it starts are run next.
        activity.onBackPressed();
        runStartedServices();

        assertTrue(LivescoreDirectDatabase.getSubscribedTeams(mContext).isEmpty());
        assertTrue(mSettings.getStringSet("com.sport24.android.settings.events_subscribed", null).isEmpty());
        assertTrue(mContext.getSharedPreferences("com.sport24.android.author_save_new", Context.MODE_PRIVATE).getAll().isEmpty());
        // Exact equality means Mercato is the only hot tag stored afterwards.
        assertEquals(Map.of("mercato", "Mercato"), mContext.getSharedPreferences("com.sport24.android.user_hot_tag_save", Context.MODE_PRIVATE).getAll());
        assertTopicOperations("U!" + LivescoreUtils.getTeamPushKey("football", "psg"), "U!" + CommonsBase.GCM_PREFIX_EVENTS + "tour",
                "U!graphql_sport24_authors_12", "S!graphql_sport24_hottags_mercato");
    }
}
