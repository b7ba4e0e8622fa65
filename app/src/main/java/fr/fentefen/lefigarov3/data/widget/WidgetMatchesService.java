/*
 * Supplies the rows of the matches widget's collection view. Each factory starts a CursorLoader on
 * today's day entry in onCreate. When a load completes, it turns the first cursor row into a
 * CalendarDay, swaps in its match list and tells the widget its data changed, so the host re-reads
 * getCount and getViewAt. Each match becomes one row whose layout depends on competition type
 * (tennis or other) and state (not started or not). The row carries scores, colours and names,
 * plus a fill-in intent for the click template the provider sets. The static time format is shared
 * by all factories and is used here only inside synchronized blocks.
 */
package fr.fentefen.lefigarov3.data.widget;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract;
import fr.fentefen.lefigarov3.data.model.livescore.CalendarDay;
import fr.fentefen.lefigarov3.data.model.livescore.Match;
import fr.fentefen.lefigarov3.data.model.livescore.Player;
import fr.fentefen.lefigarov3.data.model.livescore.Team;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.Utils;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WidgetMatchesService extends RemoteViewsService {
    /**
     * Formats a start of 20:45 as 20H45, the quoted H being literal; SimpleDateFormat is not
     * thread-safe and this instance is static, hence the locks.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH'H'mm", Locale.FRANCE);

    /**
     * Row 0 is the home side's set cells and row 1 the away side's, five each, so at most five
     * sets can show.
     */
    private static final int TENNIS_SETS_IDS[][] = new int[][]{
                    {R.id.home_set1, R.id.home_set2, R.id.home_set3, R.id.home_set4, R.id.home_set5},
                    {R.id.away_set1, R.id.away_set2, R.id.away_set3, R.id.away_set4, R.id.away_set5}};

    /**
     * Same home/away rows, with two name slots per side for doubles pairs.
     */
    private static final int TENNIS_NAMES_IDS[][] = new int[][]{
                    {R.id.home_player_name1, R.id.home_player_name2},
                    {R.id.away_player_name1, R.id.away_player_name2}};

    static SimpleDateFormat getTimeFormat() {
        return TIME_FORMAT;
    }

    static int[][] getTennisSetsIds() {
        return TENNIS_SETS_IDS;
    }

    static int[][] getTennisNamesIds() {
        return TENNIS_NAMES_IDS;
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetViewsFactory(intent);
    }

    /**
     * Built for each service intent the host binds, which the provider makes unique per widget; it
     * owns its loader and its current match list.
     */
    private class WidgetViewsFactory implements RemoteViewsFactory, Loader.OnLoadCompleteListener<Cursor> {
        private CursorLoader mCursorLoader;
        /**
         * The widget to notify after a load; INVALID_APPWIDGET_ID when the intent lacks the extra.
         */
        private int mAppWidgetId;
        /**
         * Starts empty so the single empty row shows until the first load; onLoadComplete replaces
         * it rather than filling it.
         */
        private List<Match> mMatches = new ArrayList<>();
        private CalendarDay mCalendarDay;

        public WidgetViewsFactory(Intent intent) {
            mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        @Override
        public int getCount() {
            // Never zero, so the placeholder row appears: 0 matches give 1 row, 3 matches give 3.
            return mMatches.size() > 0 ? mMatches.size() : 1;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the five row layouts used below: tennis not started, tennis, other not
            // started, other, and the empty item.
            return 5;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null lets the host use its default loading view.
            return null;
        }

        @Override
        public void onCreate() {
            // The load is asynchronous, so rows appear only once onLoadComplete fires.
            setupCursorLoader();
        }

        /**
         * Empty because onLoadComplete swaps the list in before notifying.
         */
        @Override
        public void onDataSetChanged() {
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Also covers the single row getCount reports when the list is empty. One list is read,
            // as a load can replace mMatches meanwhile.
            List<Match> matches = mMatches;
            if (matches.size() > position) {
                return createRemoteViews(matches.get(position));
            }
            return new RemoteViews("com.sport24.android", R.layout.widget_matches_empty_item);
        }

        @Override
        public void onDestroy() {
            // Clears the data and, via releaseCursorLoader, stops further load callbacks.
            mCalendarDay = null;
            mMatches.clear();
            releaseCursorLoader();
        }

        @Override
        public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
            // A null, closed or empty cursor leaves the previous list and the widget untouched;
            // only the first row is read.
            if (data != null && !data.isClosed() && data.moveToFirst()) {
                mCalendarDay = CalendarDay.newInstance(UtilsLowerBase.getHashtable(data));
                // A new list is assigned rather than the old one refilled, so getViewAt keeps a
                // consistent list.
                mMatches = mCalendarDay.getAllMatches();
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                appWidgetManager.notifyAppWidgetViewDataChanged(mAppWidgetId, R.id.widget_view);
            }
        }

        private void setupCursorLoader() {
            // No projection, selection or sort, so every column of today's entry is loaded.
            mCursorLoader = new CursorLoader(getApplicationContext(),
                    LivescoreDatabaseContract.DayEntry.TODAY_CONTENT_URI, null, null, null, null);
            // The loader runs outside a LoaderManager, so this factory drives it by hand: start
            // here, unregister and reset in releaseCursorLoader.
            mCursorLoader.registerListener(LivescoreCommons.LOADER_CALENDAR, this);
            mCursorLoader.startLoading();
        }

        private void releaseCursorLoader() {
            if (mCursorLoader != null) {
                // Unregistering first stops a load that ends during teardown from reaching
                // onLoadComplete; cancelLoad drops a running query, stopLoading ends observation
                // and reset releases the cursor.
                mCursorLoader.unregisterListener(this);
                mCursorLoader.cancelLoad();
                mCursorLoader.stopLoading();
                mCursorLoader.reset();
            }
        }

        private RemoteViews createRemoteViews(Match match) {
            RemoteViews views = null;
            // Tennis gets set-by-set layouts; every other competition type shares the score
            // layouts in the default branch.
            switch (LivescoreUtils.getCompetitionType(match.getMainCompetitionId())) {
                case TENNIS:
                    switch (match.getState()) {
                        case NOT_STARTED:
                            views = new RemoteViews("com.sport24.android", R.layout.widget_tennis_not_started_item);
                            synchronized (TIME_FORMAT) {
                                views.setTextViewText(R.id.hour, TIME_FORMAT.format(new Date(match.getDateAsLong())));
                            }
                            // Names are filled only when exactly two teams exist; otherwise the
                            // layout keeps its defaults.
                            if (match.getTeams() != null && match.getTeams().size() == 2) {
                                proceedWithTennisTeam(views, match.getTeams().get(0).getTennisPlayers(), 0);
                                proceedWithTennisTeam(views, match.getTeams().get(1).getTennisPlayers(), 1);
                            }
                            break;
                        default:
                            views = new RemoteViews("com.sport24.android", R.layout.widget_tennis_item);
                            if (match.getTeams() != null && match.getTeams().size() == 2) {
                                for (int team = 0; team < 2; team++) {
                                    Team oTeam = match.getTeams().get(team);
                                    proceedWithTennisTeam(views, oTeam.getTennisPlayers(), team);
                                    // Stops at the smaller of the match's set count and the five
                                    // cells: a three-set match fills set1 to set3, and the loop
                                    // below hides set4 and set5.
                                    for (int i = 0; i < match.getMaximumSets() && i < WidgetMatchesService.getTennisSetsIds()[team].length; i++) {
                                        views.setTextViewText(WidgetMatchesService.getTennisSetsIds()[team][i], oTeam.getGameResult(i));
                                        views.setViewVisibility(WidgetMatchesService.getTennisSetsIds()[team][i], View.VISIBLE);
                                        // A doubles side uses smaller digits, 14sp against 19sp
                                        // for singles.
                                        if (oTeam.getTennisPlayers().size() == 2) {
                                            views.setTextViewTextSize(WidgetMatchesService.getTennisSetsIds()[team][i], COMPLEX_UNIT_SP, 14);
                                        } else {
                                            views.setTextViewTextSize(WidgetMatchesService.getTennisSetsIds()[team][i], COMPLEX_UNIT_SP, 19);
                                        }
                                        // While ongoing every set is in the primary colour;
                                        // otherwise each set is compared with the other side's
                                        // same set.
                                        if (match.getState() == Match.STATE.ONGOING) {
                                            views.setTextColor(WidgetMatchesService.getTennisSetsIds()[team][i], getResources().getColor(R.color.primary_sport));
                                        } else {
                                            try {
                                                // (team+1)%2 picks the opposite side, 0 to 1 and 1
                                                // to 0; a non-numeric result throws here, is
                                                // handled, and leaves that cell's colour unchanged.
                                                int set = Integer.parseInt(match.getTeams().get(team).getGameResult(i));
                                                int otherSet = Integer.parseInt(match.getTeams().get((team+1)%2).getGameResult(i));
                                                // Lower score gets sport_gray_27, higher or equal
                                                // sport_gray_1: a 4 to 6 set greys the home cell and
                                                // keeps the away one in gray_1.
                                                if (set < otherSet) {
                                                    views.setTextColor(WidgetMatchesService.getTennisSetsIds()[team][i], getResources().getColor(R.color.sport_gray_27));
                                                } else {
                                                    views.setTextColor(WidgetMatchesService.getTennisSetsIds()[team][i], getResources().getColor(R.color.sport_gray_1));
                                                }
                                            } catch (Exception e) { Utils.handleException(e); }
                                        }
                                    }
                                    // Hides cells past the set count; with five or more sets it
                                    // does nothing.
                                    for (int i = match.getMaximumSets(); i < WidgetMatchesService.getTennisSetsIds()[team].length; i++) {
                                        views.setViewVisibility(WidgetMatchesService.getTennisSetsIds()[team][i], View.GONE);
                                    }
                                }
                            }
                            break;
                    }
                    break;
                default:
                    switch (match.getState()) {
                        case NOT_STARTED:
                            views = new RemoteViews("com.sport24.android", R.layout.widget_match_not_started_item);
                            synchronized (TIME_FORMAT) {
                                views.setTextViewText(R.id.hour, TIME_FORMAT.format(new Date(match.getDateAsLong())));
                            }
                            break;
                        default:
                            views = new RemoteViews("com.sport24.android", R.layout.widget_match_item);
                            if (match.getTeams() != null && match.getTeams().size() == 2) {
                                views.setTextViewText(R.id.home_result, String.valueOf(match.getTeams().get(0).getScore()));
                                views.setTextViewText(R.id.away_result, String.valueOf(match.getTeams().get(1).getScore()));
                                if (match.getState() == Match.STATE.ONGOING) {
                                    views.setTextColor(R.id.home_result, getResources().getColor(R.color.primary_sport));
                                    views.setTextColor(R.id.away_result, getResources().getColor(R.color.primary_sport));
                                    views.setTextColor(R.id.line, getResources().getColor(R.color.primary_sport));
                                } else {
                                    // Each side is compared on its own, so a draw leaves both in
                                    // sport_gray_1 and a 2 to 1 result greys only the away score.
                                    if (match.getTeams().get(0).getScore() < match.getTeams().get(1).getScore()) {
                                        views.setTextColor(R.id.home_result, getResources().getColor(R.color.sport_gray_27));
                                    } else {
                                        views.setTextColor(R.id.home_result, getResources().getColor(R.color.sport_gray_1));
                                    }
                                    if (match.getTeams().get(1).getScore() < match.getTeams().get(0).getScore()) {
                                        views.setTextColor(R.id.away_result, getResources().getColor(R.color.sport_gray_27));
                                    } else {
                                        views.setTextColor(R.id.away_result, getResources().getColor(R.color.sport_gray_1));
                                    }
                                }
                            }
                            break;
                    }
                    // Applies to both non-tennis layouts, started or not.
                    if (match.getTeams() != null && match.getTeams().size() == 2) {
                        views.setTextViewText(R.id.home_text, match.getTeams().get(0).getName());
                        views.setTextViewText(R.id.away_text, match.getTeams().get(1).getName());
                    }
                    break;
            }
            views.setTextViewText(R.id.competition, match.getCompetitionName());
            // The host merges this into the MatchActivity template set by the provider, so a tap
            // opens that activity with these extras.
            Intent fillInIntent = new Intent();
            fillInIntent.putExtra("competition", match.getMainCompetitionId());
            fillInIntent.putExtra("competition_id", match.getCompetitionId());
            fillInIntent.putExtra("has_comments", match.hasComments());
            if (match.hasDetails()) {
                fillInIntent.putExtra("match_id", match.getMatchId());
            } else {
                // The cast selects the String overload, so match_id is present but null for a
                // match without details.
                fillInIntent.putExtra("match_id", (String) null);
            }
            views.setOnClickFillInIntent(R.id.widget_item, fillInIntent);
            return views;
        }

        /**
         * Shows up to two surnames for one side: one player gives name1 at 13sp with name2 gone,
         * two give both at 11sp; a null or empty list leaves the side untouched.
         */
        private void proceedWithTennisTeam(RemoteViews views, List<Player> oTennisPlayers, int team) {
            if (oTennisPlayers != null && oTennisPlayers.size() > 0) {
                for (int i = 0; i < oTennisPlayers.size() && i < 2; i++) {
                    views.setViewVisibility(WidgetMatchesService.getTennisNamesIds()[team][i], View.VISIBLE);
                    views.setTextViewText(WidgetMatchesService.getTennisNamesIds()[team][i], oTennisPlayers.get(i).getLastName());
                    if (oTennisPlayers.size() == 2) {
                        views.setTextViewTextSize(WidgetMatchesService.getTennisNamesIds()[team][i], COMPLEX_UNIT_SP, 11);
                    } else {
                        views.setTextViewTextSize(WidgetMatchesService.getTennisNamesIds()[team][i], COMPLEX_UNIT_SP, 13);
                    }
                }
                // Starts at the player count, so it hides slot 2 for one player and nothing for
                // two or more.
                for (int i = oTennisPlayers.size(); i < 2; i++) {
                    views.setViewVisibility(WidgetMatchesService.getTennisNamesIds()[team][i], View.GONE);
                }
            }
        }
    }
}
