/*
 * Robolectric tests of the My teams screen as the menu opens it. Before each test the teams table
 * is emptied and the team download is requested. The services that started are run synchronously,
 * the test waits until teams are stored, and only then opens the screen, so every test starts with
 * no selection. screen returns the overlay fragment's view. waitForText polls for a shown text,
 * and tapTeam climbs from a name to its row, clicks the row's clickable view and runs whatever
 * services that tap started.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static fr.fentefen.lefigarov3.ui.fragments.MenuScreens.findText;
import static fr.fentefen.lefigarov3.ui.fragments.MenuScreens.openFromMenu;
import static fr.fentefen.lefigarov3.ui.fragments.MenuScreens.runStartedServices;
import static fr.fentefen.lefigarov3.ui.fragments.MenuScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract.TeamEntry;
import fr.fentefen.lefigarov3.data.LivescoreDirectDatabase;
import fr.fentefen.lefigarov3.data.LivescoreDownloadService;
import fr.fentefen.lefigarov3.ui.activities.TeamActivity;
import fr.fentefen.lefigarov3.ui.fragments.MenuScreens;
import fr.fentefen.livescore.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My teams as the menu opens it: the selected teams by sport, the modify list, the search, a team
 * selected or unselected, a team's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTeamsTest {

    private Application mContext;
    private AppCompatActivity mActivity;

    @Before
    public void openMyTeams() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // Deleting every team removes any selection a previous test left behind.
        mContext.getContentResolver().delete(TeamEntry.CONTENT_URI, null, null);
        LivescoreDownloadService.downloadTeams(mContext);
        // The download only starts a service, which runs here synchronously.
        runStartedServices();
        // waitFor retries until it gets a non-null value, so an empty table maps to null and keeps
        // polling.
        waitFor(() -> LivescoreDirectDatabase.getAllTeams(mContext).isEmpty() ? null : true);
        // The menu entry id comes from the app's R, while the screen's own views use the livescore
        // R.
        mActivity = openFromMenu(fr.fentefen.lefigarov3.R.id.menu_my_teams);
    }

    private View screen() {
        return MenuScreens.screen(mActivity);
    }

    private TextView waitForText(String text) throws Exception {
        return waitFor(() -> findText(screen(), text));
    }

    /**
     * Taps the team whose name is shown, as its row's clickable cover takes the tap.
     */
    private void tapTeam(String name) throws Exception {
        ((View) waitForText(name).getParent().getParent()).findViewById(R.id.clickable).performClick();
        // Running the started services stores the change before the next check.
        runStartedServices();
    }

    @Test
    public void aTeamSelectedInTheModifyScreenAppearsInMyTeamsAndOpensItsScreen() throws Exception {
        // With nothing selected, the empty state is shown.
        waitFor(() -> screen().findViewById(R.id.team_selection_empty).isShown() ? true : null);
        screen().findViewById(R.id.modify).performClick();
        waitForText("Suggestions football");
        tapTeam("Paris SG");
        // "Vos équipes" appears once the selection is stored.
        waitForText("Vos équipes");
        mActivity.onBackPressed();

        waitForText("Football");
        // With a team selected, the empty state is gone.
        assertEquals(View.GONE, screen().findViewById(R.id.team_selection_empty).getVisibility());
        tapTeam("Paris SG");
        // Tapping the team in My teams records a TeamActivity start with team id psg and
        // competition id football.
        Intent team = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("psg", team.getStringExtra("team_id"));
        assertEquals("football", team.getStringExtra("competition_id"));
    }

    @Test
    public void theSearchFindsTeamsByPartOfTheirNameAndUnselectsThem() throws Exception {
        screen().findViewById(R.id.modify).performClick();
        waitForText("Suggestions football");
        screen().findViewById(R.id.livescore_teams_search).performClick();
        EditText search = waitFor(() -> screen().findViewById(R.id.search_edit_text));
        // Each query is followed by two seconds of clock time so the delayed search work runs.
        search.setText("MA");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // With "MA" Marseille does not appear, while "mars" finds it.
        assertNull(findText(screen(), "Marseille"));
        search.setText("mars");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        tapTeam("Marseille");
        // The first tap selects the team's radio; the second tap clears it.
        assertNotNull(waitFor(() -> screen().findViewById(R.id.radio).isSelected() ? true : null));

        tapTeam("Marseille");
        waitFor(() -> screen().findViewById(R.id.radio).isSelected() ? null : true);
    }
}
