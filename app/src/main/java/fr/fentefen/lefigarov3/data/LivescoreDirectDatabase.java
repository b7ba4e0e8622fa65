package fr.fentefen.lefigarov3.data;

import android.content.Context;
import android.database.Cursor;

import fr.fentefen.lefigarov3.data.model.livescore.Competition;
import fr.fentefen.lefigarov3.data.model.livescore.Team;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Special class to get database items.
 * 
 */
public class LivescoreDirectDatabase {
	
	/**
	 * Get all main competitions with competitions inside that have ranking,
	 * excluding tennis.
	 *
	 * @param pContext
	 * the application context
	 * @return main competitions list
	 */
	public static List<Competition> getAllCompetitionsWithParentThatHaveRankingAndWithoutTennis(Context pContext) {
		// Returns one group per Competition.TYPE except TENNIS, in enum order, named with the
		// upper-cased type name. Each group holds only active leaf competitions that have a
		// ranking, and types with no such rows are left out. Runs one query per type.
		final List<Competition> bCompetitionsList = new ArrayList<>();
		// For every main competition.
		Competition.TYPE[] bMainCompetitions = Competition.TYPE.values();
		Competition bCompetition;
		Cursor bCursor = null;
		for (Competition.TYPE bMain : bMainCompetitions) {
			if (bMain != Competition.TYPE.TENNIS) {
				bCompetition = new Competition();
				bCompetition.setName(bMain.getCompetitionName().toUpperCase());
				bCompetition.setMainCompetitionId(bMain.getCompetitionName());
				final List<Competition> bCompetitions = new ArrayList<Competition>();
				try {
					bCursor = pContext.getContentResolver().query(LivescoreDatabaseContract.CompetitionEntry.CONTENT_URI,
							null,
							"main_competition_id = ? AND leaf = ? AND is_active = ? AND has_ranking = ?",
							new String[] { bMain.getCompetitionName(), String.valueOf(1), String.valueOf(1),
									String.valueOf(1) }, null);
					if (bCursor != null && !bCursor.isClosed() && bCursor.moveToFirst()) {
						// For each competition.
						while (!bCursor.isAfterLast()) {
							bCompetitions.add(Competition.newInstance(UtilsLowerBase.getHashtable(bCursor)));
							bCursor.moveToNext();
						}
					}
				} catch (Exception e) {
					// A null context makes the query throw, and the null check here means that
					// failure is dropped without being reported.
					if (pContext != null
							&& pContext.getApplicationContext() instanceof LeFigaroApplicationInterface) {
						final LeFigaroApplicationInterface bApp = (LeFigaroApplicationInterface) pContext
								.getApplicationContext();
						bApp.handleException(e);
					}
				} finally {
					// Resetting to null stops a later failed query from making the finally block
					// close this already closed cursor a second time.
					if (bCursor != null) {
						bCursor.close();
						bCursor = null;
					}
				}
				// Store the competitions in the temporary list.
				if (bCompetitions.size() > 0) {
					bCompetition.setCompetitions(bCompetitions);
					// Store the competition in the main list.
					bCompetitionsList.add(bCompetition);
				}
			}
		}
		return bCompetitionsList;
	}
	
	/**
	 * Get all main competitions with competitions inside.
	 *
	 * @param pContext
	 * the application context
	 * @return main competitions list
	 */
	public static List<Competition> getAllCompetitionsWithParent(Context pContext) {
		// Same grouping as the ranking variant, but tennis is included and has_ranking is not
		// checked.
		final List<Competition> bCompetitionsList = new ArrayList<>();
		// For every main competition.
		final Competition.TYPE[] bMainCompetitions = Competition.TYPE.values();
		Competition bCompetition;
		Cursor bCursor = null;
		for (Competition.TYPE bMain : bMainCompetitions) {
			bCompetition = new Competition();
			bCompetition.setName(bMain.getCompetitionName().toUpperCase());
			bCompetition.setMainCompetitionId(bMain.getCompetitionName());
			final List<Competition> bCompetitions = new ArrayList<Competition>();
			try {
				bCursor = pContext.getContentResolver().query(LivescoreDatabaseContract.CompetitionEntry.CONTENT_URI,
						null,
						"main_competition_id = ? AND leaf = ? AND is_active = ?",
						new String[] { bMain.getCompetitionName(), String.valueOf(1), String.valueOf(1) }, null);
				if (bCursor != null && !bCursor.isClosed() && bCursor.moveToFirst()) {
					// For each competition.
					while (!bCursor.isAfterLast()) {
						bCompetitions.add(Competition.newInstance(UtilsLowerBase.getHashtable(bCursor)));
						bCursor.moveToNext();
					}
				}
			} catch (Exception e) {
				if (pContext != null && pContext.getApplicationContext() instanceof LeFigaroApplicationInterface) {
					final LeFigaroApplicationInterface bApp = (LeFigaroApplicationInterface) pContext
							.getApplicationContext();
					bApp.handleException(e);
				}
			} finally {
				if (bCursor != null) {
					bCursor.close();
					bCursor = null;
				}
			}
			// Store the competitions in the temporary list.
			if (bCompetitions.size() > 0) {
				bCompetition.setCompetitions(bCompetitions);
				// Store the competition in the main list.
				bCompetitionsList.add(bCompetition);
			}
		}
		return bCompetitionsList;
	}
	
	/**
	 * Returns all teams.
	 * 
	 * @return teams mapped by their id
	 */
	public static Map<String, Team> getAllTeams(Context pContext) {
		// Teams are keyed by id, so a later row with the same id replaces an earlier one. Returns
		// an empty map when there are no rows or on error.
		final Map<String, Team> bTeams = new HashMap<String, Team>();
		Cursor bCursor = null;
		// Get teams from the database.
		try {
			bCursor = pContext.getContentResolver().query(LivescoreDatabaseContract.TeamEntry.CONTENT_URI, null,
					null, null, null);
			if (bCursor != null && !bCursor.isClosed() && bCursor.moveToFirst()) {
				// For each team.
				while (!bCursor.isAfterLast()) {
					final Team bTeam = Team.newInstance(UtilsLowerBase.getHashtable(bCursor));
					bTeams.put(bTeam.getId(), bTeam);
					bCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			if (pContext != null && pContext.getApplicationContext() instanceof LeFigaroApplicationInterface) {
				final LeFigaroApplicationInterface bApp = (LeFigaroApplicationInterface) pContext
						.getApplicationContext();
				bApp.handleException(e);
			}
		} finally {
			if (bCursor != null) {
				bCursor.close();
				bCursor = null;
			}
		}
		return bTeams;
	}
	
	/**
	 * Returns any competition with the specified ranking type.
	 * 
	 * @param pContext Application context.
	 * @param pRankingType Ranking type.
	 * @return Competition id.
	 */
	public static String getAnyCompetitionWithRanking(Context pContext, String pRankingType) {
		// Returns "" when no competition matches. No sort order is passed, so the provider decides
		// which of several matches is returned.
		String bRanking = "";
		Cursor bCursor = null;
		try {
			bCursor = pContext.getContentResolver().query(LivescoreDatabaseContract.CompetitionEntry.CONTENT_URI,
					new String[] { "competition_id" },
					"ranking_type = ?", new String[] { pRankingType },
					null);
			if (bCursor != null && !bCursor.isClosed() && bCursor.moveToFirst()) {
				bRanking = bCursor.getString(bCursor.getColumnIndex("competition_id"));
			}
		} catch (Exception e) {
			if (pContext != null && pContext.getApplicationContext() instanceof LeFigaroApplicationInterface) {
				final LeFigaroApplicationInterface bApp = (LeFigaroApplicationInterface) pContext
						.getApplicationContext();
				bApp.handleException(e);
			}
		} finally {
			if (bCursor != null) {
				bCursor.close();
				bCursor = null;
			}
		}
		return bRanking;
	}
	
	/**
	 * Get a competition by id.
	 * 
	 * @param pContext Application context.
	 * @param pCompetitionId Competition id.
	 * @param pMainCompetition Competition main competition.
	 * @return Competition object if found.
	 */
	public static Competition getCompetition(Context pContext, String pCompetitionId, String pMainCompetition) {
		// Only the four projected columns are read, so the returned object carries only those
		// fields. Returns null when no row is found or on error.
		Competition bCompetition = null;
		Cursor bCursor = null;
		try {
			bCursor = pContext.getContentResolver().query(LivescoreDatabaseContract.CompetitionEntry.CONTENT_URI,
					new String[] { "_id", "has_ranking", "ranking_type", "competition_id" },
					"competition_id = ? AND main_competition_id = ?",
					new String[] { pCompetitionId, pMainCompetition }, null);
			if (bCursor != null && !bCursor.isClosed() && bCursor.moveToFirst()) {
				bCompetition = Competition.newInstance(UtilsLowerBase.getHashtable(bCursor));
			}
		} catch (Exception e) {
			if (pContext != null && pContext.getApplicationContext() instanceof LeFigaroApplicationInterface) {
				final LeFigaroApplicationInterface bApp = (LeFigaroApplicationInterface) pContext
						.getApplicationContext();
				bApp.handleException(e);
			}
		} finally {
			if (bCursor != null) {
				bCursor.close();
				bCursor = null;
			}
		}
		return bCompetition;
	}
	
	/**
	 * Returns competition data for competition choice view.
	 * 
	 * @param pContext Activity context.
	 * @param pDbId Competition database id.
	 * @return Competition object.
	 */
	public static Competition getCompetitionForLeagueView(Context pContext, long pDbId) {
		// _id is not projected, so it is not set on the result. Returns null when no row is found.
		Competition bCompetition = null;
		Cursor bCursor = null;
		try {
			bCursor = pContext.getContentResolver().query(LivescoreDatabaseContract.CompetitionEntry.CONTENT_URI,
					new String[] { "name", "parent", "has_ranking", "ranking_url", "calendar_url", "season_name",
							"ranking_type" },
					"_id = ?",
					new String[] { String.valueOf(pDbId) }, null);
			if (bCursor != null && !bCursor.isClosed() && bCursor.moveToFirst()) {
				bCompetition = Competition.newInstance(UtilsLowerBase.getHashtable(bCursor));
			}
		} catch (Exception e) {
			if (pContext != null && pContext.getApplicationContext() instanceof LeFigaroApplicationInterface) {
				final LeFigaroApplicationInterface bApp = (LeFigaroApplicationInterface) pContext
						.getApplicationContext();
				bApp.handleException(e);
			}
		} finally {
			if (bCursor != null) {
				bCursor.close();
				bCursor = null;
			}
		}
		return bCompetition;
	}
	
	/**
	 * Returns the name of the top-level competition, walking up the parents.
	 * 
	 * @param pContext Activity context.
	 * @param pId Competition db id.
	 * @return Top-level competition name.
	 */
	public static String getCompetitionParentName(Context pContext, long pId) {
		// Follows parent links until a parent of 0 or a missing row, and returns the last name
		// found. Example: id 7 has parent 3 and id 3 has parent 0, so the result is the name of 3.
		// Returns "" when pId is 0 or the first row is missing.
		String bName = "";
		Cursor bCursor = null;
		try {
			while (pId != 0) {
				// Close previous cursor.
				if (bCursor != null) {
					bCursor.close();
				}
				// Get competition.
				bCursor = pContext.getContentResolver().query(LivescoreDatabaseContract.CompetitionEntry.CONTENT_URI,
						new String[] { "name", "parent" },
						"_id = ?",
						new String[] { String.valueOf(pId) }, null);
				if (bCursor != null && !bCursor.isClosed() && bCursor.moveToFirst()) {
					bName = bCursor.getString(bCursor.getColumnIndex("name"));
					pId = bCursor.getLong(bCursor.getColumnIndex("parent"));
				} else {
					// Competition not found, stop walking up.
					break;
				}
			}
		} catch (Exception e) {
			if (pContext != null && pContext.getApplicationContext() instanceof LeFigaroApplicationInterface) {
				final LeFigaroApplicationInterface bApp = (LeFigaroApplicationInterface) pContext
						.getApplicationContext();
				bApp.handleException(e);
			}
		} finally {
			if (bCursor != null) {
				bCursor.close();
				bCursor = null;
			}
		}
		return bName;
	}
	
	/**
	 * Returns competition database id.
	 * 
	 * @param pContext Activity context.
	 * @param pCompetitionId Competition id.
	 * @param pMainCompetition Competition main competition.
	 * @return Competition database id.
	 */
	public static long getInternalCompetitionId(Context pContext, String pCompetitionId, String pMainCompetition) {
		// 0 means not found. Callers must not confuse it with a real row id.
		long bDbId = 0;
		Cursor bCursor = null;
		try {
			// Get competition.
			bCursor = pContext.getContentResolver().query(LivescoreDatabaseContract.CompetitionEntry.CONTENT_URI,
					new String[] { "_id" },
					"competition_id = ? AND main_competition_id = ?", new String[] {
							pCompetitionId, pMainCompetition }, null);
			if (bCursor != null && !bCursor.isClosed() && bCursor.moveToFirst()) {
				bDbId = bCursor.getLong(bCursor.getColumnIndex("_id"));
			}
		} catch (Exception e) {
			if (pContext != null && pContext.getApplicationContext() instanceof LeFigaroApplicationInterface) {
				final LeFigaroApplicationInterface bApp = (LeFigaroApplicationInterface) pContext
						.getApplicationContext();
				bApp.handleException(e);
			}
		} finally {
			if (bCursor != null) {
				bCursor.close();
				bCursor = null;
			}
		}
		return bDbId;
	}
	
	/**
	 * Get selected team ids by order.
	 * 
	 * @param pContext Application context.
	 * @return Team ids list.
	 */
	public static List<String> getSelectedTeams(Context pContext) {
		// Ids come back sorted by ascending selected_order, and only teams with an order above 0
		// are included, matching how the service writes orders.
		final List<String> bTeamIds = new ArrayList<String>();
		Cursor bCursor = null;
		try {
			bCursor = pContext.getContentResolver().query(LivescoreDatabaseContract.TeamEntry.CONTENT_URI,
					new String[] { "_id" },
					"selected_order > 0", null,
					"selected_order");
			if (bCursor != null && !bCursor.isClosed() && bCursor.moveToFirst()) {
				// For each ordered team.
				while (!bCursor.isAfterLast()) {
					bTeamIds.add(UtilsLowerBase.getHashtable(bCursor).get("_id"));
					bCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			if (pContext != null && pContext.getApplicationContext() instanceof LeFigaroApplicationInterface) {
				final LeFigaroApplicationInterface bApp = (LeFigaroApplicationInterface) pContext
						.getApplicationContext();
				bApp.handleException(e);
			}
		} finally {
			if (bCursor != null) {
				bCursor.close();
				bCursor = null;
			}
		}
		return bTeamIds;
	}
	
	/**
	 * Get all teams that the user is subscribed to receive push.
	 * 
	 * @param pContext Application context.
	 * @return Teams list.
	 */
	public static List<Team> getSubscribedTeams(Context pContext) {
		final List<Team> bTeams = new ArrayList<Team>();
		Cursor bCursor = null;
		// Get subscribed teams from the database.
		try {
			// Subscription flags are stored as 1 or 0, so "1" selects subscribed teams.
			bCursor = pContext.getContentResolver().query(LivescoreDatabaseContract.TeamEntry.CONTENT_URI,
					new String[] { "_id", "competition_id", "name" },
					"is_push_subscribed = ?",
					new String[] { String.valueOf(1) }, null);
			if (bCursor != null && !bCursor.isClosed() && bCursor.moveToFirst()) {
				// For each team.
				while (!bCursor.isAfterLast()) {
					bTeams.add(Team.newInstance(UtilsLowerBase.getHashtable(bCursor)));
					bCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			if (pContext != null && pContext.getApplicationContext() instanceof LeFigaroApplicationInterface) {
				final LeFigaroApplicationInterface bApp = (LeFigaroApplicationInterface) pContext
						.getApplicationContext();
				bApp.handleException(e);
			}
		} finally {
			if (bCursor != null) {
				bCursor.close();
				bCursor = null;
			}
		}
		return bTeams;
	}
	
	/**
	 * Returns last team matches list update time.
	 * 
	 * @param pContext Application context.
	 * @param pTeamId Team id
	 * @return matches update time.
	 */
	public static long getTeamMatchesUpdateTime(Context pContext, String pTeamId) {
		// Returns 0 when the team row is missing. A missing or unparsable value makes the parse
		// throw, which is reported and also leaves 0.
		long bTime = 0;
		Cursor bCursor = null;
		try {
			bCursor = pContext.getContentResolver().query(LivescoreDatabaseContract.TeamEntry.buildTeamUri(pTeamId),
					new String[] { "matches_update_timestamp" }, null, null,
					null);
			if (bCursor != null && !bCursor.isClosed() && bCursor.moveToFirst()) {
				bTime = Long.parseLong(UtilsLowerBase.getHashtable(bCursor).get("matches_update_timestamp"));
			}
		} catch (Exception e) {
			if (pContext != null && pContext.getApplicationContext() instanceof LeFigaroApplicationInterface) {
				final LeFigaroApplicationInterface bApp = (LeFigaroApplicationInterface) pContext
						.getApplicationContext();
				bApp.handleException(e);
			}
		} finally {
			if (bCursor != null) {
				bCursor.close();
				bCursor = null;
			}
		}
		return bTime;
	}
}
