/*
 * Shows home-versus-away match statistics for one match. Arguments or saved state set the match
 * and competition ids, onActivityCreated starts a CursorLoader keyed on the match id, and each
 * finished load turns the cursor's first row into a Match held in mMatch. loadViews then writes
 * that match's two team statistics into views found by id on the fragment's layout. mMatchId must
 * already be set when the loader starts, because both getLoaderId and the query URI use it.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore.details;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract;
import fr.fentefen.lefigarov3.data.model.livescore.Match;
import fr.fentefen.lefigarov3.data.model.livescore.Statistics;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;
import fr.fentefen.livescore.R;

/**
 * Home-versus-away match statistics: counts, proportion bars and possession, read from the match
 * row's teams.
 */
public class StatisticsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = StatisticsFragment.class.getSimpleName();

    private String mMatchId;
    private String mCompetition;
    /**
     * Holds the latest loaded match. It is replaced on every finished load and read only by
     * loadViews, so the views always show the most recent row.
     */
    private Match mMatch;

    /**
     * Android recreates fragments through this public no-argument constructor, so the ids reach
     * the fragment through arguments or saved state rather than constructor parameters.
     */
    public StatisticsFragment() {}

    /**
     * Fills the statistics views from mMatch. It returns without writing anything when the
     * fragment has no activity or view yet, or when no match has been loaded, so calling it early
     * is harmless.
     */
    private void loadViews() {
        if (getActivity() != null && getView() != null && mMatch != null && mMatch.getTeams() != null) {
            // Needs exactly two teams with statistics. Index 0 is treated as home and index 1 as
            // away; anything else leaves the views untouched.
            if (mMatch.getTeams().size() == 2 && mMatch.getTeams().get(0) != null && mMatch.getTeams().get(0).getStatistics() != null &&
                            mMatch.getTeams().get(1) != null && mMatch.getTeams().get(1).getStatistics() != null) {

                // Each count bar below uses home plus away as its maximum and the home count as
                // its progress. For example, 6 home corners against 2 away give max 8 and progress
                // 6, a bar three quarters full. When both counts are 0, max and progress are both
                // 0.
                Statistics statisticsHome = mMatch.getTeams().get(0).getStatistics();
                // Possession works differently from the count bars: it uses a fixed maximum of 100
                // with the away value as progress, and its labels are moved by padding.
                Statistics statisticsAway = mMatch.getTeams().get(1).getStatistics();

                ((TextView) getView().findViewById(R.id.statistics_corners_home)).setText(String.valueOf(statisticsHome.getCornerKicks()));
                ((TextView) getView().findViewById(R.id.statistics_fouls_home)).setText(String.valueOf(statisticsHome.getFouls()));
                ((TextView) getView().findViewById(R.id.statistics_offsides_home)).setText(String.valueOf(statisticsHome.getOffside()));

                ((TextView) getView().findViewById(R.id.statistics_corners_away)).setText(String.valueOf(statisticsAway.getCornerKicks()));
                ((TextView) getView().findViewById(R.id.statistics_fouls_away)).setText(String.valueOf(statisticsAway.getFouls()));
                ((TextView) getView().findViewById(R.id.statistics_offsides_away)).setText(String.valueOf(statisticsAway.getOffside()));

                ((ProgressBar) getView().findViewById(R.id.statistics_corners_progressbar)).setMax(statisticsHome.getCornerKicks() + statisticsAway.getCornerKicks());
                ((ProgressBar) getView().findViewById(R.id.statistics_corners_progressbar)).setProgress(statisticsHome.getCornerKicks());

                ((ProgressBar) getView().findViewById(R.id.statistics_fouls_progressbar)).setMax(statisticsHome.getFouls() + statisticsAway.getFouls());
                ((ProgressBar) getView().findViewById(R.id.statistics_fouls_progressbar)).setProgress(statisticsHome.getFouls());

                ((ProgressBar) getView().findViewById(R.id.statistics_offsides_progressbar)).setMax(statisticsHome.getOffside() + statisticsAway.getOffside());
                ((ProgressBar) getView().findViewById(R.id.statistics_offsides_progressbar)).setProgress(statisticsHome.getOffside());

                ((ProgressBar) getView().findViewById(R.id.possession_progressbar)).setMax(100);
                ((ProgressBar) getView().findViewById(R.id.possession_progressbar)).setProgress(statisticsAway.getPossession());
                ((TextView) getView().findViewById(R.id.statistics_possession_home)).setText(statisticsHome.getPossession() + "%");
                ((TextView) getView().findViewById(R.id.statistics_possession_away)).setText(statisticsAway.getPossession() + "%");
                // Shifts the possession labels in proportion to how far home possession is from
                // 50. For example, 70% with a 20px maximum gives |50-70|*20/50 = 8px, and 0% or
                // 100% gives the full maximum. Multiplying before dividing keeps integer
                // precision.
                int paddingMargin = Math.abs(50 - statisticsHome.getPossession()) * getResources().getDimensionPixelSize(R.dimen.statistics_maximum_margin_value_movement) / 50;
                // The side with more possession gets top padding and the other gets bottom
                // padding. At exactly 50 both paddings are 0, whichever branch runs.
                if (statisticsHome.getPossession() > 50) {
                    getView().findViewById(R.id.statistics_possession_home).setPadding(0, paddingMargin, 0, 0);
                    getView().findViewById(R.id.statistics_possession_away).setPadding(0, 0, 0, paddingMargin);
                } else {
                    getView().findViewById(R.id.statistics_possession_home).setPadding(0, 0, 0, paddingMargin);
                    getView().findViewById(R.id.statistics_possession_away).setPadding(0, paddingMargin, 0, 0);
                }

                ((TextView) getView().findViewById(R.id.statistics_total_shoots_home)).setText(String.valueOf(statisticsHome.getShotOffTarget()));
                ((TextView) getView().findViewById(R.id.statistics_shoots_bar_home)).setText(String.valueOf(statisticsHome.getShotOnBar()));
                ((TextView) getView().findViewById(R.id.statistics_shoots_on_target_home)).setText(String.valueOf(statisticsHome.getShotOnTarget()));

                ((TextView) getView().findViewById(R.id.statistics_total_shoots_away)).setText(String.valueOf(statisticsAway.getShotOffTarget()));
                ((TextView) getView().findViewById(R.id.statistics_shoots_bar_away)).setText(String.valueOf(statisticsAway.getShotOnBar()));
                ((TextView) getView().findViewById(R.id.statistics_shoots_on_targets_away)).setText(String.valueOf(statisticsAway.getShotOnTarget()));
            }
        }
    }

    /**
     * These argument keys must match the ones read in populateArguments and restoreState.
     */
    public static StatisticsFragment newInstance(String competition, String matchId) {
        // The bundle survives recreation, so populateArguments can read the ids back from it.
        StatisticsFragment fragment = new StatisticsFragment();

        Bundle args = new Bundle();
        args.putString("match_id", matchId);
        args.putString("competition", competition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initLoader reuses a loader that already exists with the same id, so a recreated fragment
        // gets the cached cursor again instead of starting a new query.
        super.onActivityCreated(savedInstanceState);
        // The loader id depends on mMatchId, so the match id must be set by now.
        LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Requests with any other id get null. Only the id computed from the current match id is
        // served.
        if (id == getLoaderId()) {
            // The URI alone selects the match, so no selection, arguments or sort order are
            // passed. The teams column carries the statistics read by loadViews.
            return new CursorLoader(getActivity(),
                    LivescoreDatabaseContract.MatchEntry.buildMatchUri(mCompetition, mMatchId),
                    new String[]{"maximum_sets",
                            "competition_id",
                            "date",
                            "status",
                            "teams"},
                    null,
                    null,
                    null);
        }
        return null;
    }

    @Override
    protected void populateArguments(Bundle args) {
        mMatchId = args.getString("match_id");
        mCompetition = args.getString("competition");
    }

    @Override
    protected void restoreState(Bundle state) {
        // Uses the same keys that saveState writes. A mismatch would leave mMatchId null, and
        // getLoaderId would then throw.
        mMatchId = state.getString("match_id");
        mCompetition = state.getString("competition");
    }

    @Override
    protected void saveState(Bundle state) {
        state.putString("match_id", mMatchId);
        state.putString("competition", mCompetition);
    }

    /**
     * Each delivery rebuilds mMatch and refreshes the views, so a change to the match row shows up
     * without any extra call.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Cursors for another loader id, and closed or empty cursors, are ignored. In that case
        // mMatch keeps its previous value and the views stay as they were.
        if (loader.getId() == getLoaderId() && cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            // Builds the match from the first row only. The view is filled again on every reload.
            mMatch = Match.newInstance(UtilsLowerBase.getHashtable(cursor));
            loadViews();
        }
    }


    /**
     * Nothing is released here: mMatch is a plain object, not a cursor, so it stays valid after
     * the loader drops its data.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Offset 12000 + 3 keeps these ids apart from the ranking loaders' 14000 offset. Different ids
     * can still collide through their hash codes.
     */
    private int getLoaderId() {
        // hashCode is called on mMatchId, so it must not be null. If the sum goes past the int
        // range it wraps around silently, as Java int addition does, and still gives a usable id.
        return mMatchId.hashCode() + LivescoreCommons.LOADER_MATCH + 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. loadViews later reaches its children through getView.
        return inflater.inflate(R.layout.fragment_statistics, container, false);
    }
}
