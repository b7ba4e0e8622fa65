/*
 * An IntentService that turns start intents into livescore REST downloads and stores the results
 * in a local SQLite database, then signals content observers. The static download* helpers put an
 * operation code under Intent.EXTRA_TEXT, plus string or long extras, and start the service.
 * onHandleIntent reads the code, sets mOpenHelper, and hands off to a private download method that
 * enqueues a Retrofit call. Each callback writes competitions, teams, rounds, matches, calendar
 * days or rankings, either through the writable database or through the content resolver, and then
 * calls notifyChange on the matching URIs. The callbacks read mOpenHelper and update shared static
 * state in LivescoreCommons: the push key set, the team push list and the live match count.
 */
package fr.fentefen.lefigarov3.data;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Process;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.communication.LivescoreRestClient;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract.CompetitionEntry;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract.DayEntry;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract.MatchEntry;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract.RoundEntry;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract.TeamEntry;
import fr.fentefen.lefigarov3.data.model.livescore.CalendarDay;
import fr.fentefen.lefigarov3.data.model.livescore.CalendarDayCompetition;
import fr.fentefen.lefigarov3.data.model.livescore.Competition;
import fr.fentefen.lefigarov3.data.model.livescore.Match;
import fr.fentefen.lefigarov3.data.model.livescore.Player;
import fr.fentefen.lefigarov3.data.model.livescore.Round;
import fr.fentefen.lefigarov3.data.model.livescore.Team;
import fr.fentefen.lefigarov3.data.model.livescore.helper.LeagueResponse;
import fr.fentefen.lefigarov3.data.model.livescore.helper.RoundResponse;
import fr.fentefen.lefigarov3.data.model.livescore.helper.TeamHelper;
import fr.fentefen.lefigarov3.data.model.livescore.helper.TeamsResponse;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Because the calls are enqueued, each onHandleIntent returns before its network response arrives.
 * All database work happens later, in the Retrofit callbacks.
 */
public class LivescoreDownloadService extends IntentService {

    /**
     * Also passed to the IntentService constructor as the worker name, and used as the log tag.
     */
    private static final String TAG = LivescoreDownloadService.class.getSimpleName();

    /**
     * Operation codes for the EXTRA_TEXT extra, written by the static helpers and switched on in
     * onHandleIntent. None of them is 0, so an intent without the extra falls to the default case
     * and throws.
     */
    public static final int CALENDAR_DAY = 5;
    public static final int COMMENT = 6;
    public static final int COMPETITIONS = 9;
    public static final int CURRENT_ROUND = 2;
    public static final int LEAGUE = 1;
    public static final int MATCH = 4;
    public static final int RANKING = 7;
    public static final int RANKING_TENNIS = 8;
    public static final int ROUND = 3;
    public static final int TEAMS = 10;
    public static final int TEAM_MATCHES = 11;

    /**
     * Set from each handled intent. Only the dispatch switch in onHandleIntent reads it.
     */
    private int mOperationId;

    /**
     * Assigned in onHandleIntent before any call is enqueued. Every callback that opens the
     * writable database relies on that assignment having happened first.
     */
    private LivescoreDatabaseHelper mOpenHelper;

    public LivescoreDownloadService() {
        super(TAG);
    }

    /**
     * download calendar day
     */
    public static void downloadCalendarDay(Context context, String day) {
        // Any exception from building or starting the intent is dropped, so the caller gets no
        // sign that the request was not queued.
        try {
            Intent dataServiceIntent = new Intent(context, LivescoreDownloadService.class);
            dataServiceIntent.putExtra(Intent.EXTRA_TEXT, CALENDAR_DAY);
            dataServiceIntent.putExtra("day", day);
            context.startService(dataServiceIntent);
        } catch (Exception ignore) {}
    }

    /**
     * download comment
     */
    public static void downloadComment(Context context, String competition, String matchId) {
        // Unlike the calendar, competitions, match and teams helpers, this one has no try block,
        // so an exception from startService reaches the caller.
        Intent dataServiceIntent = new Intent(context, LivescoreDownloadService.class);
        dataServiceIntent.putExtra(Intent.EXTRA_TEXT, COMMENT);
        dataServiceIntent.putExtra("match_id", matchId);
        dataServiceIntent.putExtra("competition", competition);
        context.startService(dataServiceIntent);
    }

    /**
     * download competitions
     */
    public static void downloadCompetitions(Context context) {
        try {
            Intent dataServiceIntent = new Intent(context, LivescoreDownloadService.class);
            dataServiceIntent.putExtra(Intent.EXTRA_TEXT, COMPETITIONS);
            context.startService(dataServiceIntent);
        } catch (Exception ignore) {}
    }

    /**
     * download current round
     */
    public static void downloadCurrentRound(Context context, String competition, String competitionId, long internalCompetitionId) {
        // The keys written here must match the keys read in the CURRENT_ROUND case of
        // onHandleIntent. A missing internal_competition_id is read back as 0.
        Intent dataServiceIntent = new Intent(context, LivescoreDownloadService.class);
        dataServiceIntent.putExtra(Intent.EXTRA_TEXT, CURRENT_ROUND);
        dataServiceIntent.putExtra("competition", competition);
        dataServiceIntent.putExtra("competition_id", competitionId);
        dataServiceIntent.putExtra("internal_competition_id", internalCompetitionId);
        context.startService(dataServiceIntent);
    }

    /**
     * download league
     */
    public static void downloadLeague(Context context, String competition, String competitionId, long internalCompetitionId) {
        // Same three extras as the current-round request. Only the operation code differs, so the
        // service calls getLeague instead of getCurrentRound.
        Intent dataServiceIntent = new Intent(context, LivescoreDownloadService.class);
        dataServiceIntent.putExtra(Intent.EXTRA_TEXT, LEAGUE);
        dataServiceIntent.putExtra("competition", competition);
        dataServiceIntent.putExtra("competition_id", competitionId);
        dataServiceIntent.putExtra("internal_competition_id", internalCompetitionId);
        context.startService(dataServiceIntent);
    }

    /**
     * download match
     */
    public static void downloadMatch(Context context, String competition, String matchId) {
        try {
            Intent dataServiceIntent = new Intent(context, LivescoreDownloadService.class);
            dataServiceIntent.putExtra(Intent.EXTRA_TEXT, MATCH);
            dataServiceIntent.putExtra("match_id", matchId);
            dataServiceIntent.putExtra("competition", competition);
            context.startService(dataServiceIntent);
        } catch (Exception ignore) {}
    }

    /**
     * download ranking
     */
    public static void downloadRanking(Context context, String competition, String competitionId) {
        // Carries no internal id. The ranking is later written to the competition row matched by
        // main and competition id.
        Intent dataServiceIntent = new Intent(context, LivescoreDownloadService.class);
        dataServiceIntent.putExtra(Intent.EXTRA_TEXT, RANKING);
        dataServiceIntent.putExtra("competition", competition);
        dataServiceIntent.putExtra("competition_id", competitionId);
        context.startService(dataServiceIntent);
    }

    /**
     * download round
     */
    public static void downloadRound(Context context, String competition, String competitionId, long internalCompetitionId, String matchDay) {
        // match_day selects which round is fetched. The result only updates a round row that
        // already exists for this internal competition id and match day.
        Intent dataServiceIntent = new Intent(context, LivescoreDownloadService.class);
        dataServiceIntent.putExtra(Intent.EXTRA_TEXT, ROUND);
        dataServiceIntent.putExtra("competition", competition);
        dataServiceIntent.putExtra("competition_id", competitionId);
        dataServiceIntent.putExtra("internal_competition_id", internalCompetitionId);
        dataServiceIntent.putExtra("match_day", matchDay);

        context.startService(dataServiceIntent);
    }

    /**
     * download team matches
     */
    public static void downloadTeamMatches(Context context, String competitionId, String teamId) {
        // downloadTeamMatches makes no call when either extra is empty or missing.
        Intent dataServiceIntent = new Intent(context, LivescoreDownloadService.class);
        dataServiceIntent.putExtra(Intent.EXTRA_TEXT, TEAM_MATCHES);
        dataServiceIntent.putExtra("competition_id", competitionId);
        dataServiceIntent.putExtra("team_id", teamId);
        context.startService(dataServiceIntent);
    }

    /**
     * download teams
     */
    public static void downloadTeams(Context context) {
        try {
            Intent dataServiceIntent = new Intent(context, LivescoreDownloadService.class);
            dataServiceIntent.putExtra(Intent.EXTRA_TEXT, TEAMS);
            context.startService(dataServiceIntent);
        } catch (Exception ignore) {}
    }

    /**
     * download tennis ranking
     */
    public static void downloadTennisRanking(Context context, String rankingType, String competitionId) {
        // ranking_type is the only value sent to the server. competition_id is used only to build
        // the URI that gets notified afterwards.
        Intent dataServiceIntent = new Intent(context, LivescoreDownloadService.class);
        dataServiceIntent.putExtra(Intent.EXTRA_TEXT, RANKING_TENNIS);
        dataServiceIntent.putExtra("ranking_type", rankingType);
        dataServiceIntent.putExtra("competition_id", competitionId);
        context.startService(dataServiceIntent);
    }

    /**
     * insert competitions in database
     */
    private void formatCompetitions(SQLiteDatabase database, Competition competition, List<String> logos) {
        // Marks a competition as a leaf when it has neither sub-competitions nor tournaments, with
        // null and empty lists treated alike.
        if ((competition.getCompetitions() == null || competition.getCompetitions().isEmpty()) &&
                (competition.getTournaments() == null || competition.getTournaments().isEmpty())) {
            competition.setIsLeaf(true);
        }

        // Builds the push key as main id, underscore, competition id. For example, main id "A" and
        // competition id "B" give "A_B". The key is added only when both ids are present and the
        // competition reports pushes.
        if (!TextUtils.isEmpty(competition.getMainCompetitionId()) && !TextUtils.isEmpty(competition.getCompetitionId())) {
            if (competition.isHasPushes()) {
                LivescoreCommons.sHasPushesMap.add(competition.getMainCompetitionId() + "_" + competition.getCompetitionId());
            }
        }
        // Upserts by the pair (competition_id, main_competition_id). The lookup goes through the
        // content resolver, while the write uses the database handle passed in, inside the
        // caller's transaction.
        Cursor idCursor = null;
        try {
            idCursor = getContentResolver().query(CompetitionEntry.CONTENT_URI,
                    new String[]{BaseColumns._ID},
                    "competition_id = ? AND main_competition_id = ?",
                    new String[]{competition.getCompetitionId(), competition.getMainCompetitionId()},
                    null);
            if (idCursor != null && !idCursor.isClosed() && idCursor.moveToFirst()) {
                // Reuses the existing row key and stores it on the object. The children below then
                // get this key as their parent id.
                long id = Long.parseLong(UtilsLowerBase.getHashtable(idCursor).get(BaseColumns._ID));
                competition.setId(id);
                database.update("competition", competition.getContentValues(),
                        BaseColumns._ID + " = ? ",
                        new String[]{String.valueOf(id)});
            } else {
                // On insert, the row id returned by SQLite becomes the competition id, so the
                // children reference the new row.
                long id = database.insert("competition", null,
                        competition.getContentValues());
                competition.setId(id);
            }
        } catch (Exception ex) {
            // If the lookup or the write throws, the id stays at whatever value it had, and that
            // value is what the children receive as their parent id.
            if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
        } finally {
            if (idCursor != null)
                idCursor.close();
        }
        // Gathers each non-empty logo once. The same list is passed through the whole recursion.
        if (!TextUtils.isEmpty(competition.getLogo()) && !logos.contains(competition.getLogo()))
            logos.add(competition.getLogo());
        // Each child inherits the main id, the pass timestamp and the parent key before it
        // recurses. The recursive call writes these into its own row, and the stamp keeps the row
        // from being swept by the timestamp delete in downloadCompetitions.
        if (competition.getCompetitions() != null) {
            for (Competition c : competition.getCompetitions()) {
                c.setMainCompetitionId(competition.getMainCompetitionId());
                c.setUpdateTimestamp(competition.getUpdateTimestamp());
                c.setParentId(competition.getId());
                // Under the tennis main competition, a child's name is prefixed with its parent's
                // name. For example, parent "X" and child "Y" give "X - Y", and a child with an
                // empty name simply takes "X". Because the renaming is applied level by level,
                // deeper names accumulate each ancestor's prefix.
                if (!TextUtils.isEmpty(competition.getMainCompetitionId()) &&
                        competition.getMainCompetitionId().equals(LivescoreCommons.COMPETITION_TENNIS)) {
                    if (!TextUtils.isEmpty(c.getName()))
                        c.setName(competition.getName() + " - " + c.getName());
                    else
                        c.setName(competition.getName());
                }
                formatCompetitions(database, c, logos);
            }
        }
        // Tournaments inherit the same fields and recurse the same way as sub-competitions, but
        // they are never renamed.
        if (competition.getTournaments() != null) {
            for (Competition c : competition.getTournaments()) {
                c.setMainCompetitionId(competition.getMainCompetitionId());
                c.setUpdateTimestamp(competition.getUpdateTimestamp());
                c.setParentId(competition.getId());
                formatCompetitions(database, c, logos);
            }
        }
    }

    /**
     * default notify
     */
    private void defaultNotify(int operationId) {
        // Notifies the table-level URI for the operation, so observers get a signal even when the
        // writable database could not be opened. COMMENT, RANKING, RANKING_TENNIS and TEAM_MATCHES
        // match no case and notify nothing.
        switch (operationId) {
            case CURRENT_ROUND:
            case LEAGUE:
            case ROUND:
                getContentResolver().notifyChange(RoundEntry.CONTENT_URI, null);
                break;
            case MATCH:
                getContentResolver().notifyChange(MatchEntry.CONTENT_URI, null);
                break;
            case CALENDAR_DAY:
                getContentResolver().notifyChange(DayEntry.CONTENT_URI, null);
                break;
            case COMPETITIONS:
                getContentResolver().notifyChange(CompetitionEntry.CONTENT_URI, null);
                break;
            case TEAMS:
                getContentResolver().notifyChange(TeamEntry.CONTENT_URI, null);
                break;
        }
    }

    /**
     * proceed with match
     */
    private void proceedWithMatch(Match match, String mainCompetitionId, String matchId, boolean updatePlayers) {
        // A null body writes nothing and notifies nothing.
        if (match != null) {
            match.setUpdateTimestamp(System.currentTimeMillis());
            match.setMainCompetitionId(mainCompetitionId);
            match.setMatchId(matchId);
            ContentValues updatedValues;
            // True only from downloadComment, which stores just the comment content values.
            // downloadMatch passes false and stores the full match values.
            if (updatePlayers)
                updatedValues = match.getCommentsContentValues();
            else
                updatedValues = match.getContentValues();

            Cursor idCursor = null;
            // Stays -1 when no row is found or the lookup throws, and -1 sends the write down the
            // insert branch.
            long id = -1;
            try {
                // Looks up the row by the URI built from the main competition id and the match id,
                // the same URI that is notified at the end.
                idCursor = getContentResolver().query(MatchEntry.buildMatchUri(mainCompetitionId, matchId), new String[]{BaseColumns._ID}, null, null, null);
                if (idCursor != null && !idCursor.isClosed() && idCursor.moveToFirst()) {
                    id = idCursor.getLong(idCursor.getColumnIndex(BaseColumns._ID));
                }
            } catch (Exception ex) {
                if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                    ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
            } finally {
                if (idCursor != null)
                    idCursor.close();
            }

            SQLiteDatabase database;
            try {
                database = mOpenHelper.getWritableDatabase();
            } catch (Exception ex) {
                if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                    ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
                // Notifies the match table URI before giving up, so observers are not left without
                // a change signal.
                defaultNotify(MATCH);
                return;
            }
            try {
                if (id != -1) {
                    database.update("match",
                            updatedValues,
                            BaseColumns._ID + " = ?",
                            new String[]{String.valueOf(id)});
                } else {
                    database.insert("match",
                            null,
                            updatedValues);
                }
            } catch (Exception ex) {
                if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                    ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
            }

            // Runs even when the insert or update threw, because that exception is caught above.
            Uri matchUri = MatchEntry.buildMatchUri(mainCompetitionId, matchId);
            getContentResolver().notifyChange(matchUri, null);
        }
    }

    /**
     * proceed with single round result
     */
    private void proceedWithSingleRound(RoundResponse response, final String mainCompetitionId, final String competitionId, final long competitionInternalId, String matchDay) {

        // A null response writes nothing.
        if (response != null) {

            ContentValues values = new ContentValues();

            // Stamps each match with the main and competition ids, then stores the whole list as
            // one JSON string in the matches column. If the response has no matches list, only the
            // timestamp is written.
            if (response.getMatches() != null) {
                for (Match m : response.getMatches()) {
                    m.setMainCompetitionId(mainCompetitionId);
                    m.setCompetitionId(competitionId);
                }
                values.put("matches", CommonsLowerBase.sGson.toJson(response.getMatches()));
            }
            // Uses server_update_timestamp, not update_timestamp, so this write does not affect
            // the timestamp sweeps in downloadCurrentRound and downloadLeague.
            values.put("server_update_timestamp", System.currentTimeMillis());

            Cursor idCursor = null;
            try {
                // Only an existing round row for this internal competition id and match day is
                // updated. When no row matches, nothing is inserted and the response is dropped.
                idCursor = getContentResolver().query(RoundEntry.CONTENT_URI, new String[]{BaseColumns._ID},
                        "competition_id = ? AND match_day = ?",
                        new String[]{String.valueOf(competitionInternalId), matchDay}, null);
                if (idCursor != null && !idCursor.isClosed() && idCursor.moveToFirst()) {
                    long id = Long.parseLong(UtilsLowerBase.getHashtable(idCursor).get(BaseColumns._ID));
                    values.put(BaseColumns._ID, id);
                    getContentResolver().update(RoundEntry.buildRoundUri(id),
                            values, null, null);
                }
            } catch (Exception ex) {
                if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                    ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
            } finally {
                if (idCursor != null)
                    idCursor.close();
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The system can deliver a null intent to onHandleIntent. Such a call is ignored.
        if (intent == null) return;

        // Lowers the priority of the worker thread, on which the dispatch and the enqueueing run.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Defaults to 0, which matches no case and reaches the throwing default branch.
        mOperationId = intent.getIntExtra(Intent.EXTRA_TEXT, 0);
        // Fetched again for each intent. The callbacks enqueued below read this field when their
        // responses arrive.
        mOpenHelper = LivescoreDatabaseHelper.getInstance(this);
        switch (mOperationId) {
            case CALENDAR_DAY:
                String day = intent.getStringExtra("day");
                downloadCalendarDay(day);
                break;
            case COMMENT:
                String commentCompetition = intent.getStringExtra("competition");
                String commentMatchId = intent.getStringExtra("match_id");
                downloadComment(commentCompetition, commentMatchId);
                break;
            case COMPETITIONS:
                downloadCompetitions();
                break;
            case CURRENT_ROUND:
                String currentRoundCompetitionId = intent.getStringExtra("competition_id");
                long currentRoundInternalId = intent.getLongExtra("internal_competition_id", 0);
                String currentRoundCompetition = intent.getStringExtra("competition");
                downloadCurrentRound(currentRoundCompetition, currentRoundCompetitionId, currentRoundInternalId);
                break;
            case LEAGUE:
                String leagueCompetitionId = intent.getStringExtra("competition_id");
                long leagueInternalId = intent.getLongExtra("internal_competition_id", 0);
                String leagueCompetition = intent.getStringExtra("competition");
                downloadLeague(leagueCompetition, leagueCompetitionId, leagueInternalId);
                break;
            case MATCH:
                String matchCompetition = intent.getStringExtra("competition");
                String matchId = intent.getStringExtra("match_id");
                downloadMatch(matchCompetition, matchId);
                break;
            case RANKING:
                String rankingCompetitionId = intent.getStringExtra("competition_id");
                String rankingCompetition = intent.getStringExtra("competition");
                downloadRanking(rankingCompetition, rankingCompetitionId);
                break;
            case RANKING_TENNIS:
                String rankingType = intent.getStringExtra("ranking_type");
                String tennisCompetitionId = intent.getStringExtra("competition_id");
                downloadTennisRanking(rankingType, tennisCompetitionId);
                break;
            case ROUND:
                String roundCompetitionId = intent.getStringExtra("competition_id");
                String roundCompetition = intent.getStringExtra("competition");
                String matchDay = intent.getStringExtra("match_day");
                long roundInternalId = intent.getLongExtra("internal_competition_id", 0);
                downloadRound(roundCompetition, roundCompetitionId, roundInternalId, matchDay);
                break;
            case TEAM_MATCHES:
                String teamCompetitionId = intent.getStringExtra("competition_id");
                String teamId = intent.getStringExtra("team_id");
                downloadTeamMatches(teamCompetitionId, teamId);
                break;
            case TEAMS:
                downloadTeams();
                break;
            default:
                // An unknown code throws out of onHandleIntent.
                throw new UnsupportedOperationException("Download Service hasn't recognized: " + mOperationId);
        }
    }

    private void downloadCompetitions() {
        Call<Map<String, Competition>> call = LivescoreRestClient.getLivescore().getCompetitions();
        call.enqueue(new Callback<Map<String, Competition>>() {
            @Override
            public void onResponse(Call<Map<String, Competition>> call, Response<Map<String, Competition>> response) {
                // A body is read only when it is non-null and non-empty. Otherwise nothing is
                // written or notified.
                if (response != null) {
                    Map<String, Competition> data = response.body();
                    if (data != null && !data.isEmpty()) {

                        Collection<Competition> competitions = data.values();

                        // Cleared before the rebuild, and formatCompetitions refills it for every
                        // competition that reports pushes. An empty or failed response leaves the
                        // previous contents in place.
                        LivescoreCommons.sHasPushesMap.clear();

                        // One timestamp for the whole pass. Every row written below carries it,
                        // and the delete further down compares against it.
                        long updateTimestamp = System.currentTimeMillis();

                        List<String> logos = new ArrayList<>();
                        SQLiteDatabase database;
                        try {
                            database = mOpenHelper.getWritableDatabase();
                        } catch (Exception ex) {
                            if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                                ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
                            defaultNotify(COMPETITIONS);
                            return;
                        }
                        try {
                            database.beginTransaction();
                            for (Competition c : competitions) {
                                c.setUpdateTimestamp(updateTimestamp);
                                // A top-level competition is its own main competition, and
                                // formatCompetitions passes this id down to every descendant.
                                c.setMainCompetitionId(c.getCompetitionId());
                                // Invalid top-level entries are skipped along with their subtrees.
                                // Their old rows therefore keep an older timestamp and are removed
                                // by the delete below.
                                if (c.isValid())
                                    formatCompetitions(database, c, logos);
                            }

                            // Every row written in this pass carries updateTimestamp, so this
                            // removes competitions absent from the response. It runs inside the
                            // transaction: if anything throws before setTransactionSuccessful,
                            // endTransaction rolls back the writes and this delete together.
                            // Exceptions caught inside formatCompetitions do not roll anything
                            // back.
                            database.delete("competition",
                                    "update_timestamp != ?",
                                    new String[]{String.valueOf(updateTimestamp)});

                            database.setTransactionSuccessful();
                        } catch (Exception ex) {
                            if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                                ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
                        } finally {
                            // Commits only when setTransactionSuccessful was reached. Otherwise
                            // the pass is rolled back.
                            database.endTransaction();
                        }

                        logos.clear();

                        // Notifies whether the transaction committed or rolled back.
                        getContentResolver().notifyChange(CompetitionEntry.CONTENT_URI, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<Map<String, Competition>> call, Throwable t) {
                Log.w(TAG, "downloadCompetitions" + t);
            }
        });
    }

    private void downloadTeams() {
        Call<TeamsResponse> call = LivescoreRestClient.getLivescore().getTeams();
        call.enqueue(new Callback<TeamsResponse>() {
            @Override
            public void onResponse(Call<TeamsResponse> call, Response<TeamsResponse> response) {
                // Needs a non-null body. A failed request only logs in onFailure.
                if (response != null && response.body() != null) {
                    long timestamp = System.currentTimeMillis();
                    TeamsResponse teamsResponse = response.body();
                    List<Team> teamsList = new ArrayList<>();
                    // Teams already stored, keyed by id. Each row is replaced in full below, so
                    // local fields not filled in from the response are copied from the stored team
                    // here.
                    Map<String, Team> globalTeams = LivescoreDirectDatabase.getAllTeams(LivescoreDownloadService.this);
                    // Counts only valid teams. For example, helpers [valid, null, valid] get
                    // positions 1 and 2.
                    int order = 1;
                    List<TeamHelper> suggestedTeamsHelpers = teamsResponse.getSuggestedTeams();
                    // Rebuilt from the stored push subscriptions of teams that appear in this
                    // response. Teams that are missing from the response drop out of the list.
                    LivescoreCommons.sTeamPushesList.clear();
                    for (TeamHelper teamHelper : teamsResponse.getTeams()) {
                        if (teamHelper != null && teamHelper.isValid()) {
                            Team team = teamHelper.getTeam();
                            team.setPositionOrder(order++);
                            team.setUpdateTimestamp(timestamp);
                            if (globalTeams.get(team.getId()) != null) {
                                team.setMatches(globalTeams.get(team.getId()).getMatches());
                                team.setSelectedOrder(globalTeams.get(team.getId()).getSelectedOrder());
                                team.setPushSubscribed(globalTeams.get(team.getId()).isPushSubscribed());
                                team.setMatchesUpdateTimestamp(globalTeams.get(team.getId()).getMatchesUpdateTimestamp());
                                if (globalTeams.get(team.getId()).isPushSubscribed())
                                    LivescoreCommons.sTeamPushesList.add(LivescoreUtils.getTeamBaseKey(team.getCompetitionId(), team.getId()));
                            }
                            teamsList.add(team);
                        }
                    }
                    // Suggested order is the 1-based index in the suggested list. For example,
                    // suggested ids [B, A] give B 1 and A 2. Ids with no match in teamsList are
                    // ignored, and only the first team with a matching id is set.
                    if (suggestedTeamsHelpers != null) {
                        for (int i = 0; i < suggestedTeamsHelpers.size(); i++) {
                            if (suggestedTeamsHelpers.get(i) != null && !TextUtils.isEmpty(suggestedTeamsHelpers.get(i).getId())) {
                                for (Team t : teamsList) {
                                    if (t != null && !TextUtils.isEmpty(t.getId()) &&
                                            t.getId().equals(suggestedTeamsHelpers.get(i).getId())) {
                                        t.setSuggestedOrder(i + 1);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    SQLiteDatabase database;
                    try {
                        database = mOpenHelper.getWritableDatabase();
                    } catch (Exception ex) {
                        if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                            ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
                        defaultNotify(TEAMS);
                        return;
                    }
                    try {
                        database.beginTransaction();
                        for (Team t : teamsList) {
                            // CONFLICT_REPLACE deletes any row that conflicts on a unique key and
                            // inserts the new values. Fields not present in the content values do
                            // not survive, which is why the stored values are carried over above.
                            database.insertWithOnConflict("team", BaseColumns._ID, t.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                        }
                        // Removes every team row whose timestamp differs from this pass, that is,
                        // every team not in this response. It runs inside the transaction, so it
                        // is rolled back together with the inserts.
                        database.delete("team",
                                "update_timestamp != ?",
                                new String[]{String.valueOf(timestamp)});
                        database.setTransactionSuccessful();
                    } catch (Exception ex) {
                        if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                            ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
                    } finally {
                        database.endTransaction();
                    }
                    // Notifies after commit or rollback alike.
                    getContentResolver().notifyChange(TeamEntry.CONTENT_URI, null);
                    teamsList.clear();
                    if (suggestedTeamsHelpers != null)
                        suggestedTeamsHelpers.clear();
                    globalTeams.clear();
                }
            }

            @Override
            public void onFailure(Call<TeamsResponse> call, Throwable t) {
                Log.w(TAG, "downloadTeams " + t);
            }
        });
    }

    private void downloadCalendarDay(final String day) {
        // Delegates to the static variant, with this service as the context.
        downloadCalendarDayDirectly(this, day);
    }

    private void downloadComment(final String competition, final String matchId) {
        // Fetches comments for a match and stores them through proceedWithMatch with updatePlayers
        // set, so only the comment content values are written.
        Call<Match> call = LivescoreRestClient.getLivescore().getComment(competition, matchId);
        call.enqueue(new Callback<Match>() {
            @Override
            public void onResponse(Call<Match> call, Response<Match> response) {
                if (response != null) {
                    Match match = response.body();
                    // The body may be null. proceedWithMatch then does nothing.
                    proceedWithMatch(match, competition, matchId, true);
                }
            }

            @Override
            public void onFailure(Call<Match> call, Throwable t) {
                Log.w(TAG, "downloadMatch: " + matchId + " " + t);
            }
        });
    }

    private void downloadMatch(final String competition, final String matchId) {
        // Fetches the full match and stores it through proceedWithMatch with updatePlayers false,
        // so the full match content values are written.
        Call<Match> call = LivescoreRestClient.getLivescore().getMatch(competition, matchId);
        call.enqueue(new Callback<Match>() {
            @Override
            public void onResponse(Call<Match> call, Response<Match> response) {
                if (response != null) {
                    Match match = response.body();
                    proceedWithMatch(match, competition, matchId, false);
                }
            }

            @Override
            public void onFailure(Call<Match> call, Throwable t) {
                Log.w(TAG, "downloadMatch: " + matchId + " " + t);
            }
        });
    }

    private void downloadRanking(final String competition, final String competitionId) {
        // Fetches the ranking groups of one competition.
        Call<LeagueResponse> call = LivescoreRestClient.getLivescore().getRanking(competition, competitionId);
        call.enqueue(new Callback<LeagueResponse>() {
            @Override
            public void onResponse(Call<LeagueResponse> call, Response<LeagueResponse> response) {
                if (response != null) {
                    LeagueResponse leagueResponse = response.body();
                    if (leagueResponse != null) {
                        // The LeagueResponse decides whether any ranking values exist. A null
                        // result leaves the database untouched.
                        ContentValues rankingValues = leagueResponse.getRankingGroupsContentValues();
                        if (rankingValues != null) {
                            SQLiteDatabase database;
                            try {
                                database = mOpenHelper.getWritableDatabase();
                            } catch (Exception ex) {
                                if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                                    ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
                                return;
                            }
                            // If the body, the ranking values or the database is missing, nothing
                            // is notified.
                            database.update("competition", rankingValues,
                                    "main_competition_id = ? AND competition_id = ?",
                                    new String[]{competition, String.valueOf(competitionId)});
                            // Notifies only this competition's URI, not the whole table.
                            Uri competitionUri = CompetitionEntry.buildCompetitionUri(competition, competitionId);
                            getContentResolver().notifyChange(competitionUri, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LeagueResponse> call, Throwable t) {
                Log.w(TAG, "downloadRanking: " + competitionId + " " + t);
            }
        });
    }

    private void downloadTeamMatches(final String competitionId, final String teamId) {
        // With either id empty, no request is made and nothing is written.
        if (!TextUtils.isEmpty(competitionId) && !TextUtils.isEmpty(teamId)) {
            Call<List<Match>> call = LivescoreRestClient.getLivescore().getTeamMatches(competitionId, teamId);
            call.enqueue(new Callback<List<Match>>() {
                @Override
                public void onResponse(Call<List<Match>> call, Response<List<Match>> response) {
                    if (response != null && response.body() != null) {
                        List<Match> data = response.body();
                        // A TreeMap keeps the month keys sorted by their formatted string, so the
                        // stored JSON lists the months in that order. Within each month, matches
                        // keep the response order.
                        Map<String, List<Match>> values = new TreeMap<>();
                        for (Match match : data) {
                            match.setMainCompetitionId(competitionId);
                            // Each match is bucketed by the month-and-year string of its date. For
                            // example, three matches falling in two different months give two
                            // keys, holding two matches and one match.
                            String yearMonth = LivescoreCommons.LIVESCORE_YEAR_MONTH_FORMAT.format(new Date(match.getDateAsLong()));
                            if (!values.containsKey(yearMonth)) {
                                values.put(yearMonth, new ArrayList<Match>());
                            }
                            values.get(yearMonth).add(match);
                        }
                        ContentValues matchesValues = new ContentValues();
                        matchesValues.put("matches_update_timestamp", System.currentTimeMillis());
                        matchesValues.put("matches_data", CommonsLowerBase.sGson.toJson(values));
                        // Writes the grouped matches to the team row whose _ID equals teamId. This
                        // callback makes no explicit notifyChange call.
                        getContentResolver().update(TeamEntry.CONTENT_URI,
                                matchesValues, BaseColumns._ID + " = ?", new String[]{teamId});
                    }
                }

                @Override
                public void onFailure(Call<List<Match>> call, Throwable t) {
                    Log.w(TAG, "downloadTeamMatches " + t);
                }
            });
        }
    }

    private void downloadTennisRanking(final String rankingType, final String competitionId) {
        // The request carries only the ranking type. competitionId is used only for the
        // notification below.
        Call<List<Player>> call = LivescoreRestClient.getLivescore().getTennisRanking(rankingType);
        call.enqueue(new Callback<List<Player>>() {
            @Override
            public void onResponse(Call<List<Player>> call, Response<List<Player>> response) {
                if (response != null) {
                    List<Player> tennisRanking = response.body();
                    // A null body writes nothing and notifies nothing.
                    if (tennisRanking != null) {
                        Gson gson = new Gson();
                        ContentValues rankingValues = new ContentValues();
                        rankingValues.put("ranking", gson.toJson(tennisRanking));
                        SQLiteDatabase database;
                        try {
                            database = mOpenHelper.getWritableDatabase();
                        } catch (Exception ex) {
                            if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                                ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
                            return;
                        }
                        // Every competition row with this ranking_type receives the same
                        // serialized player list.
                        database.update("competition", rankingValues,
                                "ranking_type = ?",
                                new String[]{String.valueOf(rankingType)});
                        // Notifies the URI built from the tennis main competition id and
                        // competitionId.
                        Uri competitionUri = CompetitionEntry.buildCompetitionUri(LivescoreCommons.COMPETITION_TENNIS, competitionId);
                        getContentResolver().notifyChange(competitionUri, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Player>> call, Throwable t) {
                Log.w(TAG, "downloadTennisRanking: " + rankingType + " " + t);
            }
        });
    }

    private void downloadCurrentRound(final String competition, final String competitionId, final long internalCompetitionId) {
        Call<RoundResponse> call = LivescoreRestClient.getLivescore().getCurrentRound(competition, competitionId);
        call.enqueue(new Callback<RoundResponse>() {
            @Override
            public void onResponse(Call<RoundResponse> call, Response<RoundResponse> response) {
                if (response != null) {

                    RoundResponse roundResponse = response.body();
                    // Needs both the round list and the current match day. If either is missing,
                    // the callback returns without writing or notifying.
                    if (roundResponse != null && roundResponse.getAllRounds() != null) {

                        if (roundResponse.getCurrentMatchDay() == null) return;

                        long timestamp = System.currentTimeMillis();
                        // Positions follow the order of the response list, starting at 0.
                        int order = 0;

                        String currentMatchDay = roundResponse.getCurrentMatchDay();

                        SQLiteDatabase database;
                        try {
                            database = mOpenHelper.getWritableDatabase();
                        } catch (Exception ex) {
                            if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                                ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
                            defaultNotify(ROUND);
                            return;
                        }

                        for (String matchDay : roundResponse.getAllRounds()) {
                            ContentValues values = new ContentValues();
                            values.put("position", order++);
                            values.put("update_timestamp", timestamp);
                            values.put("competition_id", internalCompetitionId);
                            // Exactly the rounds equal to the current match day are flagged. For
                            // example, rounds ["1","2","3"] with current "2" give positions 0, 1,
                            // 2 and current flags false, true, false.
                            values.put("current", currentMatchDay.equals(matchDay));
                            values.put("match_day", matchDay);

                            Cursor idCursor = null;
                            try {
                                // Upserts each round by internal competition id and match day. The
                                // lookup uses the content resolver and the write uses the database
                                // directly.
                                idCursor = getContentResolver().query(RoundEntry.CONTENT_URI,
                                        new String[]{BaseColumns._ID},
                                        "competition_id = ? AND match_day = ?",
                                        new String[]{String.valueOf(internalCompetitionId), matchDay},
                                        null);
                                if (idCursor != null && !idCursor.isClosed() && idCursor.moveToFirst()) {
                                    long idData = Long.parseLong(UtilsLowerBase.getHashtable(idCursor).get(BaseColumns._ID));
                                    database.update("round", values,
                                            BaseColumns._ID + " = ?",
                                            new String[]{String.valueOf(idData)});
                                } else
                                    database.insert("round",
                                            null,
                                            values);
                            } catch (Exception ex) {
                                if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                                    ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
                            } finally {
                                if (idCursor != null)
                                    idCursor.close();
                            }
                        }
                        // Every round row of this competition whose update_timestamp differs
                        // from this pass is removed; other competitions keep theirs.
                        // proceedWithSingleRound runs after it and sets server_update_timestamp,
                        // not update_timestamp, so the rows it touches keep this pass's stamp.
                        database.delete("round",
                                "competition_id = ? AND update_timestamp != ?",
                                new String[]{String.valueOf(internalCompetitionId), String.valueOf(timestamp)});
                        // Must come after the loop, because proceedWithSingleRound only updates an
                        // existing row and the current round's row is created above. It stores the
                        // matches carried in this same response under the current match day.
                        proceedWithSingleRound(roundResponse, competition, competitionId, internalCompetitionId, currentMatchDay);
                        // Notifies the rounds of this competition as a whole, after the sweep and
                        // the match update.
                        Uri competitionUri = RoundEntry.buildRoundCompetitionUri(internalCompetitionId);
                        getContentResolver().notifyChange(competitionUri, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<RoundResponse> call, Throwable t) {
                Log.w(TAG, "downloadCurrentRound: " + competitionId + " " + t);
            }
        });
    }

    private void downloadLeague(final String competition, final String competitionId, final long internalCompetitionId) {
        Call<LeagueResponse> call = LivescoreRestClient.getLivescore().getLeague(competition, competitionId);
        call.enqueue(new Callback<LeagueResponse>() {
            @Override
            public void onResponse(Call<LeagueResponse> call, Response<LeagueResponse> response) {

                if (response != null) {
                    LeagueResponse leagueResponse = response.body();
                    // Needs a round list. Unlike downloadCurrentRound, a null current match day is
                    // allowed, and then no round is flagged.
                    if (leagueResponse != null && leagueResponse.getRounds() != null) {

                        long timestamp = System.currentTimeMillis();

                        int order = 0;

                        String currentMatchDay = leagueResponse.getCurrentMatchDay();

                        SQLiteDatabase database;
                        try {
                            database = mOpenHelper.getWritableDatabase();
                        } catch (Exception ex) {
                            if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                                ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
                            defaultNotify(LEAGUE);
                            return;
                        }

                        for (Round r : leagueResponse.getRounds()) {
                            // Same per-pass scheme as downloadCurrentRound: 0-based position in
                            // response order, one timestamp per pass, and the internal competition
                            // key as the round's competition id.
                            r.setPosition(order++);
                            r.setMatchesInfo(competition, competitionId);
                            r.setUpdateTimestamp(timestamp);
                            r.setCompetitionId(internalCompetitionId);
                            // Only sets the flag to true. No round is explicitly cleared here, so
                            // each round's default value decides the other rounds' flags.
                            if (r.getMatchDay().equals(currentMatchDay))
                                r.setIsCurrent(true);
                            Cursor idCursor = null;
                            try {
                                idCursor = getContentResolver().query(RoundEntry.CONTENT_URI,
                                        new String[]{BaseColumns._ID},
                                        "competition_id = ? AND match_day = ?",
                                        new String[]{String.valueOf(internalCompetitionId), r.getMatchDay()},
                                        null);

                                // Carries an existing row key onto the round, so the replace below
                                // targets that row instead of adding a second row for the same
                                // match day.
                                if (idCursor != null && !idCursor.isClosed() && idCursor.moveToFirst())
                                    r.setId(Long.parseLong(UtilsLowerBase.getHashtable(idCursor).get(BaseColumns._ID)));
                            } catch (Exception ex) {
                                if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                                    ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
                            } finally {
                                if (idCursor != null)
                                    idCursor.close();
                            }
                            try {
                                // The id returned by the replace is used to notify each round's
                                // own URI as it is written.
                                long id = database.insertWithOnConflict("round",
                                        BaseColumns._ID, r.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                                Uri roundUri = RoundEntry.buildRoundUri(id);
                                getContentResolver().notifyChange(roundUri, null);
                            } catch (Exception ex) {
                                if (getApplicationContext() instanceof LeFigaroApplicationInterface)
                                    ((LeFigaroApplicationInterface) getApplicationContext()).handleException(ex);
                            }
                        }

                        // Stores the league's ranking groups on the competition row, matched by
                        // internal key. downloadRanking, by contrast, matches by main and
                        // competition id.
                        ContentValues rankingValues = leagueResponse.getRankingGroupsContentValues();
                        if (rankingValues != null) {
                            database.update("competition", rankingValues,
                                    BaseColumns._ID + " = ?",
                                    new String[]{String.valueOf(internalCompetitionId)});
                            Uri competitionUri = CompetitionEntry.buildCompetitionUri(competition, competitionId);
                            getContentResolver().notifyChange(competitionUri, null);
                        }

                        // As in downloadCurrentRound, any round row of this competition not
                        // rewritten in this pass is removed.
                        database.delete("round",
                                "competition_id = ? AND update_timestamp != ?",
                                new String[]{String.valueOf(internalCompetitionId), String.valueOf(timestamp)});
                        Uri competitionUri = RoundEntry.buildRoundCompetitionUri(internalCompetitionId);
                        getContentResolver().notifyChange(competitionUri, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<LeagueResponse> call, Throwable t) {
                Log.w(TAG, "downloadLeague: " + competitionId + " " + t);
            }
        });
    }

    private void downloadRound(final String competition, final String competitionId, final long internalCompetitionId, final String matchDay) {
        // Fetches one match day. proceedWithSingleRound then updates that round's stored matches
        // only if the round row already exists.
        Call<RoundResponse> call = LivescoreRestClient.getLivescore().getRound(competition, competitionId, matchDay);
        call.enqueue(new Callback<RoundResponse>() {
            @Override
            public void onResponse(Call<RoundResponse> call, Response<RoundResponse> response) {
                if (response != null) {
                    RoundResponse roundResponse = response.body();
                    proceedWithSingleRound(roundResponse, competition, competitionId, internalCompetitionId, matchDay);
                }
            }

            @Override
            public void onFailure(Call<RoundResponse> call, Throwable t) {
                Log.w(TAG, "downloadRound: " + competitionId + " " + t);
            }
        });
    }

    /**
     * download calendar day in background thread
     */
    public static void downloadCalendarDayDirectly(final Context context, final String day) {
        // Static so it can run with any context, without a service instance. The service's own
        // calendar path simply calls it. The database helper is obtained from the given context.
        Call<Map<String, CalendarDayCompetition>> call = LivescoreRestClient.getLivescore().getCalendarDay(day);
        call.enqueue(new Callback<Map<String, CalendarDayCompetition>>() {
            @Override
            public void onFailure(Call<Map<String, CalendarDayCompetition>> call, Throwable t) {
                Log.w(TAG, "downloadCalendarDay: " + day + " " + t);
                // On network failure the day URI is still notified, so observers of this day get a
                // signal.
                context.getContentResolver().notifyChange(DayEntry.buildDayUri(day), null);
            }

            @Override
            public void onResponse(Call<Map<String, CalendarDayCompetition>> call, Response<Map<String, CalendarDayCompetition>> response) {
                if (response != null) {
                    Map<String, CalendarDayCompetition> data = response.body();
                    if (data != null) {

                        // Drops competitions whose id fails LivescoreUtils.isValid.
                        // iterator.remove is used because removing through the map while iterating
                        // its key set would throw ConcurrentModificationException.
                        for (Iterator<String> iterator = data.keySet().iterator(); iterator.hasNext(); ) {
                            String key = iterator.next();
                            CalendarDayCompetition competition = data.get(key);
                            if (!LivescoreUtils.isValid(competition.getId()))
                                iterator.remove();
                        }

                        // Total ongoing matches across the kept competitions. setMatchesType is
                        // called on each competition before its count is read.
                        int live = 0;
                        for (CalendarDayCompetition c : data.values()) {
                            c.setMatchesType();
                            live += c.getOnGoingMatches();
                        }

                        // Only for today's day string, as returned by getCalendarDay(0), is the
                        // shared live count replaced and a local broadcast sent. Other days leave
                        // the live count unchanged.
                        if (LivescoreUtils.getCalendarDay(0).equals(day)) {
                            LivescoreCommons.sLiveMatches = live;
                            Intent intent = new Intent(LivescoreCommons.ACTION_BROADCAST_LIVE_MATCHES_CHANGED);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }

                        // Wraps the filtered map, the day and a fresh timestamp into a single row
                        // for the day table.
                        CalendarDay calendarDay = new CalendarDay();
                        calendarDay.setDate(day);
                        calendarDay.setData(data);

                        calendarDay.setUpdateTimestamp(System.currentTimeMillis());

                        SQLiteDatabase database;
                        try {
                            database = LivescoreDatabaseHelper.getInstance(context).getWritableDatabase();
                        } catch (Exception ex) {
                            if (context.getApplicationContext() instanceof LeFigaroApplicationInterface)
                                ((LeFigaroApplicationInterface) context.getApplicationContext()).handleException(ex);
                            context.getContentResolver().notifyChange(DayEntry.buildDayUri(day), null);
                            return;
                        }
                        try {
                            // CONFLICT_REPLACE replaces any existing row that conflicts on a
                            // unique key with the new one.
                            database.insertWithOnConflict("day",
                                    BaseColumns._ID, calendarDay.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                        } catch (Exception ex) {
                            if (context.getApplicationContext() instanceof LeFigaroApplicationInterface)
                                ((LeFigaroApplicationInterface) context.getApplicationContext()).handleException(ex);
                        }

                        // The day URI is always notified. Today's URI is notified as well when
                        // this day is today.
                        List<Uri> uris = new ArrayList<>();
                        uris.add(DayEntry.buildDayUri(day));
                        if (day.equals(LivescoreUtils.getCalendarDay(0)))
                            uris.add(DayEntry.TODAY_CONTENT_URI);
                        for (Uri uri : uris)
                            context.getContentResolver().notifyChange(uri, null);
                    } else
                        context.getContentResolver().notifyChange(DayEntry.buildDayUri(day), null);
                }
            }
        });

    }
}
