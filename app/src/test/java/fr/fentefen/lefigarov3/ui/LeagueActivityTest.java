/*
 * Robolectric tests for the league screen, opened either by a livescore link or through
 * LivescoreActivityHelper from a bare host activity. They cover moving between rounds, each
 * ranking type and its sort order, sharing the ranking, going back to the calendar, group rankings
 * and leaving by back. setUp loads competitions and teams first, and each test then waits with
 * waitFor, which runs the services the screen starts until the expected content shows.
 */
package fr.fentefen.lefigarov3.ui;

import static fr.fentefen.lefigarov3.ui.LivescoreScreens.open;
import static fr.fentefen.lefigarov3.ui.LivescoreScreens.openLink;
import static fr.fentefen.lefigarov3.ui.LivescoreScreens.text;
import static fr.fentefen.lefigarov3.ui.LivescoreScreens.texts;
import static fr.fentefen.lefigarov3.ui.LivescoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import fr.fentefen.lefigarov3.ui.activities.LeagueActivity;
import fr.fentefen.lefigarov3.utils.LivescoreActivityHelper;
import fr.fentefen.livescore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeagueActivityTest {

    @Before
    public void setUp() throws Exception {
        LivescoreScreens.start();
    }

    @Test
    public void leagueLinkOpensTheCurrentRoundAndTheArrowsMoveBetweenRounds() throws Exception {
        // openLink first checks that the link resolves to LeagueActivity through the manifest,
        // then builds it with that link.
        LeagueActivity league = openLink("sport24://livescore/competition/football/24", LeagueActivity.class);
        waitFor(() -> texts(league.findViewById(R.id.pager_league)).contains("Paris SG"));

        // The screen opens on the current round, with the labels of the rounds on each side.
        assertEquals("3e journée", text(league, R.id.main_round));
        assertEquals("J2", text(league, R.id.left_text));
        assertEquals("J4", text(league, R.id.right_text));
        league.findViewById(R.id.right_round).performClick();
        waitFor(() -> texts(league.findViewById(R.id.pager_league)).contains("Monaco"));
        assertEquals("4e journée", text(league, R.id.main_round));
        // After moving to round 4 the right arrow is hidden, so round 4 is the last round.
        assertFalse(league.findViewById(R.id.right_round).isShown());
    }

    @Test
    public void rankingSortsByEachTypeSharesAndGoesBackToTheCalendar() throws Exception {
        LeagueActivity league = openLink("sport24://livescore/competition/football/24", LeagueActivity.class);
        // Clicking move_to_calendar brings up the rankings panel; the wait needs its rows and the
        // league name, which load separately.
        league.findViewById(R.id.move_to_calendar).performClick();
        ViewGroup rankings = league.findViewById(R.id.rankings);
        waitFor(() -> rankings.isShown() && rankings.getChildCount() > 0 && text(league, R.id.league).length() > 0);
        assertEquals("Ligue 1", text(league, R.id.league));

        // Each type is chosen by its index in the spinner, and its name is expected as the table
        // title.
        String[] types = league.getResources().getStringArray(R.array.ranking_types);
        for (int type = 0; type < types.length; type++) {
            ((Spinner) league.findViewById(R.id.ranking_spinner)).setSelection(type);
            waitFor(() -> true);
            assertEquals(types[type], text(league, R.id.title));
            ViewGroup table = rankings.findViewById(R.id.table);
            // each type sorts by its first column: points, then goals scored, then goals lost
            int previous = type == 4 ? Integer.MIN_VALUE : Integer.MAX_VALUE;
            // Row 0 is skipped; each later row's points cell is compared with the row above it,
            // and a failure names the type.
            for (int row = 1; row < table.getChildCount(); row++) {
                int value = Integer.parseInt(((TextView) table.getChildAt(row).findViewById(R.id.points)).getText().toString());
                assertTrue(types[type], type == 4 ? value >= previous : value <= previous);
                previous = value;
            }
        }

        league.findViewById(R.id.share).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT carries the shared text with the ranking's
        // web path.
        Intent shared = shadowOf(league).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("/livescore/web/football/24/classement"));
        // Going back to the calendar hides the rankings and shows move_to_calendar again.
        league.findViewById(R.id.back_to_calendar).performClick();
        assertFalse(rankings.isShown());
        assertTrue(league.findViewById(R.id.move_to_calendar).isShown());
    }

    @Test
    public void rankingOpenedFromTheSearchShowsGroupsAndBackLeaves() throws Exception {
        // A plain activity serves as host, so the intent the helper starts can be read from its
        // shadow by open.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LivescoreActivityHelper.openLeagueActivity(host, "8", "football", -1, true);
        LeagueActivity league = open(host, LeagueActivity.class);
        // Competition 8's rankings come in groups; the wait needs the second group, and the first
        // is checked afterwards.
        waitFor(() -> texts(league.findViewById(R.id.rankings)).contains("Groupe B"));
        assertTrue(texts(league.findViewById(R.id.rankings)).contains("Groupe A"));

        // Opened on its ranking this way, back finishes the activity.
        league.onBackPressed();
        assertTrue(league.isFinishing());
    }
}
