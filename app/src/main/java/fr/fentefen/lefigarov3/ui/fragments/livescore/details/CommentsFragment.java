/*
 * Shows the comments of one match in a pull-to-refresh list, reading them from the local match
 * database through a CursorLoader. The match id and competition come from the arguments or the
 * saved state, and together they build the content URI. Each load result is turned into a Match,
 * whose comments and state go to the adapter. A pull gesture asks the download service for fresh
 * comments. The refresh spinner is stopped only when a load delivers a row, so onCreateView must
 * have created the adapter and the refresh layout before any result arrives.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore.details;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract;
import fr.fentefen.lefigarov3.data.LivescoreDownloadService;
import fr.fentefen.lefigarov3.data.model.livescore.Match;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.ui.fragments.adapters.CommentsAdapter;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;
import fr.fentefen.livescore.R;

public class CommentsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private final static String TAG = CommentsFragment.class.getSimpleName();

    private String mMatchId;
    private String mCompetition;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CommentsAdapter mAdapter;
    private Match mMatch;

    /**
     * Skips the update when the fragment is detached, has no view yet, or the last load gave no
     * match or no comment list; in that case the adapter keeps whatever it showed before.
     */
    private void loadViews() {
        if (getActivity() == null || getView() == null || mMatch == null
            || mMatch.getComments() == null) {
            return;
        }
        mAdapter.setItems(mMatch.getComments(), mMatch.getState());
    }

    /**
     * Both values go into the arguments under the same keys that populateArguments and saveState
     * use, so renaming a key in one place breaks the other places.
     */
    public static CommentsFragment newInstance(final String sport, final String matchId) {
        final CommentsFragment fragment = new CommentsFragment();
        final Bundle args = new Bundle();
        args.putString("match_id", matchId);
        args.putString("competition", sport);
        fragment.setArguments(args);
        return fragment;
    }

    //region lifecycle
    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getLoaderId reads mMatchId, so the match id must already have been restored from the
        // arguments or the saved state before this call.
        LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Only this fragment's own id gets a loader; passing no projection, selection or sort
        // order asks for every column of the match row.
        if (id == getLoaderId()) {
            return new CursorLoader(
                getActivity()
                , LivescoreDatabaseContract.MatchEntry.buildMatchUri(mCompetition, mMatchId)
                , null
                , null
                , null
                , null
            );
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View mainView = getActivity().getLayoutInflater().inflate(R.layout.fragment_comment, container, false);
        final RecyclerView recyclerView = mainView.findViewById(R.id.comments);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CommentsAdapter();
        recyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout = mainView.findViewById(R.id.srl_main);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary_red));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner is cleared here at once; with a network it keeps
                // spinning until onLoadFinished clears it.
                if (UtilsBase.isNetworkAvailable(getActivity())) {
                    LivescoreDownloadService.downloadComment(getActivity(), mCompetition, mMatchId);
                } else {
                    UtilsBase.showToast(getActivity(), 1);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        return mainView;
    }

    @Override
    protected void populateArguments(final Bundle args) {
        mMatchId = args.getString("match_id");
        mCompetition = args.getString("competition");
    }

    @Override
    protected void restoreState(final Bundle savedInstanceState) {
        mMatchId = savedInstanceState.getString("match_id");
        mCompetition = savedInstanceState.getString("competition");
    }

    @Override
    protected void saveState(final Bundle bundle) {
        bundle.putString("match_id", mMatchId);
        bundle.putString("competition", mCompetition);
    }
    //endregion

    //region Loader management
    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        if (loader.getId() != getLoaderId()) {
            return;
        }

        // An empty cursor makes moveToFirst return false, so the previous match and the spinner
        // are left unchanged.
        if (data != null && !data.isClosed() && data.moveToFirst()) {
            // Only the first row is read, because the URI is built for a single match.
            mMatch = Match.newInstance(UtilsLowerBase.getHashtable(data));

            loadViews();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
    }
    //endregion

    private int getLoaderId() {
        // The id is the match id's hash plus the shared match-loader base plus 1, where
        // GameSummaryFragment adds 2; int overflow simply wraps, which still gives a stable value
        // for the same match.
        return mMatchId.hashCode() + LivescoreCommons.LOADER_MATCH + 1;
    }

}
