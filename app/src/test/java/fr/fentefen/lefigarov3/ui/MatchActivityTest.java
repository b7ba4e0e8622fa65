/*
 * Robolectric tests for the match screen, each started from a plain host activity through
 * LivescoreActivityHelper and read back with open. openMatch waits until the pager has an adapter,
 * so tabs and their fragments exist before any check; tabs() renders the tab titles with the
 * selected one starred. The tests cover the score and league link of a live match, a sport with no
 * layout of its own, a refresh that keeps the chosen tab, the bell that saves a match's pushes and
 * subscribes their topics, and the bell of a followed team that switches the team off.
 */
package fr.fentefen.lefigarov3.ui;

import static fr.fentefen.lefigarov3.ui.LivescoreScreens.open;
import static fr.fentefen.lefigarov3.ui.LivescoreScreens.text;
import static fr.fentefen.lefigarov3.ui.LivescoreScreens.texts;
import static fr.fentefen.lefigarov3.ui.LivescoreScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseService;
import fr.fentefen.lefigarov3.ui.activities.LeagueActivity;
import fr.fentefen.lefigarov3.ui.activities.MatchActivity;
import fr.fentefen.lefigarov3.ui.dialogs.LivescorePushDialog;
import fr.fentefen.lefigarov3.ui.dialogs.LivescoreTeamDeactivatePushDialog;
import fr.fentefen.lefigarov3.ui.fragments.WebViewNakedFragment;
import fr.fentefen.lefigarov3.utils.LivescoreActivityHelper;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.livescore.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MatchActivityTest {

    /**
     * Host of every match activity started here, built again by setUp for each test.
     */
    private Activity mHost;

    @Before
    public void setUp() throws Exception {
        LivescoreScreens.start();
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private MatchActivity openMatch(String sport, String matchId, String competitionId) throws Exception {
        LivescoreActivityHelper.openMatchActivity(mHost, sport, matchId, competitionId);
        MatchActivity match = open(mHost, MatchActivity.class);
        // The pager only gets its adapter once the screen has built its tabs, so the checks after
        // this see them.
        waitFor(() -> ((ViewPager) match.findViewById(R.id.pager)).getAdapter() != null);
        return match;
    }

    /**
     * Tab titles joined by spaces, the selected one prefixed with '*'; with Live selected, "Résumé
     * Compositions *Live Statistiques". The trim drops the last space.
     */
    private static String tabs(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).isSelected() ? "*" : "").append(tabs.getTabAt(i).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void liveMatchShowsItsScoreOpensOnItsLiveCommentsAndLinksItsLeague() throws Exception {
        MatchActivity match = openMatch("football", "1008", "24");

        assertEquals("Paris SG - Marseille", text(match, R.id.title));
        assertEquals("Ligue 1, 3e journée", text(match, R.id.league_name));
        assertEquals("[2, 1, 67’]", texts(match.findViewById(R.id.match_score_layout)).toString());
        // A live match opens on its Live tab, the third one.
        assertEquals("Résumé Compositions *Live Statistiques Classement", tabs(match));
        // The pager's fragments carry the tag "android:switcher:" plus the pager id and the
        // position, so ":2" is the Live tab's fragment.
        WebViewNakedFragment live = (WebViewNakedFragment) match.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        assertTrue(live.getArguments().getString("url").endsWith("/live/football/1008.html"));

        match.findViewById(R.id.league_name_layout).performClick();
        assertEquals("24", open(match, LeagueActivity.class).getIntent().getStringExtra("competition_id"));

        // A sport without its own layout shows its match as the lists do.
        MatchActivity handball = openMatch("handball", "5001", "lnh");
        assertEquals("Paris SG Handball - Montpellier", text(handball, R.id.title));
        // The handball match shows its score as a single child view, as the lists do.
        assertEquals(1, ((ViewGroup) handball.findViewById(R.id.match_score_layout)).getChildCount());
    }

    @Test
    public void commentsRefreshOnPullAndTheChosenTabStaysOnReload() throws Exception {
        MatchActivity match = openMatch("football", "1101", "30");
        // This match has no ranking tab and opens on the first tab.
        assertEquals("*Résumé Compositions Live Statistiques", tabs(match));
        ((TabLayout) match.findViewById(R.id.tab)).getTabAt(2).select();
        waitFor(() -> texts(match.getWindow().getDecorView()).contains("Lille se qualifie aux tirs au but (4-3)."));

        SwipeRefreshLayout refresh = match.findViewById(R.id.srl_main);
        // setRefreshing only shows the spinner and does not call the listener, so the listener is
        // read from the layout's private field and called as a pull would.
        refresh.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The wait ends when the reload clears the spinner; the selected tab must not have moved
        // back to the first one.
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("Résumé Compositions *Live Statistiques", tabs(match));
    }

    @Test
    public void bellSavesTheChosenPushesAndSubscribesTheirTopics() throws Exception {
        // Match 1009 is not followed, so its bell starts unselected.
        MatchActivity match = openMatch("football", "1009", "24");
        View bell = match.findViewById(R.id.alert);
        assertTrue(bell.isShown());
        assertFalse(bell.isSelected());

        bell.performClick();
        // Idling the main looper runs the transaction that adds the push dialog before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = match.getSupportFragmentManager().findFragmentByTag(LivescorePushDialog.TAG).getView();
        ((Switch) dialog.findViewById(R.id.match_start_switch)).setChecked(true);
        ((Switch) dialog.findViewById(R.id.match_end_switch)).setChecked(true);
        dialog.findViewById(R.id.validate).performClick();
        // The bell becomes selected once the saved pushes are back on the main thread.
        waitFor(bell::isSelected);

        // The two switches set give the first and third states; the middle one, left alone, stays
        // false.
        assertArrayEquals(new boolean[]{true, false, true}, LivescoreCommons.sPushesMap.get("football_1009").getPushState());
        // The saved matches are kept under the key made of sport, underscore and match id.
        assertTrue(match.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).getString(LivescoreCommons.PREFS_SAVE_MATCHES, "").contains("football_1009"));
        // waitFor starts again any intent that is not a livescore service, so both subscription
        // intents are still queued here, in order: game start, then game end.
        for (String ending : new String[]{"_gamestart", "_gameend"}) {
            Intent subscribe = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(LivescoreUtils.buildMatchPushTopic("football_1009", ending), subscribe.getStringExtra("category_id"));
            assertTrue(subscribe.getBooleanExtra("subscribe", false));
        }
    }

    @Test
    public void bellOfAFollowedTeamSwitchesTheTeamOffAndShowsIt() throws Exception {
        // The team is followed before the match opens, so the match's bell starts selected.
        LivescoreDatabaseService.subscribeTeamToPushes(mHost, "football", "psg", true);
        waitFor(() -> LivescoreCommons.sTeamPushesList.contains("football_psg"));
        MatchActivity match = openMatch("football", "1010", "24");
        View bell = match.findViewById(R.id.alert);
        assertTrue(bell.isSelected());

        bell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = match.getSupportFragmentManager().findFragmentByTag(LivescoreTeamDeactivatePushDialog.TAG).getView();
        // The dialog lists the followed team of this match.
        assertEquals("[Paris SG]", texts(dialog.findViewById(R.id.team_items)).toString());
        ((Switch) dialog.findViewById(R.id.team_switch)).setChecked(false);
        dialog.findViewById(R.id.validate).performClick();
        waitFor(() -> !bell.isSelected());
        assertFalse(LivescoreCommons.sTeamPushesList.contains("football_psg"));
    }
}
