/*
 * Lists one team's matches for one date key. A CursorLoader reads the team row by id,
 * onLoadFinished builds a Team and takes the match list stored under mDate, and createView hands
 * that list, with headers added, to the adapter and toggles the "no results" view. The loader id
 * combines the team id and date, so each team and date pair has its own loader. mTeamId and mDate
 * must be set before onCreateView and onActivityCreated, which use them.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore.teams;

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

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract;
import fr.fentefen.lefigarov3.data.model.livescore.Match;
import fr.fentefen.lefigarov3.data.model.livescore.Team;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.ui.fragments.adapters.LivescoreAdapter;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;
import fr.fentefen.livescore.R;

import java.util.ArrayList;
import java.util.List;

public class TeamMatchMonthFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	//Vars
	private String mTeamId;
	private String mCompetitionId;
	
	private LivescoreAdapter mAdapter;
	
	/**
	 * Starts empty so createView works before any load. After a load it may point to the Team's
	 * own list.
	 */
	private List<Match> mMatches = new ArrayList<Match>();

	private String mDate;
	
	
	private void createView() {
		
		if (getActivity() == null || mMatches == null) {
			return;
		}
		
		// The adapter receives the matches with date and competition header items mixed in. The
		// empty-state check uses only the raw match count.
		mAdapter.setItems( LivescoreUtils.getMatchesWithDateCompetitionHeaders(mMatches) );
		if (mMatches.size() > 0) {
			getView().findViewById(R.id.no_results).setVisibility(View.GONE);
		} else {
			getView().findViewById(R.id.no_results).setVisibility(View.VISIBLE);
		}
	}
	
	public static TeamMatchMonthFragment newInstance(String teamId, String competitionId, String date) {

		TeamMatchMonthFragment fragment = new TeamMatchMonthFragment();
		Bundle b = new Bundle();
		b.putString("team_id", teamId);
		b.putString("competition_id", competitionId);
		b.putString("date", date);
		fragment.setArguments(b);
		return fragment;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		if (id == getLoaderId() ) {
			// A null projection returns every column of the team row; any other id gets null.
			return new CursorLoader(getActivity(), LivescoreDatabaseContract.TeamEntry.buildTeamUri(this.mTeamId), null, null, null, null );
		}
		
		return null;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_calendar_day, container, false);
		
		RecyclerView rv = view.findViewById(R.id.matches);
		rv.setLayoutManager(new LinearLayoutManager(getActivity()));
		// mTeamId is already needed here, so the arguments must be read before the view is
		// created.
		mAdapter = new LivescoreAdapter(false, LivescoreDatabaseContract.TeamEntry.buildTeamUri(this.mTeamId).toString()); 
		rv.setAdapter(mAdapter);
		
		// The spinner in the shared calendar layout is hidden for this screen.
		view.findViewById(R.id.spinner).setVisibility(View.GONE);
		
		return view;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}

	@Override
	protected void populateArguments(Bundle b) {
		
		this.mTeamId = b.getString("team_id");
		this.mCompetitionId = b.getString("competition_id");
		this.mDate = b.getString("date");
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		// saveState writes the same keys as the arguments, so restoring reuses the argument
		// parser.
		populateArguments(savedInstanceState);
	}

	@Override
	protected void saveState(Bundle outState) {
		
		outState.putString("team_id", this.mTeamId);
		outState.putString("competition_id", this.mCompetitionId);
		outState.putString("date", this.mDate);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		if (loader.getId() == getLoaderId() && cursor != null && !cursor.isClosed()) {
			
			// An empty cursor or a date with no entry leaves the list empty, and the "no results"
			// view is shown.
			mMatches.clear();
			if (cursor.moveToFirst()) {
			
				Team team = Team.newInstance( UtilsLowerBase.getHashtable(cursor) );
				
				if (team.getMatches() != null && team.getMatches().get(mDate) != null) {
					
					// After this assignment mMatches refers to the Team's list, so the next load's
					// clear() empties that list.
					mMatches = team.getMatches().get(mDate);
				}
			}
			
			createView();
			mAdapter.notifyDataSetChanged();
		}
	}

	private int getLoaderId() {
		// Adds the absolute hashes of the team id and the date to the base id, so a different date
		// for the same team starts a separate loader.
		return LivescoreCommons.LOADER_TEAM_MATCHES + Math.abs(mTeamId.hashCode()) + Math.abs(mDate.hashCode());
	}
}
