/*
 * Shows the line-ups of one match. A CursorLoader queries the match row by competition and match
 * id, onLoadFinished turns the first row into a Match, and loadViews fills four containers: home
 * and away starters, home and away substitutes, plus the coach names. createTeamView looks up each
 * player's substitution time by player id, and createPlayerView inflates one row whose layout
 * depends on that time. mMatchId and mCompetition must be set before onActivityCreated, because
 * both the loader id and the query URI are built from them.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore.details;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract;
import fr.fentefen.lefigarov3.data.model.livescore.Match;
import fr.fentefen.lefigarov3.data.model.livescore.Player;
import fr.fentefen.lefigarov3.data.model.livescore.Substitution;
import fr.fentefen.lefigarov3.data.model.livescore.Team;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;
import fr.fentefen.livescore.R;

import java.util.List;

public class TeamFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = TeamFragment.class.getSimpleName();
	
	private Match mMatch;

	private String mMatchId;
	
	private String mCompetition;

	/**
	 * Picks the layout from two flags. A substitute with no time stayed on the bench and a starter
	 * with a time was replaced, so both get the substitute layout. A substitute with a time came
	 * on and a starter with no time played throughout, so both get the normal layout.
	 */
	private View createPlayerView(LayoutInflater inflater, Player player, boolean substitute, String substitutionTime) {
		
		View player_layout = null;
		//Use the substitute layout for a substitute that did not come in or a starter that was replaced
		if ((substitute && substitutionTime == null) ||
			(!substitute && substitutionTime != null) ) {
			player_layout = inflater.inflate(R.layout.view_team_player_substitute_item, null);
		} else {
			player_layout = inflater.inflate(R.layout.view_team_player_item, null);
		}
		
		// Only players involved in a substitution show the time block; the selected state is true
		// for the player coming in and false for the player going out.
		if (substitutionTime != null ) {
			player_layout.findViewById(R.id.substitution_layout).setVisibility(View.VISIBLE);
			player_layout.findViewById(R.id.substitute_image).setSelected(substitute);
			((TextView) player_layout.findViewById(R.id.player_time)).setText(substitutionTime);
		}
		
		((TextView) player_layout.findViewById(R.id.player_number)).setText(String.valueOf(player.getNumber()));
		((TextView) player_layout.findViewById(R.id.player_name)).setText(player.getLastName());
		
		player_layout.findViewById(R.id.livescore_goalkeeper).setVisibility(player.isGoalKeeper() ? View.VISIBLE : View.GONE);
		player_layout.findViewById(R.id.livescore_captain).setVisibility(player.isCaptain() ? View.VISIBLE : View.GONE);
		
		return player_layout;
	}
	
	/**
	 * Fills one container from team_index (0 home, 1 away). The substitutes flag chooses the bench
	 * or the starting list.
	 */
	private void createTeamView(ViewGroup base_view, int team_index, boolean substitutes) {
		
		if (mMatch == null) {
			return;
		}
		List<Player> players = null;
		
		if (substitutes) {
			players = mMatch.getTeams().get(team_index).getSubstitutes();
		} else {
			players = mMatch.getTeams().get(team_index).getStarters();
		}

		// When the list is null or empty the container is left as it was and nothing is inflated.
		if (players != null && players.size() > 0) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Clears rows from a previous load so a reload does not append duplicates.
			base_view.removeAllViews();
			for (Player player : players) {
				String substitutionTime = null;
				
				// For a bench player the in-player of each substitution is compared, and for a
				// starter the out-player. The first id match wins: a starter who is the out-player
				// of a substitution at "62'" gets "62'" and the substitute layout.
				if (mMatch.getTeams().get(team_index).getSubstitutions() != null) {
					for (Substitution substitution : mMatch.getTeams().get(team_index).getSubstitutions()) {
						
						Player p = null;
						if (substitutes) {
							p = substitution.getInPlayer();
						} else {
							p = substitution.getOutPlayer();
						}
						if (p != null && p.getId().equals(player.getId())) {
							
							substitutionTime = substitution.getTime();
							break;
						}
					}
				}
				
				base_view.addView(createPlayerView(inflater, player, substitutes, substitutionTime));
			}			
		}		
	}
	
	private void loadViews() {
		
		if (getActivity() == null || getView() == null) {
			return;
		}
		
		// The views are only filled when there are exactly two teams, index 0 being treated as
		// home and 1 as away.
		if (mMatch == null || mMatch.getTeams() == null || mMatch.getTeams().size() != 2) {
			//no data
			return;
		}
		
		//Home Team
		createTeamView((ViewGroup) getView().findViewById(R.id.base_team_home), 0, false);
		
		//Away Team
		createTeamView((ViewGroup) getView().findViewById(R.id.base_team_away), 1, false);

		//Home Substitutes
		createTeamView((ViewGroup) getView().findViewById(R.id.substitutes_team_home), 0, true);
		
		//Away Substitutes
		createTeamView((ViewGroup) getView().findViewById(R.id.substitutes_team_away), 1, true);
		
		//Coaches
		if (TextUtils.isEmpty(mMatch.getTeams().get(0).getCoach()) && TextUtils.isEmpty(mMatch.getTeams().get(1).getCoach())) {
			// The coach block is hidden only when both coach names are empty; otherwise each side
			// is shown or hidden on its own.
			getView().findViewById(R.id.team_coaches_layout).setVisibility(View.GONE);
		} else {
			
			getView().findViewById(R.id.team_coaches_layout).setVisibility(View.VISIBLE);
			
			if (!TextUtils.isEmpty(mMatch.getTeams().get(0).getCoach())) {
				
				getView().findViewById(R.id.home_coach_layout).setVisibility(View.VISIBLE);
				((TextView) getView().findViewById(R.id.home_coach)).setText(mMatch.getTeams().get(0).getCoach());
				
			} else {
				getView().findViewById(R.id.home_coach_layout).setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(mMatch.getTeams().get(1).getCoach())) {
				
				getView().findViewById(R.id.away_coach_layout).setVisibility(View.VISIBLE);
				((TextView) getView().findViewById(R.id.away_coach)).setText(mMatch.getTeams().get(1).getCoach());
				
			} else {
				getView().findViewById(R.id.away_coach_layout).setVisibility(View.GONE);
			}

		}
	}
	
	/**
	 * The bundle keys match those read in populateArguments and written in saveState.
	 */
	public static TeamFragment newInstance(String competition, String matchId) {

		TeamFragment fragment = new TeamFragment();
		Bundle b = new Bundle();
		b.putString("match_id", matchId);
		b.putString("competition", competition);
		fragment.setArguments(b);
		return fragment;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initLoader reuses an existing loader with the same id, so its last cursor is delivered
		// again instead of starting a new query.
		LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		if ( id == getLoaderId() ) {
			// Only the columns listed here are read; any other id gets null.
			return new CursorLoader(getActivity(), LivescoreDatabaseContract.MatchEntry.buildMatchUri(mCompetition, mMatchId), new String[]{
					"maximum_sets", 
					"competition_id", 
					"date", 
					"status",
					"teams"
				}, null, null, null );
		}
		
		return null;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
		
	}

	@Override
	protected void populateArguments(Bundle b) {
		
		this.mMatchId = b.getString("match_id");
		this.mCompetition = b.getString("competition");
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {

		// Reads the same keys that saveState writes.
		this.mMatchId = savedInstanceState.getString("match_id");
		this.mCompetition = savedInstanceState.getString("competition");
	}

	@Override
	protected void saveState(Bundle outState) {
		
		outState.putString("match_id", this.mMatchId);
		outState.putString("competition", this.mCompetition);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		// Only the first row is used. An empty or closed cursor leaves mMatch and the views
		// unchanged.
		if (loader.getId() == getLoaderId() && cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {

			mMatch = Match.newInstance( UtilsLowerBase.getHashtable(cursor) );
			loadViews();
		}
		
	}

	private int getLoaderId() {
		// Gives each match its own loader id. The hash can be negative, and mMatchId must be
		// non-null here.
		return LivescoreCommons.LOADER_MATCH + 4 + mMatchId.hashCode();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Inflated without attaching; the fragment manager adds the view to the container.
		return inflater.inflate(R.layout.fragment_team, container, false);
	}
}
