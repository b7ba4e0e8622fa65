package fr.fentefen.lefigarov3.ui.fragments.livescore.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract.TeamEntry;
import fr.fentefen.lefigarov3.data.LivescoreDirectDatabase;
import fr.fentefen.lefigarov3.data.LivescoreDownloadService;
import fr.fentefen.lefigarov3.ui.activities.TeamActivity;
import fr.fentefen.lefigarov3.ui.fragments.MenuFragment;
import fr.fentefen.livescore.R;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * My teams as the menu opens it: the selected teams by sport, the modify list, the search, a team
 * selected or unselected, a team's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTeamsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("sport24.livescore.root") == null) {
            StandInServer.start(0).setProperties();
        }
    }

    private Application mContext;
    private AppCompatActivity mActivity;

    @Before
    public void openMyTeams() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mContext.getContentResolver().delete(TeamEntry.CONTENT_URI, null, null);
        LivescoreDownloadService.downloadTeams(mContext);
        runStartedServices();
        waitFor(() -> LivescoreDirectDatabase.getAllTeams(mContext).isEmpty() ? null : true);
        // Android creates Picasso's provider with the app, Robolectric only when asked.
        mContext.getContentResolver().acquireContentProviderClient("com.sport24.android.com.squareup.picasso").close();
        mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        mActivity.setContentView(fr.fentefen.lefigarov3.R.layout.activity_main);
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container, MenuFragment.Companion.newInstance()).commitNow();
        mActivity.findViewById(fr.fentefen.lefigarov3.R.id.menu_my_teams).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(mContext).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Lets the loaders and the main thread run until value gives something.
     */
    private <T> T waitFor(Supplier<T> value) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("nothing came");
    }

    private View screen() {
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment.getView();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TextView waitForText(String text) throws Exception {
        return waitFor(() -> findText(screen(), text));
    }

    /**
     * Taps the team whose name is shown, as its row's clickable cover takes the tap.
     */
    private void tapTeam(String name) throws Exception {
        ((View) waitForText(name).getParent().getParent()).findViewById(R.id.clickable).performClick();
        runStartedServices();
    }

    @Test
    public void aTeamSelectedInTheModifyScreenAppearsInMyTeamsAndOpensItsScreen() throws Exception {
        waitFor(() -> screen().findViewById(R.id.team_selection_empty).isShown() ? true : null);
        screen().findViewById(R.id.modify).performClick();
        waitForText("Suggestions football");
        tapTeam("Paris SG");
        waitForText("Vos équipes");
        mActivity.onBackPressed();

        waitForText("Football");
        assertEquals(View.GONE, screen().findViewById(R.id.team_selection_empty).getVisibility());
        tapTeam("Paris SG");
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
        search.setText("MA");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertNull(findText(screen(), "Marseille"));
        search.setText("mars");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        tapTeam("Marseille");
        assertNotNull(waitFor(() -> screen().findViewById(R.id.radio).isSelected() ? true : null));

        tapTeam("Marseille");
        waitFor(() -> screen().findViewById(R.id.radio).isSelected() ? null : true);
    }
}
