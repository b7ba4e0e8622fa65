/*
 * Shows the matches of one round, loaded through a CursorLoader from the round URI built from
 * mRoundId. The arguments, restoreState and saveState share one set of bundle keys, which lets
 * populateArguments reuse restoreState. onCreateView attaches the adapter, and onActivityCreated
 * then starts the loader. onLoadFinished turns the first row into a Round and passes its matches
 * to the adapter, grouped one way for basketball and another way otherwise. For basketball it also
 * requests a new download of the round once the stored copy is older than the set interval.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract;
import fr.fentefen.lefigarov3.data.LivescoreDownloadService;
import fr.fentefen.lefigarov3.data.model.livescore.Round;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.ui.fragments.adapters.LivescoreAdapter;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;
import fr.fentefen.livescore.R;

public class RoundFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = RoundFragment.class.getSimpleName();
    private LivescoreAdapter mAdapter;
    private boolean mHasRanking;
    private long mRoundId;
    private String mMainCompetitionId;
    private String mCompetitionId;
    private Round mRound;
    private String mMainCompetitionName;
    private String mCompetitionName;

    /**
     * The keys written here must match the ones read in restoreState.
     */
    public static RoundFragment newInstance(long roundId, String mainCompetitionId, String competitionId, boolean hasRanking, String mainCompetitionName, String competitionName) {
        RoundFragment fragment = new RoundFragment();
        Bundle args = new Bundle();
        args.putLong("round", roundId);
        args.putString("competition", mainCompetitionId);
        args.putString("competition_id", competitionId);
        args.putBoolean("has_ranking", hasRanking);
        args.putString("main_competition_name", mainCompetitionName);
        args.putString("competition_name", competitionName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void populateArguments(Bundle args) {
        // The arguments use the same keys as the saved state, so one reader serves both.
        restoreState(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_round, container, false);
        RecyclerView rounds = v.findViewById(R.id.rounds);
        rounds.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Relies on mRoundId and mHasRanking already being set from the arguments. The adapter
        // receives the same round URI the loader queries.
        rounds.setAdapter(mAdapter = new LivescoreAdapter(mHasRanking, LivescoreDatabaseContract.RoundEntry.buildRoundUri(mRoundId).toString()));
        return v;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        mRoundId = savedInstanceState.getLong("round");
        mHasRanking = savedInstanceState.getBoolean("has_ranking");
        mMainCompetitionId = savedInstanceState.getString("competition");
        mCompetitionId = savedInstanceState.getString("competition_id");
        mMainCompetitionName = savedInstanceState.getString("main_competition_name");
        mCompetitionName = savedInstanceState.getString("competition_name");
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putLong("round", mRoundId);
        outState.putBoolean("has_ranking", mHasRanking);
        outState.putString("competition", mMainCompetitionId);
        outState.putString("competition_id", mCompetitionId);
        outState.putString("main_competition_name", mMainCompetitionName);
        outState.putString("competition_name", mCompetitionName);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started after onCreateView because onLoadFinished writes to mAdapter. initLoader reuses
        // an existing loader with the same id instead of starting a new query.
        LoaderManager.getInstance(this).initLoader(getLoaderId(), null, RoundFragment.this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Answers only for this round's loader id.
        if (id == getLoaderId()) {
            return new CursorLoader(getActivity(), LivescoreDatabaseContract.RoundEntry.buildRoundUri(mRoundId), null, null, null, null);
        }
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == getLoaderId()) {
            // Only the first row is used. A null, closed or empty cursor leaves the adapter
            // unchanged.
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                mRound = Round.newInstance(UtilsLowerBase.getHashtable(cursor));
                // The display title and main competition name go only on the first match, after
                // checking the list is non-null, non-empty and starts with a non-null entry.
                if (mRound.getMatches() != null && mRound.getMatches().size() > 0 && mRound.getMatches().get(0) != null) {
                    mRound.getMatches().get(0).setDisplayTitle(mCompetitionName);
                    mRound.getMatches().get(0).setMainCompetitionName(mMainCompetitionName);
                }
                if (LivescoreCommons.COMPETITION_BASKET.equals(mMainCompetitionId)) {
                    mAdapter.setRoundItems(LivescoreUtils.getMatchesForNBARound(mRound.getMatches()));
                    // Downloads only when the stored round is older than the threshold and has a
                    // match day, and only while the fragment is attached. If the threshold were 60
                    // seconds, a round last updated 90 seconds ago would be fetched again.
                    if (getActivity() != null && System.currentTimeMillis() - mRound.getServerUpdateTimestamp() > LivescoreCommons.MINIMAL_TIME_BETWEEN_DOWNLOADING_ROUNDS && !TextUtils.isEmpty(mRound.getMatchDay())) {
                        LivescoreDownloadService.downloadRound(getActivity(), mMainCompetitionId, mCompetitionId, mRound.getCompetitionId(), mRound.getMatchDay());
                    }
                } else {
                    mAdapter.setRoundItems(LivescoreUtils.getMatchesForNormalRound(mRound.getMatches()));
                }
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    private int getLoaderId() {
        // Offsets the round id past LOADER_ROUND: round id 12 gives LOADER_ROUND + 13. The int
        // cast keeps only the low 32 bits of the id.
        return ((int) mRoundId) + LivescoreCommons.LOADER_ROUND + 1;
    }
}
