/*
 * Robolectric tests for the team screen opened by a livescore link for one football team. One test
 * checks the title, the month header, that one stat is logged for the first month, and that the
 * date picker spans whole months matching the month pager. The other follows the alert through
 * subscribing and unsubscribing, checking the database, the team push list and the started
 * subscription intent.
 */
package fr.fentefen.lefigarov3.ui;

import static fr.fentefen.lefigarov3.ui.LivescoreScreens.openLink;
import static fr.fentefen.lefigarov3.ui.LivescoreScreens.text;
import static fr.fentefen.lefigarov3.ui.LivescoreScreens.texts;
import static fr.fentefen.lefigarov3.ui.LivescoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDirectDatabase;
import fr.fentefen.lefigarov3.ui.activities.TeamActivity;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.livescore.R;

import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TeamActivityTest {

    @Before
    public void setUp() throws Exception {
        LivescoreScreens.start();
    }

    @Test
    public void teamLinkShowsTheMatchesOfTheMonthWithItsLabel() throws Exception {
        TeamActivity team = openLink("sport24://livescore/team/football/psg", TeamActivity.class);
        ViewPager months = team.findViewById(R.id.pager_calendar);
        // The month pager's matches come from the services run by waitFor.
        waitFor(() -> texts(months).contains("Manchester City"));

        assertEquals("Calendrier : Paris SG", text(team, R.id.title));
        assertEquals(LivescoreCommons.LIVESCORE_MONTH_FORMAT.format(new Date()), text(team, R.id.calendar_center_text));
        // The month shown first is counted once.
        assertEquals(1, ShadowLog.getLogsForTag("StatsManager").stream().filter(log -> log.msg.startsWith("stat 10011 ")).count());

        // the picker spans the first day of the first month to the last day of the last month
        team.findViewById(R.id.calendar_center).performClick();
        // Idling the main looper lets the picker's dialog fragment be added before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) team.getSupportFragmentManager().findFragmentByTag("DatePickerDialog")).getDialog();
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(picker.getDatePicker().getMinDate());
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(picker.getDatePicker().getMaxDate());
        assertEquals(1, min.get(Calendar.DAY_OF_MONTH));
        assertEquals(max.getActualMaximum(Calendar.DAY_OF_MONTH), max.get(Calendar.DAY_OF_MONTH));
        // The month difference between the picker's bounds, years times twelve plus months, must
        // equal the pager's page count minus one; twelve pages give eleven months.
        assertEquals(months.getAdapter().getCount() - 1, (max.get(Calendar.YEAR) - min.get(Calendar.YEAR)) * 12 + max.get(Calendar.MONTH) - min.get(Calendar.MONTH));
    }

    @Test
    public void alertSubscribesAndUnsubscribesTheTeam() throws Exception {
        TeamActivity team = openLink("sport24://livescore/team/football/psg", TeamActivity.class);
        View alert = team.findViewById(R.id.alert);
        // The alert only shows once the team has loaded.
        waitFor(alert::isShown);

        alert.performClick();
        waitFor(alert::isSelected);
        // The subscribed team is stored in the database as well as in the push list.
        assertEquals("psg", LivescoreDirectDatabase.getSubscribedTeams(team).get(0).getId());
        assertTrue(LivescoreCommons.sTeamPushesList.contains("football_psg"));
        // The next started service carries the team's push key and asks to subscribe.
        Intent subscribe = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LivescoreUtils.getTeamPushKey("football", "psg"), subscribe.getStringExtra("category_id"));
        assertTrue(subscribe.getBooleanExtra("subscribe", false));

        alert.performClick();
        // The second click unsubscribes; the wait ends once the database holds no subscribed team.
        waitFor(() -> LivescoreDirectDatabase.getSubscribedTeams(team).isEmpty());
        assertFalse(alert.isSelected());
        assertFalse(LivescoreCommons.sTeamPushesList.contains("football_psg"));
    }
}
