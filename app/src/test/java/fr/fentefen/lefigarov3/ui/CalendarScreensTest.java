/*
 * Robolectric tests that drive the main activity's calendar tab, its competition search and its
 * rankings tab. Each test gets a new main activity from setUp, which loads competitions and teams,
 * opens the calendar tab and waits until today's page and the pages beside it have loaded. shown()
 * and row() read the day pager's current page, so they follow whichever day the arrows or the
 * picker chose last. Each action that starts services or posts work to the main thread is followed
 * by waitFor, which runs those services and idles the main looper until its condition holds. The
 * screens that rows open are read back with open.
 */
package fr.fentefen.lefigarov3.ui;

import static fr.fentefen.lefigarov3.ui.LivescoreScreens.open;
import static fr.fentefen.lefigarov3.ui.LivescoreScreens.text;
import static fr.fentefen.lefigarov3.ui.LivescoreScreens.texts;
import static fr.fentefen.lefigarov3.ui.LivescoreScreens.waitFor;
import static fr.fentefen.lefigarov3.ui.fragments.MenuScreens.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.ui.activities.LeagueActivity;
import fr.fentefen.lefigarov3.ui.activities.MainActivity;
import fr.fentefen.lefigarov3.ui.activities.MatchActivity;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.livescore.R;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The calendar tab of the main screen: its days, the live matches, the rows that open a match or
 * a league, and the competition search that it opens; and the rankings tab beside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CalendarScreensTest {

    /**
     * Built again by setUp for each test, so no test sees the days or filters another one left.
     */
    private MainActivity mMain;
    /**
     * The day pager, whose current index is MAX_CALENDAR_VISIBILITY_BACK plus the offset of the
     * day shown from today, as the picker test asserts.
     */
    private ViewPager mDays;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the competitions and teams are in the database
        // when the calendar first queries them.
        LivescoreScreens.start();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab id comes from the app's own R class, not the livescore one used for the other
        // views.
        mMain.findViewById(fr.fentefen.lefigarov3.R.id.tab_calendar).performClick();
        // A day's spinner moves Robolectric's clock on each frame while it plays, and so could
        // time a snack out: the tests begin once the days beside today have loaded too.
        waitFor(() -> texts(mMain.getWindow().getDecorView()).contains("Paris SG") && !loading(mMain.getWindow().getDecorView()));
        mDays = mMain.findViewById(R.id.pager_calendar);
    }

    /**
     * Depth-first walk that stops at the first spinner found. isShown needs the spinner and all
     * its ancestors visible, so a spinner on a hidden page does not count. A view that is not a
     * ViewGroup fails the loop test at once and yields false.
     */
    private static boolean loading(View view) {
        if (view.getId() == R.id.spinner && view.isShown()) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (loading(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The header text expected for the day offset days from today, from the start of that day in
     * the calendar's format; day(-2) is the header two days back.
     */
    private static String day(int offset) {
        return LivescoreCommons.CALENDAR_NEW_DATE_FORMAT.format(new Date(UtilsBase.getTimeMillisOfStartDay(System.currentTimeMillis(), offset)));
    }

    /**
     * The texts of the day shown.
     */
    private String shown() {
        // Asks the adapter for the page at the current index and renders the texts of its view as
        // a list string, such as "[Football, Ligue 1, Lille, ...]", so the checks depend on layout
        // order.
        return texts(((Fragment) mDays.getAdapter().instantiateItem(mDays, mDays.getCurrentItem())).getView()).toString();
    }

    /**
     * The row of the day shown that holds text.
     */
    private View row(String text) {
        // Only the direct children of the matches list are rows. A row matches when one of its
        // texts equals text exactly, since contains is applied to the list.
        ViewGroup list = ((Fragment) mDays.getAdapter().instantiateItem(mDays, mDays.getCurrentItem())).getView().findViewById(R.id.matches);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test with the text that had no row, rather than returning null.
        throw new AssertionError(text);
    }

    @Test
    public void todayIsGroupedBySportAndTheDaysMoveByArrowOrPicker() throws Exception {
        // Texts of today's page come in order: sport header, league, then each match's teams,
        // score and, when live, its minute.
        assertEquals(day(0), text(mMain, R.id.calendar_center_text));
        assertTrue(shown().startsWith("[Football, Ligue 1, Lille, 1, -, 0, Lyon, Paris SG, 2, -, 1, 67’, Marseille"));

        mMain.findViewById(R.id.calendar_right).performClick();
        // The next day's page is downloaded by the services that waitFor runs, so the wait ends
        // once one of its matches shows.
        waitFor(() -> shown().contains("Manchester City"));
        assertEquals(day(1), text(mMain, R.id.calendar_center_text));

        mMain.findViewById(R.id.calendar_center).performClick();
        // A single pass of waitFor runs pending work and idles the main looper, which lets the
        // picker's dialog fragment be added before it is looked up.
        waitFor(() -> true);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) mMain.getSupportFragmentManager().findFragmentByTag("DatePickerDialog")).getDialog();
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        // Calendar.MONTH is zero-based, matching what updateDate expects, so it is passed
        // unchanged.
        picker.updateDate(twoDaysAgo.get(Calendar.YEAR), twoDaysAgo.get(Calendar.MONTH), twoDaysAgo.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown().contains("Arsenal"));
        assertEquals(day(-2), text(mMain, R.id.calendar_center_text));

        // A day picked across a spring time change, whose gap from today is an hour short.
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to the zone whose rules are read below, so the app's day
        // arithmetic meets the same time change; the finally block restores the old zone for the
        // other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            ZoneRules paris = ZoneId.of("Europe/Paris").getRules();
            ZoneOffsetTransition next = paris.nextTransition(Instant.now());
            // If the next change is a gap (clocks forward), the day after it is picked, ahead of
            // today. Otherwise the last change was the gap, and the day before it is picked,
            // behind today. In summer, for instance, the next change is an overlap, so the day
            // before the spring change is chosen. Either way the span from today crosses the short
            // day.
            LocalDate picked = next.isGap() ? next.getDateTimeAfter().toLocalDate().plusDays(1)
                    : paris.previousTransition(Instant.now()).getDateTimeBefore().toLocalDate().minusDays(1);
            mMain.findViewById(R.id.calendar_center).performClick();
            waitFor(() -> true);
            picker = (DatePickerDialog) ((DialogFragment) mMain.getSupportFragmentManager().findFragmentByTag("DatePickerDialog")).getDialog();
            // LocalDate months run from 1 to 12, so one is taken off for updateDate.
            picker.updateDate(picked.getYear(), picked.getMonthValue() - 1, picked.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
            // ChronoUnit.DAYS between two local dates counts calendar days, so the hour lost to
            // the change does not drop a day; a day picked three days ahead is expected at index
            // MAX_CALENDAR_VISIBILITY_BACK + 3.
            assertEquals(LivescoreCommons.MAX_CALENDAR_VISIBILITY_BACK + ChronoUnit.DAYS.between(LocalDate.now(ZoneId.of("Europe/Paris")), picked), mDays.getCurrentItem());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void liveMatchesAloneUntilTheToggleIsPressedAgain() throws Exception {
        View live = mMain.findViewById(R.id.live_matches);
        // The ticker holds the number of live matches; three names are checked to remain once the
        // filter is on.
        assertEquals("3", text(mMain, R.id.live_matches_ticker));

        live.performClick();
        // The first press filters the list; the wait ends once Lille's row is gone, and matches
        // from other sports still show.
        waitFor(() -> !shown().contains("Lille"));
        assertTrue(shown().contains("Paris SG") && shown().contains("Denver Nuggets") && shown().contains("Matteo Conti"));
        // The host's snack says so (the app's hosts show the text of a snack alone).
        assertTrue(texts(mMain.getWindow().getDecorView()).contains(mMain.getString(R.string.livescore_push_calendar_live_matches)));

        live.performClick();
        waitFor(() -> shown().contains("Lille"));
        // The second press brings back the full list and clears the toggle's selected state.
        assertFalse(live.isSelected());
    }

    @Test
    public void rowsOpenTheirMatchAndTheirLeague() throws Exception {
        // The match part of the row starts MatchActivity; open checks the started class and reads
        // its match id extra.
        row("Paris SG").findViewById(R.id.match_layout).performClick();
        assertEquals("1008", open(mMain, MatchActivity.class).getIntent().getStringExtra("match_id"));

        // The league header row starts LeagueActivity for competition 24.
        row("Ligue 1").findViewById(R.id.season_layout).performClick();
        assertEquals("24", open(mMain, LeagueActivity.class).getIntent().getStringExtra("competition_id"));
    }

    /**
     * The shown view that holds text, in the search screen open: the overlay, else the tab.
     */
    private View find(String text) {
        // The search overlay lives in fragment_container while it is open; otherwise the tab's
        // fragment in container is searched. The tests treat a null result as text that is not
        // shown.
        Fragment overlay = mMain.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return findText((overlay != null ? overlay : mMain.getSupportFragmentManager().findFragmentById(R.id.container)).getView(), text);
    }

    /**
     * The league row of a search list whose name is text.
     */
    private View league(String text) {
        // Climbs from the view holding the name to the first ancestor whose id is clickable, then
        // returns that ancestor's parent, the row that also holds the calendar and ranking
        // buttons.
        View view = find(text);
        while (view.getId() != R.id.clickable) {
            view = (View) view.getParent();
        }
        return (View) view.getParent();
    }

    private void search(String query) throws Exception {
        EditText field = mMain.getWindow().getDecorView().findViewById(R.id.search_edit_text);
        // Setting the text fires the field's listeners; one waitFor pass then runs the filtering
        // work and idles the main looper.
        field.setText(query);
        waitFor(() -> true);
    }

    @Test
    public void competitionSearchGroupsPerSportFiltersFromThreeLettersAndOpensALeague() throws Exception {
        mMain.findViewById(R.id.search).performClick();
        waitFor(() -> find("TENNIS") != null);
        assertTrue(find("FOOTBALL") != null && find("BASKET") != null && find("RUGBY") != null);

        // Two letters leave the list as it opened: sport headers and no league rows.
        search("li");
        assertTrue(find("Ligue 1") == null && find("TENNIS") != null);

        // From three letters the list filters, ignoring case: "lig" keeps Ligue 1 and Ligue des
        // champions but not Premier League, and sports with no match lose their headers.
        search("lig");
        assertTrue(find("Ligue 1") != null && find("Ligue des champions") != null);
        assertTrue(find("TENNIS") == null && find("BASKET") == null && find("Premier League") == null);

        // The first click is on the row itself; the calendar button then starts the league on its
        // calendar.
        league("Ligue 1").findViewById(R.id.clickable).performClick();
        league("Ligue 1").findViewById(R.id.calendar_layout).performClick();
        LeagueActivity calendar = open(mMain, LeagueActivity.class);
        assertEquals("24", calendar.getIntent().getStringExtra("competition_id"));
        // The default passed here is true, so the check proves the extra is present and false; the
        // ranking check below uses false as its default for the same reason.
        assertFalse(calendar.getIntent().getBooleanExtra("should_open_ranking", true));

        league("Ligue 1").findViewById(R.id.ranking_layout).performClick();
        assertTrue(open(mMain, LeagueActivity.class).getIntent().getBooleanExtra("should_open_ranking", false));
    }

    @Test
    public void rankingsTabShowsTheSelectedRankingsAndSearchOpensALeagueOnItsRanking() throws Exception {
        // The rankings tab id also comes from the app's own R class.
        mMain.findViewById(fr.fentefen.lefigarov3.R.id.tab_rankings).performClick();
        waitFor(() -> find("Top 14") != null);
        // The selected rankings are listed in this order, checked as one run of the list string.
        assertTrue(texts(mMain.getSupportFragmentManager().findFragmentById(R.id.container).getView()).toString()
                .contains("Ligue 1, Premier League, Ligue des champions, NBA, Top 14"));

        // A row of this tab opens the league straight on its ranking.
        find("NBA").performClick();
        LeagueActivity nba = open(mMain, LeagueActivity.class);
        assertEquals("nba", nba.getIntent().getStringExtra("competition_id"));
        assertTrue(nba.getIntent().getBooleanExtra("should_open_ranking", false));

        // "top" keeps only Top 14, so only the RUGBY header stays.
        search("top");
        assertTrue(find("RUGBY") != null && find("FOOTBALL") == null);
        // Here a click on the row itself starts the league activity on its ranking.
        league("Top 14").findViewById(R.id.clickable).performClick();
        LeagueActivity top14 = open(mMain, LeagueActivity.class);
        assertEquals("203", top14.getIntent().getStringExtra("competition_id"));
        assertTrue(top14.getIntent().getBooleanExtra("should_open_ranking", false));
    }
}
