/*
 * Runs livescore database writes one at a time on the IntentService worker thread. Each static
 * starter packs an operation code into EXTRA_TEXT, plus its own extras, and calls startService.
 * onHandleIntent sets mOpenHelper and then dispatches on that code. The operations prune stale
 * days, matches and push entries, rewrite the teams' selected_order, or toggle a team's push
 * subscription. setTeamPosition reads the current order through
 * LivescoreDirectDatabase.getSelectedTeams and then rewrites the whole order through the private
 * setSelectedTeamsPosition.
 */
package fr.fentefen.lefigarov3.data;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.model.livescore.MatchPushSave;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Database service to store data.
 * <p>
 * A global service to make operations serialized.
 * 
 */
public class LivescoreDatabaseService extends IntentService {
	/**
	 * Also passed to super() as the worker thread name.
	 */
	private static final String TAG = LivescoreDatabaseService.class.getSimpleName();
	/**
	 * Assigned at the start of each onHandleIntent, before any private operation that uses it
	 * runs.
	 */
	private LivescoreDatabaseHelper mOpenHelper;
	// Query operation types list.
	private static final int REMOVE_OLD_MATCHES_AND_DAYS = 1;
	/**
	 * Codes must stay distinct and nonzero, because onHandleIntent reads the code with a default
	 * of 0 and an intent without one reaches the default branch and throws.
	 */
	private static final int SAVE_TEAMS_ORDER = 2;
	private static final int SAVE_SINGLE_TEAM_ORDER = 3;
	private static final int SUBSCRIBE_TEAM_TO_PUSHES = 4;
	
	/**
	 * Call this method to clear the database from old matches and days.
	 */
	public static void removeOldMatchesAndDays(Context pContext) {
		// Exceptions from starting this service are caught and dropped here, unlike in the other
		// starters.
		try {
			final Intent bIntent = new Intent(pContext, LivescoreDatabaseService.class);
			bIntent.putExtra(Intent.EXTRA_TEXT, REMOVE_OLD_MATCHES_AND_DAYS);
			pContext.startService(bIntent);
		} catch (Exception e1) {
		}
	}
	
	/**
	 * Call to set single team selected/unselected.
	 */
	public static void setSelectedTeam(Context pContext, String pTeamId, boolean pSelected) {
		final Intent bIntent = new Intent(pContext, LivescoreDatabaseService.class);
		bIntent.putExtra(Intent.EXTRA_TEXT, SAVE_SINGLE_TEAM_ORDER);
		// These extra keys must match the ones read in onHandleIntent.
		bIntent.putExtra("team_id", pTeamId);
		bIntent.putExtra("is_selected", pSelected);
		pContext.startService(bIntent);
	}
	
	/**
	 * Call to set teams position.
	 */
	public static void setSelectedTeamsPosition(Context pContext, String[] pTeamIds) {
		final Intent bIntent = new Intent(pContext, LivescoreDatabaseService.class);
		bIntent.putExtra(Intent.EXTRA_TEXT, SAVE_TEAMS_ORDER);
		bIntent.putExtra("team_ids", pTeamIds);
		pContext.startService(bIntent);
	}
	
	/**
	 * Save the team selection happened.
	 */
	private void setTeamPosition(String pTeamId, boolean pSelected) {
		mOpenHelper.getWritableDatabase();
		try {
			// Holds only teams with selected_order above 0, ordered ascending by that value.
			List<String> bTeamIds = LivescoreDirectDatabase.getSelectedTeams(this);
			// Change the field value.
			if (pSelected) {
				if (!bTeamIds.contains(pTeamId)) {
					// A newly selected team goes first, so [A, B] plus C becomes [C, A, B] and is
					// stored as C=1, A=2, B=3. Selecting a team already in the list changes
					// nothing.
					bTeamIds.add(0, pTeamId);
				}
			} else {
				// Removing an id that is not in the list leaves it unchanged; the other teams then
				// move up by one position.
				bTeamIds.remove(pTeamId);
			}
			// Store team ids in the new order.
			setSelectedTeamsPosition(bTeamIds.toArray(new String[bTeamIds.size()]));
		} catch (Exception e) {
			// Exceptions reach the application only if it implements LeFigaroApplicationInterface;
			// otherwise they are dropped.
			if (getApplication() instanceof LeFigaroApplicationInterface) {
				final LeFigaroApplicationInterface bApp = (LeFigaroApplicationInterface) getApplication();
				bApp.handleException(e);
			}
		}
	}
	
	/**
	 * Call to subscribe team to pushes.
	 */
	public static void subscribeTeamToPushes(Context pContext, String pCompetitionId, String pTeamId,
			boolean pSubscribe) {
		final Intent bIntent = new Intent(pContext, LivescoreDatabaseService.class);
		bIntent.putExtra(Intent.EXTRA_TEXT, SUBSCRIBE_TEAM_TO_PUSHES);
		bIntent.putExtra("competition_id", pCompetitionId);
		bIntent.putExtra("team_id", pTeamId);
		bIntent.putExtra("is_subscribe", pSubscribe);
		pContext.startService(bIntent);
	}
	
	public LivescoreDatabaseService() {
		super(TAG);
	}
	
	@Override
	protected void onHandleIntent(Intent pIntent) {
		// IntentService can deliver a null intent when the system restarts the service.
		if (pIntent == null) {
			return;
		}
		mOpenHelper = LivescoreDatabaseHelper.getInstance(this);
		final int bService = pIntent.getIntExtra(Intent.EXTRA_TEXT, 0);
		switch (bService) {
			case REMOVE_OLD_MATCHES_AND_DAYS:
				removeOldMatchesAndDays();
				break;
			
			case SAVE_SINGLE_TEAM_ORDER:
				final String bTeamId = pIntent.getStringExtra("team_id");
				final boolean bSelected = pIntent.getBooleanExtra("is_selected", false);
				this.setTeamPosition(bTeamId, bSelected);
				break;
			
			case SAVE_TEAMS_ORDER:
				final String[] bTeamIds = pIntent.getStringArrayExtra("team_ids");
				this.setSelectedTeamsPosition(bTeamIds);
				break;
			
			case SUBSCRIBE_TEAM_TO_PUSHES:
				final String bCompetitionId = pIntent.getStringExtra("competition_id");
				final String bTeamPushId = pIntent.getStringExtra("team_id");
				final boolean bIsPushSubscribed = pIntent.getBooleanExtra("is_subscribe", false);
				this.subscribeTeamToPushes(bCompetitionId, bTeamPushId, bIsPushSubscribed);
				break;
			
			default:
				// Any unknown code, including a missing one read as 0, ends up here.
				throw new UnsupportedOperationException("DatabaseService hasn't recognized: " + bService);
		}
	}
	
	/**
	 * Remove old matches and days from database.
	 */
	private void removeOldMatchesAndDays() {
		final SQLiteDatabase bDB = mOpenHelper.getWritableDatabase();
		// Calc two weeks ago timestamp.
		final long bTwoWeeksAgoMillis = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(14);
		// Both deletes drop rows whose update_timestamp is older than 14 days, which is
		// 1,209,600,000 ms. With now = 2,000,000,000,000, the cutoff is 1,998,790,400,000. A
		// failure here is swallowed, so the push pruning below still runs.
		try {
			// Delete obsolete days.
			bDB.delete("day", "update_timestamp < ?", new String[] { String.valueOf(bTwoWeeksAgoMillis) });
			// Delete obsolete matches.
			bDB.delete("match", "update_timestamp < ?", new String[] { String.valueOf(bTwoWeeksAgoMillis) });
		} catch (Exception e) {
		}
		// Remove old pushes from the list.
		final Map<String, MatchPushSave> bCache = new HashMap<String, MatchPushSave>();
		final long bNow = System.currentTimeMillis();
		for (String bKey : LivescoreCommons.sPushesMap.keySet()) {
			// Keeps an entry only if it is non-null and younger than GCM_MATCHES_KEEP_TIME.
			// Surviving entries go into a new map, and the shared map is replaced afterwards.
			if (LivescoreCommons.sPushesMap.get(bKey) != null
					&& (bNow - LivescoreCommons.sPushesMap.get(bKey).getTimestamp()) < LivescoreCommons.GCM_MATCHES_KEEP_TIME) {
				bCache.put(bKey, LivescoreCommons.sPushesMap.get(bKey));
			}
		}
		LivescoreCommons.sPushesMap = bCache;
		// Persists the pruned map as JSON. commit() writes synchronously, which suits this worker
		// thread.
		getSharedPreferences("com.sport24.android.settings", MODE_PRIVATE)
				.edit()
				.putString(LivescoreCommons.PREFS_SAVE_MATCHES,
						CommonsLowerBase.sGson.toJson(LivescoreCommons.sPushesMap)).commit();
	}
	
	/**
	 * Save all teams position in the database.
	 */
	private void setSelectedTeamsPosition(String[] pTeamIds) {
		final SQLiteDatabase bDB = mOpenHelper.getWritableDatabase();
		try {
			final ContentValues bValues = new ContentValues();
			// Clear the values.
			bValues.put("selected_order", 0);
			bDB.update("team", bValues, null, null);
			// Update values according to the user selection.
			int bOrder = 1;
			for (String bTeamId : pTeamIds) {
				// The reused ContentValues has its value overwritten each time, numbering teams 1,
				// 2, 3 in array order. Ids with no matching row update nothing.
				bValues.put("selected_order", bOrder++);
				bDB.update("team", bValues, "_id = ?", new String[] { bTeamId });
			}
			// The writes go straight to SQLiteDatabase, so observers of the team URI must be
			// notified explicitly.
			getContentResolver().notifyChange(LivescoreDatabaseContract.TeamEntry.CONTENT_URI,	null);
		} catch (Exception e) {
			if (getApplication() instanceof LeFigaroApplicationInterface) {
				final LeFigaroApplicationInterface bApp = (LeFigaroApplicationInterface) getApplication();
				bApp.handleException(e);
			}
		}
	}
	
	/**
	 * Save the team subscription to receive pushes.
	 */
	private void subscribeTeamToPushes(String pCompetitionId, String pTeamId, boolean pSubscribe) {
		final SQLiteDatabase bDB = mOpenHelper.getWritableDatabase();
		try {
			final ContentValues bValues = new ContentValues();
			// Update values according to the user selection.
			bValues.put("is_push_subscribed", pSubscribe);
			bDB.update("team", bValues, "_id = ?", new String[] { pTeamId });
			// Update the in-memory team pushes list.
			final String bTeamFullKey = LivescoreUtils.getTeamBaseKey(pCompetitionId,
					pTeamId);
			if (pSubscribe) {
				// Add pushes.
				if (!LivescoreCommons.sTeamPushesList.contains(bTeamFullKey)) {
					// The contains check stops duplicate keys from entering the shared list.
					LivescoreCommons.sTeamPushesList.add(bTeamFullKey);
				}
			} else {
				// Remove pushes.
				LivescoreCommons.sTeamPushesList.remove(bTeamFullKey);
			}
			// Notify data changed.
			getContentResolver().notifyChange(LivescoreDatabaseContract.TeamEntry.CONTENT_URI, null);
			getContentResolver().notifyChange(LivescoreDatabaseContract.DayEntry.CONTENT_URI, null);
			// The push registration that follows uses the separate getTeamPushKey. It runs last,
			// so an exception in any earlier step skips it.
			getContentResolver().notifyChange(LivescoreDatabaseContract.RoundEntry.CONTENT_URI, null);
			// Register the push subscription.
			BaseDownloadService.subscribePush(this, LivescoreUtils.getTeamPushKey(pCompetitionId, pTeamId), pSubscribe);
		} catch (Exception e) {
			if (getApplication() instanceof LeFigaroApplicationInterface) {
				final LeFigaroApplicationInterface bApp = (LeFigaroApplicationInterface) getApplication();
				bApp.handleException(e);
			}
		}
	}
}
