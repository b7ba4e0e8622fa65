/*
 * Checks which Firebase topic operations the app's subscribe helpers queue. Each test writes
 * settings, saved authors, hot tags, match pushes or team rows, then calls a BaseDownloadService
 * or OtherDownloadService helper. It runs the started services with runStartedServices and
 * compares the ordered topicOperations list. Settings and saved stores decide between subscribe
 * and unsubscribe, and subscribing a graphql_ topic is followed by an unsubscribe of the same name
 * without the prefix. LivescoreCommons.sPushesMap is static, so an @After hook empties it between
 * tests.
 */
package fr.fentefen.lefigarov3.data.fcm;

import static fr.fentefen.lefigarov3.ui.fragments.MenuScreens.runStartedServices;
import static fr.fentefen.lefigarov3.ui.fragments.MenuScreens.topicOperations;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.BaseDownloadService;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract.TeamEntry;
import fr.fentefen.lefigarov3.data.OtherDownloadService;
import fr.fentefen.lefigarov3.data.model.livescore.MatchPushSave;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Topic subscriptions as the app asks them: each goes through Firebase Messaging, which keeps the
 * operations it could not yet send to its servers (unreachable here) in its topic queue.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTopicsTest {

    /**
     * Robolectric gives each test method a new application, so preferences and provider rows
     * written here start empty in every test.
     */
    private final Application mContext = RuntimeEnvironment.getApplication();

    /**
     * Waits until Firebase Messaging's queue holds the expected operations ("S!topic" subscribes,
     * "U!topic" unsubscribes), then checks them.
     */
    private static void assertTopicOperations(String... expected) throws Exception {
        // The queue may still be filling while posted work waits on the main looper.
        List<String> operations = topicOperations();
        // Polls at most 100 times and stops as soon as the list holds as many entries as expected;
        // an extra operation is never waited for.
        for (int i = 0; i < 100 && operations.size() < expected.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            operations = topicOperations();
        }
        // Compares the whole list in order, so a missing, extra or reordered operation fails. For
        // example, with four expected and only three queued after 100 idles, the failure shows the
        // difference.
        assertEquals(Arrays.asList(expected), operations);
    }

    @Test
    public void subscribePushFollowsTheMasterSetting() throws Exception {
        // With the master setting not yet written, true gives a subscribe plus the unprefixed
        // unsubscribe.
        BaseDownloadService.subscribePush(mContext, "graphql_sport24_match_football_1001_goal", true);
        // Unsubscribing a graphql_ topic gives one operation, with no unprefixed partner.
        BaseDownloadService.subscribePush(mContext, "graphql_sport24_team_football_psg", false);
        // Handles the first two requests while the master setting is still unset.
        runStartedServices();
        // With the master setting false, the next subscribe request comes out as an unsubscribe,
        // as the last expected operation shows.
        mContext.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).edit().putBoolean("com.sport24.android.settings.notifications", false).commit();
        BaseDownloadService.subscribePush(mContext, "graphql_sport24_general", true);
        runStartedServices();

        // A "graphql_" topic also drops its older name without the prefix.
        assertTopicOperations("S!graphql_sport24_match_football_1001_goal", "U!sport24_match_football_1001_goal",
                "U!graphql_sport24_team_football_psg", "U!graphql_sport24_general");
    }

    @After
    public void forgetMatchPushes() {
        // Entries would otherwise outlive the per-test application and feed the next test's
        // subscribeToAllPushes.
        LivescoreCommons.sPushesMap.clear();
    }

    @Test
    public void allPushesAreSubscribedAgainFromWhatIsSaved() throws Exception {
        // The two keys set false turn page_summary and gazette_rugby into single unsubscribes,
        // while topics whose keys are unset are subscribed.
        mContext.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).edit()
                .putBoolean("com.sport24.android.settings.notifications.summry", false)
                .putBoolean("com.sport24.android.settings.notifications.gazette_rugby", false).commit();
        // The key a42 becomes the authors_a42 topic, and the stored name plays no part in it.
        mContext.getSharedPreferences("com.sport24.android.author_save_new", Context.MODE_PRIVATE).edit().putString("a42", "Jean Dupont").commit();
        mContext.getSharedPreferences("com.sport24.android.user_hot_tag_save", Context.MODE_PRIVATE).edit().putString("mercato", "Mercato").commit();
        MatchPushSave match = new MatchPushSave();
        // The two true entries give the gamestart and gameend subscriptions, and the false one
        // adds no operation at all.
        match.setPushState(new boolean[]{true, false, true});
        // The map key football_1001 becomes the match_football_1001 part of the topics.
        LivescoreCommons.sPushesMap.put("football_1001", match);
        ContentValues team = new ContentValues();
        team.put("_id", "psg");
        team.put("competition_id", "football");
        team.put("name", "PSG");
        // A team row flagged 1 gives the topic team_<competition_id>_<_id>, here
        // team_football_psg.
        team.put("is_push_subscribed", 1);
        mContext.getContentResolver().insert(TeamEntry.CONTENT_URI, team);

        OtherDownloadService.subscribeToAllPushes(mContext, false);
        runStartedServices();

        // The expected order is general, authors, pages, gazettes, webview, hot tags, matches,
        // then teams.
        assertTopicOperations("S!graphql_sport24_general", "U!sport24_general",
                "S!graphql_sport24_authors_a42", "U!sport24_authors_a42",
                "U!graphql_sport24_page_summary",
                "S!graphql_sport24_page_weeklysummary", "U!sport24_page_weeklysummary",
                "S!graphql_sport24_gazette_football", "U!sport24_gazette_football",
                "U!graphql_sport24_gazette_rugby",
                "S!graphql_sport24_webview", "U!sport24_webview",
                "S!graphql_sport24_hottags_mercato", "U!sport24_hottags_mercato",
                "S!graphql_sport24_match_football_1001_gamestart", "U!sport24_match_football_1001_gamestart",
                "S!graphql_sport24_match_football_1001_gameend", "U!sport24_match_football_1001_gameend",
                "S!graphql_sport24_team_football_psg", "U!sport24_team_football_psg");
    }

    @Test
    public void hotTagIsSavedThenDropped() throws Exception {
        // This one handle is read after each run, so it shows the file as the service left it.
        SharedPreferences saved = mContext.getSharedPreferences("com.sport24.android.user_hot_tag_save", Context.MODE_PRIVATE);
        OtherDownloadService.subscribeToHotTag(mContext, "mercato", "Mercato", true);
        runStartedServices();
        // Subscribing stores the tag's key with its label as the value.
        assertEquals("Mercato", saved.getString("mercato", null));
        OtherDownloadService.subscribeToHotTag(mContext, "mercato", "Mercato", false);
        runStartedServices();
        // Unsubscribing removes the key rather than storing an empty value.
        assertFalse(saved.contains("mercato"));

        // The unsubscribe comes out as the prefixed topic only.
        assertTopicOperations("S!graphql_sport24_hottags_mercato", "U!sport24_hottags_mercato", "U!graphql_sport24_hottags_mercato");
    }
}
