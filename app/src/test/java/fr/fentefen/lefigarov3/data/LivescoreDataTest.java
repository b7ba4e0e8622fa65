/*
 * Each test starts from five emptied livescore tables and cleared static push state. It then calls
 * one static download or database-service entry point, runs the service that call queued on the
 * Robolectric shadow application, and reads the stored rows back through the content resolver.
 * Downloads are started by class name from the queued intent and awaited through a content
 * observer on the uri they notify. Database operations run on the test thread through
 * onHandleIntent, so they are done when the call returns. Rows come back as string hashtables that
 * model factories such as Match.newInstance or Round.newInstance turn into objects for the
 * assertions.
 */
package fr.fentefen.lefigarov3.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract.CompetitionEntry;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract.DayEntry;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract.MatchEntry;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract.RoundEntry;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract.TeamEntry;
import fr.fentefen.lefigarov3.data.model.livescore.CalendarDay;
import fr.fentefen.lefigarov3.data.model.livescore.Competition;
import fr.fentefen.lefigarov3.data.model.livescore.Match;
import fr.fentefen.lefigarov3.data.model.livescore.MatchPushSave;
import fr.fentefen.lefigarov3.data.model.livescore.Round;
import fr.fentefen.lefigarov3.data.model.livescore.Team;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The livescore data layer against the stand-in server: each download the screens start, the
 * database service's operations, and the provider they write through.
 */
@RunWith(RobolectricTestRunner.class)
public class LivescoreDataTest {

    private Application mContext;

    @Before
    public void clearDatabase() {
        // The context is fetched again before each test so every helper below uses the current
        // test's application.
        mContext = RuntimeEnvironment.getApplication();
        // A null selection asks the provider for every row of the table, so no row from an earlier
        // test leaks into the next.
        for (Uri uri : new Uri[]{CompetitionEntry.CONTENT_URI, RoundEntry.CONTENT_URI, MatchEntry.CONTENT_URI, DayEntry.CONTENT_URI, TeamEntry.CONTENT_URI}) {
            mContext.getContentResolver().delete(uri, null, null);
        }
        // These collections are static, so emptying the tables does not reset them; they are
        // cleared here by hand.
        LivescoreCommons.sTeamPushesList.clear();
        LivescoreCommons.sHasPushesMap.clear();
    }

    /**
     * Runs the service that the app's last call started, as Android does, and waits until uri or
     * a uri under it is notified.
     */
    private void runStartedService(Uri uri) throws Exception {
        // Takes the oldest intent still queued by startService, so each call of this helper must
        // follow the one app call whose service it should run.
        Intent intent = shadowOf(mContext).getNextStartedService();
        @SuppressWarnings("unchecked")
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        // awaitChange registers its observer before create and startCommand run, so a notification
        // sent during startCommand is not missed.
        NewsDataTest.awaitChange(uri, () -> Robolectric.buildService(service, intent).create().startCommand(0, 1));
    }

    /**
     * Runs the database service that the app's last call started; its operations end with it.
     */
    private void runDatabaseService() {
        Intent intent = shadowOf(mContext).getNextStartedService();
        // Calling onHandleIntent directly runs the operation on the test thread instead of a
        // worker thread, which is why no notification wait is needed here.
        Robolectric.buildService(LivescoreDatabaseService.class, intent).create().get().onHandleIntent(intent);
    }

    /**
     * Collects every row of the query as a column-to-string hashtable; try-with-resources closes
     * the cursor even if a conversion throws.
     */
    private List<Hashtable<String, String>> rows(Uri uri, String selection, String... args) {
        List<Hashtable<String, String>> rows = new ArrayList<>();
        try (Cursor cursor = mContext.getContentResolver().query(uri, null, selection, args, null)) {
            while (cursor.moveToNext()) {
                rows.add(UtilsLowerBase.getHashtable(cursor));
            }
        }
        return rows;
    }

    /**
     * Downloads the competition tree, then returns the internal row id of external competition 24
     * under football, which tests use to build round and competition uris.
     */
    private long downloadCompetitions() throws Exception {
        LivescoreDownloadService.downloadCompetitions(mContext);
        runStartedService(CompetitionEntry.CONTENT_URI);
        return LivescoreDirectDatabase.getInternalCompetitionId(mContext, "24", "football");
    }

    private void downloadTeams() throws Exception {
        LivescoreDownloadService.downloadTeams(mContext);
        runStartedService(TeamEntry.CONTENT_URI);
    }

    // === Calendar day ===

    @Test
    public void calendarDayStoresTheMatchesOfEachSportAndTheLiveCount() throws Exception {
        // Offset 0 gives today's key; the same key builds the day uri that the download must
        // notify.
        String today = LivescoreUtils.getCalendarDay(0);
        LivescoreDownloadService.downloadCalendarDay(mContext, today);
        runStartedService(DayEntry.buildDayUri(today));

        // Reading through TODAY_CONTENT_URI instead of the day uri also checks that the provider
        // maps today onto the stored row.
        CalendarDay day = CalendarDay.newInstance(rows(DayEntry.TODAY_CONTENT_URI, null).get(0));
        assertFalse(day.getAllMatches().isEmpty());
        for (Match match : day.getAllMatches()) {
            // handball is no sport of the app, so its matches are dropped
            assertTrue(match.getMainCompetitionId(), LivescoreUtils.isValid(match.getMainCompetitionId()));
        }
        assertTrue(day.getOnGoingMatches() > 0);
        // sLiveMatches is static state filled by the download and must agree with the count stored
        // on the day.
        assertEquals(day.getOnGoingMatches(), LivescoreCommons.sLiveMatches);
        // The live list mixes header objects with Match items, so removing the headers leaves the
        // live matches, for example 5 items with 2 headers give 3.
        assertEquals(day.getOnGoingMatches(), day.getLiveMatchesWithHeaders().size() - countHeaders(day.getLiveMatchesWithHeaders()));
    }

    /**
     * Counts every item that is not a Match as a header.
     */
    private static int countHeaders(List<Object> items) {
        int headers = 0;
        for (Object item : items) {
            headers += item instanceof Match ? 0 : 1;
        }
        return headers;
    }

    @Test
    public void calendarDayWithoutAnswerStillNotifiesTheDayAndStoresNothing() throws Exception {
        LivescoreDownloadService.downloadCalendarDay(mContext, "no-day");
        // The wait can only end if the service notifies the day uri even when the download brings
        // nothing back; the day table must then stay empty.
        runStartedService(DayEntry.buildDayUri("no-day"));
        assertTrue(rows(DayEntry.CONTENT_URI, null).isEmpty());
    }

    // === Competitions ===

    @Test
    public void competitionsStoreTheSportTreesAndDropTheRest() throws Exception {
        // A competition missing from the download is inserted first, to prove that a refresh
        // deletes rows the answer no longer holds.
        ContentValues stale = new ContentValues();
        stale.put("competition_id", "gone");
        stale.put("main_competition_id", "football");
        mContext.getContentResolver().insert(CompetitionEntry.CONTENT_URI, stale);

        long ligue1 = downloadCompetitions();

        assertTrue(ligue1 > 0);
        assertTrue(rows(CompetitionEntry.CONTENT_URI, "competition_id = ?", "gone").isEmpty());
        assertTrue(rows(CompetitionEntry.CONTENT_URI, "main_competition_id = ?", "handball").isEmpty());
        List<String> sports = new ArrayList<>();
        for (Competition sport : LivescoreDirectDatabase.getAllCompetitionsWithParent(mContext)) {
            sports.add(sport.getMainCompetitionId());
        }
        // The list must match exactly, so both the set of sports and the order
        // getAllCompetitionsWithParent returns them in are checked.
        assertEquals(List.of("football", "basket", "rugby", "tennis"), sports);
        // tennis competitions carry their parent's name, tournaments keep theirs; the parent chain
        // ends at the sport
        assertEquals("Tennis - ATP", rows(CompetitionEntry.CONTENT_URI, "competition_id = ?", "atp").get(0).get("name"));
        Hashtable<String, String> rolandGarros = rows(CompetitionEntry.CONTENT_URI, "competition_id = ?", "rg-m").get(0);
        assertEquals("Roland-Garros messieurs", rolandGarros.get("name"));
        // Rows hold strings only, so the internal _id is parsed before the parent lookup, which
        // must climb from the tournament up to the sport.
        assertEquals("Tennis", LivescoreDirectDatabase.getCompetitionParentName(mContext, Long.parseLong(rolandGarros.get("_id"))));
        assertEquals("Ligue 1", LivescoreDirectDatabase.getCompetitionForLeagueView(mContext, ligue1).getName());
    }

    // === Teams ===

    @Test
    public void teamsKeepTheUsersChoicesAcrossARefresh() throws Exception {
        downloadTeams();
        // Each database operation is run before the next one is queued, so runDatabaseService
        // always picks up the intent just started.
        LivescoreDatabaseService.setSelectedTeam(mContext, "psg", true);
        runDatabaseService();
        LivescoreDatabaseService.subscribeTeamToPushes(mContext, "football", "psg", true);
        runDatabaseService();
        // Drops any intent still queued so that the refresh's runStartedService takes the teams
        // download and not a leftover.
        shadowOf(mContext).clearStartedServices();

        downloadTeams();

        assertEquals(List.of("psg"), LivescoreDirectDatabase.getSelectedTeams(mContext));
        assertEquals("psg", LivescoreDirectDatabase.getSubscribedTeams(mContext).get(0).getId());
        // The push list key joins sport and team id with an underscore, so psg under football is
        // stored as football_psg.
        assertTrue(LivescoreCommons.sTeamPushesList.contains("football_psg"));
        Team psg = Team.newInstance(rows(TeamEntry.buildTeamUri("psg"), null).get(0));
        // The refresh must also give the kept team a position order above zero.
        assertTrue(psg.getPositionOrder() > 0);
    }

    @Test
    public void teamMatchesAreStoredByMonth() throws Exception {
        downloadTeams();
        LivescoreDownloadService.downloadTeamMatches(mContext, "football", "psg");
        // Waiting on the whole team table means a notification of any team uri ends the wait.
        runStartedService(TeamEntry.CONTENT_URI);

        Team psg = Team.newInstance(rows(TeamEntry.buildTeamUri("psg"), null).get(0));
        assertFalse(psg.getMatches().isEmpty());
        for (String month : psg.getMatches().keySet()) {
            // Every month key must be four digits, a slash and two digits; the key itself is the
            // failure message.
            assertTrue(month, month.matches("\\d{4}/\\d{2}"));
        }
        assertTrue(LivescoreDirectDatabase.getTeamMatchesUpdateTime(mContext, "psg") > 0);
    }

    // === Match ===

    @Test
    public void matchIsStoredAlsoWithoutLiveCommentsUrl() throws Exception {
        LivescoreDownloadService.downloadMatch(mContext, "football", "1001");
        runStartedService(MatchEntry.buildMatchUri("football", "1001"));

        Match match = Match.newInstance(rows(MatchEntry.buildMatchUri("football", "1001"), null).get(0));
        assertEquals(Match.STATE.FINISHED, match.getState());
        // The match row must be written even though the download gives it no live comments url.
        assertNull(match.getLiveCommentsUrl());
        assertEquals(2, match.getTeams().size());
    }

    @Test
    public void commentsAreStoredOnTheMatchNewestFirst() throws Exception {
        LivescoreDownloadService.downloadMatch(mContext, "football", "1008");
        runStartedService(MatchEntry.buildMatchUri("football", "1008"));
        LivescoreDownloadService.downloadComment(mContext, "football", "1008");
        // The match is downloaded first so the comments land on its existing row; the single-row
        // check below shows that they add no row.
        runStartedService(MatchEntry.buildMatchUri("football", "1008"));

        List<Hashtable<String, String>> rows = rows(MatchEntry.buildMatchUri("football", "1008"), null);
        assertEquals(1, rows.size());
        Match match = Match.newInstance(rows.get(0));
        assertTrue(match.getComments().size() > 1);
        // Comment times are parsed as integers, and a first time above the last one means the list
        // runs newest first.
        int first = Integer.parseInt(match.getComments().get(0).getTime());
        int last = Integer.parseInt(match.getComments().get(match.getComments().size() - 1).getTime());
        assertTrue(first > last);
        assertEquals(Match.STATE.ONGOING, match.getState());
    }

    // === League, rounds and rankings ===

    @Test
    public void leagueStoresItsRoundsInOrderAndItsRanking() throws Exception {
        long ligue1 = downloadCompetitions();
        LivescoreDownloadService.downloadLeague(mContext, "football", "24", ligue1);
        runStartedService(RoundEntry.buildRoundCompetitionUri(ligue1));

        List<Hashtable<String, String>> rounds = rows(RoundEntry.buildRoundCompetitionUri(ligue1), null);
        assertTrue(rounds.size() > 1);
        // Counts the rounds flagged current, and exactly one is allowed across the league.
        int current = 0;
        for (int i = 0; i < rounds.size(); i++) {
            Round round = Round.newInstance(rounds.get(i));
            // Position must equal the row index, so the provider returns rounds ordered by
            // position.
            assertEquals(i, round.getPosition());
            assertFalse(round.getMatches().isEmpty());
            current += round.isCurrent() ? 1 : 0;
        }
        assertEquals(1, current);
        assertFalse(rows(CompetitionEntry.buildCompetitionUri("football", "24"), null).get(0).get("ranking").isEmpty());
    }

    @Test
    public void currentRoundStoresEveryMatchDayAndThenARoundItsMatches() throws Exception {
        long ligue1 = downloadCompetitions();
        LivescoreDownloadService.downloadLeague(mContext, "football", "24", ligue1);
        runStartedService(RoundEntry.buildRoundCompetitionUri(ligue1));
        // The Ligue 1 round count is taken before the NBA download, to prove that download leaves
        // other competitions' rounds in place.
        int ligue1Rounds = rows(RoundEntry.buildRoundCompetitionUri(ligue1), null).size();
        // The NBA id comes from the competitions stored by the earlier download, under the basket
        // sport.
        long nba = LivescoreDirectDatabase.getInternalCompetitionId(mContext, "nba", "basket");
        LivescoreDownloadService.downloadCurrentRound(mContext, "basket", "nba", nba);
        runStartedService(RoundEntry.buildRoundCompetitionUri(nba));
        // Each download keeps the rounds of the other competitions.
        assertEquals(ligue1Rounds, rows(RoundEntry.buildRoundCompetitionUri(ligue1), null).size());

        List<Round> rounds = new ArrayList<>();
        for (Hashtable<String, String> row : rows(RoundEntry.buildRoundCompetitionUri(nba), null)) {
            rounds.add(Round.newInstance(row));
        }
        assertTrue(rounds.size() > 1);
        Round other = null;
        for (Round round : rounds) {
            // After downloadCurrentRound only the current round carries matches; every other round
            // has none.
            assertEquals(round.isCurrent(), round.getMatches() != null);
            // Keeps the first round that is not current: with rounds current, A, B the value goes
            // null, A, A.
            other = round.isCurrent() || other != null ? other : round;
        }

        // The chosen round is then downloaded by its match day and awaited on its own uri, built
        // from its row id.
        LivescoreDownloadService.downloadRound(mContext, "basket", "nba", nba, other.getMatchDay());
        runStartedService(RoundEntry.buildRoundUri(other.getId()));
        Round downloaded = Round.newInstance(rows(RoundEntry.buildRoundUri(other.getId()), null).get(0));
        assertFalse(downloaded.getMatches().isEmpty());
        assertEquals("basket", downloaded.getMatches().get(0).getMainCompetitionId());
        LivescoreDownloadService.downloadLeague(mContext, "football", "24", ligue1);
        runStartedService(RoundEntry.buildRoundCompetitionUri(ligue1));
        // Downloading Ligue 1 again must leave the NBA round count unchanged.
        assertEquals(rounds.size(), rows(RoundEntry.buildRoundCompetitionUri(nba), null).size());
    }

    @Test
    public void rankingIsStoredOnItsCompetition() throws Exception {
        downloadCompetitions();
        LivescoreDownloadService.downloadRanking(mContext, "football", "24");
        runStartedService(CompetitionEntry.buildCompetitionUri("football", "24"));

        // Only competition 24 got a ranking, so another football competition such as 104 keeps an
        // empty one.
        assertTrue(rows(CompetitionEntry.buildCompetitionUri("football", "24"), null).get(0).get("ranking").startsWith("[{"));
        assertTrue(rows(CompetitionEntry.buildCompetitionUri("football", "104"), null).get(0).get("ranking").isEmpty());
    }

    @Test
    public void tennisRankingIsStoredOnEveryCompetitionOfItsType() throws Exception {
        downloadCompetitions();
        LivescoreDownloadService.downloadTennisRanking(mContext, "atp", "rg-m");
        runStartedService(CompetitionEntry.buildCompetitionUri("tennis", "rg-m"));

        for (Hashtable<String, String> row : rows(CompetitionEntry.CONTENT_URI, "main_competition_id = ?", "tennis")) {
            // Each tennis row must hold a ranking exactly when its ranking type is atp; the
            // competition id is the failure message.
            assertEquals(row.get("competition_id"), "atp".equals(row.get("ranking_type")), row.get("ranking").startsWith("[{"));
        }
    }

    // === Database service ===

    @Test
    public void selectingTeamsPutsTheLatestFirstAndUnselectingRemovesIt() throws Exception {
        downloadTeams();
        // Selects psg, then om, then ol, each operation run before the next, and finally unselects
        // om.
        for (String team : new String[]{"psg", "om", "ol"}) {
            LivescoreDatabaseService.setSelectedTeam(mContext, team, true);
            runDatabaseService();
        }
        LivescoreDatabaseService.setSelectedTeam(mContext, "om", false);
        runDatabaseService();

        // Latest selection first with om removed leaves ol before psg.
        assertEquals(List.of("ol", "psg"), LivescoreDirectDatabase.getSelectedTeams(mContext));
    }

    @Test
    public void removingOldMatchesAndDaysKeepsTheLastTwoWeeks() throws Exception {
        // Fifteen days old lies outside the two-week window, while the second timestamp is now.
        long old = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15);
        for (long timestamp : new long[]{old, System.currentTimeMillis()}) {
            ContentValues row = new ContentValues();
            row.put("_id", String.valueOf(timestamp));
            row.put("update_timestamp", timestamp);
            // Rows go straight into the database through the helper rather than through the
            // provider.
            LivescoreDatabaseHelper.getInstance(mContext).getWritableDatabase().insert("day", null, row);
            // The same values are reused for the match table, with _id overwritten as a number
            // instead of the day's string.
            row.put("_id", timestamp);
            LivescoreDatabaseHelper.getInstance(mContext).getWritableDatabase().insert("match", null, row);
        }
        MatchPushSave recent = new MatchPushSave();
        // Only the recent entry has a push state switched on; the old entry keeps a default
        // MatchPushSave.
        recent.setPushState(new boolean[]{true, false, false});
        LivescoreCommons.sPushesMap.put("football_recent", recent);
        LivescoreCommons.sPushesMap.put("football_old", new MatchPushSave());

        LivescoreDatabaseService.removeOldMatchesAndDays(mContext);
        runDatabaseService();

        assertEquals(1, rows(DayEntry.CONTENT_URI, null).size());
        assertEquals(1, rows(MatchEntry.CONTENT_URI, null).size());
        // Of the two entries only football_recent may survive the cleanup.
        assertEquals(List.of("football_recent"), new ArrayList<>(LivescoreCommons.sPushesMap.keySet()));
        LivescoreCommons.sPushesMap.clear();
        // The map is emptied and rebuilt from the context, so football_recent coming back shows
        // the kept entry is also stored outside the static map.
        LivescoreUtils.initializePushMap(mContext);
        assertNotNull(LivescoreCommons.sPushesMap.get("football_recent"));
    }

    // === Provider ===

    @Test
    public void providerAnswersTodayAndRefusesAnUnknownUri() {
        ContentValues day = new ContentValues();
        day.put("_id", LivescoreUtils.getCalendarDay(0));
        Uri inserted = mContext.getContentResolver().insert(DayEntry.CONTENT_URI, day);
        // Inserting a day must return the day uri built from its _id.
        assertEquals(DayEntry.buildDayUri(LivescoreUtils.getCalendarDay(0)), inserted);
        assertEquals(1, rows(DayEntry.TODAY_CONTENT_URI, null).size());

        // A path the provider does not know must make the query throw instead of returning an
        // empty cursor.
        assertThrows(UnsupportedOperationException.class, () -> mContext.getContentResolver().query(LivescoreDatabaseContract.BASE_CONTENT_URI.buildUpon().appendPath("unknown").build(), null, null, null, null));
    }
}
