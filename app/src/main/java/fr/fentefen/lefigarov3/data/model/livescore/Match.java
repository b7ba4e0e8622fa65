/*
 * Holds one livescore match, filled by Gson from the feed using the SerializedName keys, or
 * rebuilt from a stored database row. getContentValues and getCommentsContentValues flatten it
 * into column values, writing nested objects as JSON through the shared CommonsLowerBase.sGson.
 * newInstance reads the same column names back and parses that JSON again. The other getters
 * derive state, display strings, quarter and set counts, and push-subscription checks from the raw
 * fields and from the shared maps in LivescoreCommons.
 */
package fr.fentefen.lefigarov3.data.model.livescore;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.communication.LivescoreRestClient;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;
import fr.fentefen.livescore.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class Match {

	/**
	 * getState compares status against these two French labels with exact, case-sensitive equals;
	 * any other non-null status counts as FINISHED.
	 */
	private static final String ONGOING = "En cours";
	private static final String NOT_STARTED = "A venir";

	@SerializedName(value = "id")
	private String matchId;
	private String status;
	@SerializedName(value = "display_title")
	private String displayTitle;
	private List<Team> teams;
	private Referee referee;
	private Location location;
	private Competition competition;
	private Season season;
	private String date;
	@SerializedName(value = "result_type")
	private String resultType;
	private String time;
	@SerializedName(value = "is_live")
	private boolean isLive;
	@SerializedName(value = "has_comments")
	private boolean hasComments;
	private List<Comment> comments;
	@SerializedName(value = "has_details")
	private boolean hasDetails;

	/**
	 * dbId is set only through setId, which newInstance calls with the "_id" column;
	 * updateTimestamp is written to and read from the "update_timestamp" column.
	 */
	private long dbId;
	private long updateTimestamp;
	private String mainCompetitionId;
	private String mainCompetitionName;
	@SerializedName(value = "maximum_sets")
	private int maximumSets;
	@SerializedName(value = "live_comments_url")
	private String liveCommentsUrl;

	/**
	 * getState returns PROL, CANCEL and POST only through the SPECIAL_STATE mapping of resultType.
	 */
	public static enum STATE {
		NOT_STARTED, ONGOING, FINISHED, PROL, CANCEL, POST, UNDEFINED;
	}

	public static enum SPECIAL_STATE {

		/**
		 * Each constant pairs the exact resultType text, a string resource for display and the
		 * STATE it stands for. NORMAL has resource -1 and a null state, and getSpecialState
		 * returns it when nothing matches.
		 */
		PROL("AfterExtraTime", R.string.match_with_extra_time, STATE.PROL), CANCEL("Abandoned", R.string.match_canceled, STATE.CANCEL), POST("Postponed", R.string.match_post_open, STATE.POST), NORMAL("", -1, null),;

		private String text;
		private int textId;
		private STATE state;

		private SPECIAL_STATE(String text, int textId, STATE state) {
			this.text = text;
			this.textId = textId;
			this.state = state;
		}

		public STATE getState() {
			return state;
		}

		public String getText() {
			return this.text;
		}

		public int getTextId() {
			return this.textId;
		}
	}

	/**
	 * Checks constants in declaration order with a case-sensitive exact match; a null, empty or
	 * unknown resultType gives NORMAL. For example, "Postponed" gives POST and "postponed" gives
	 * NORMAL.
	 */
	public SPECIAL_STATE getSpecialState() {
		if (!TextUtils.isEmpty(resultType)) {
			for (SPECIAL_STATE state : SPECIAL_STATE.values()) {
				if (resultType.equals(state.getText())) {
					return state;
				}
			}
		}
		return SPECIAL_STATE.NORMAL;
	}

	/**
	 * A special result type wins over status: status "En cours" with resultType "Abandoned" gives
	 * CANCEL. A null status gives FINISHED even when resultType is special, because the null check
	 * comes first.
	 */
	public STATE getState() {
		if (status != null) {
			if (getSpecialState() != SPECIAL_STATE.NORMAL) {
				return getSpecialState().getState();
			}
			else {
				if (status.equals(NOT_STARTED)) {
					return STATE.NOT_STARTED;
				}
				else if (status.equals(ONGOING)) {
					return STATE.ONGOING;
				}
			}
		}
		return STATE.FINISHED;
	}

	/**
	 * Column names here must match the keys read in newInstance. Gson writes a null teams,
	 * referee, competition or location as the text "null", which newInstance skips for teams.
	 * Comments are not part of this row; they are written by getCommentsContentValues.
	 */
	public ContentValues getContentValues() {
		final ContentValues values = new ContentValues();

		values.put("date", getDate());
		values.put("competition_id", getMainCompetitionId());
		values.put("status", getStatus());
		values.put("display_title", getDisplayTitle());
		values.put("result_type", getResultType());
		// An empty time leaves the "time" column out of the values instead of storing an empty
		// string in it.
		if (!TextUtils.isEmpty(getTime())) {
			values.put("time", getTime());
		}
		values.put("match_id", getMatchId());
		final Gson gson = CommonsLowerBase.sGson;
		values.put("teams", gson.toJson(getTeams()));
		values.put("referee", gson.toJson(getReferee()));
		values.put("competition", gson.toJson(getCompetition()));
		values.put("location", gson.toJson(getLocation()));
		values.put("update_timestamp", updateTimestamp);

		values.put("maximum_sets", maximumSets);
		values.put("is_live", isLive);
		values.put("has_comments", hasComments);
		// A null url is stored as an empty string; isLive and getLiveCommentsUrl treat empty and
		// missing the same way.
		values.put("live_comments_url", liveCommentsUrl != null ? liveCommentsUrl : "");

		return values;
	}

	/**
	 * Reverses the held comments list in place before serializing it. Each call flips the order
	 * again, so a second call stores the original order. This works on the fixed-size list from
	 * Arrays.asList because reverse only swaps elements.
	 */
	public ContentValues getCommentsContentValues() {
		final ContentValues values = new ContentValues();

		if (getComments() != null) {
			Collections.reverse(getComments());
			values.put("comments", CommonsLowerBase.sGson.toJson(getComments()));
		}
		values.put("update_timestamp", updateTimestamp);

		return values;
	}

	/**
	 * Rebuilds a match from a map of column names to strings; an absent key gives null from get.
	 * Optional numeric columns are parsed only when non-empty, and Long.parseLong or
	 * Integer.parseInt throws NumberFormatException on non-numeric text.
	 */
	public static Match newInstance(Hashtable<String, String> columnsMap) {
		Match match = new Match();
		match.setDate(columnsMap.get("date"));
		match.setMatchId(columnsMap.get("match_id"));
		match.setMainCompetitionId(columnsMap.get("competition_id"));
		match.setStatus(columnsMap.get("status"));
		match.setLiveCommentsUrl(columnsMap.get("live_comments_url"));
		match.setTime(columnsMap.get("time"));
		match.setDisplayTitle(columnsMap.get("display_title"));
		match.setResultType(columnsMap.get("result_type"));

		final String jsonString = columnsMap.get("teams");
		// Skips the literal "null" that Gson writes for a null list, as well as empty text.
		if (!TextUtils.isEmpty(jsonString) && !"null".equals(jsonString)) {
			final Team[] array = CommonsLowerBase.sGson.fromJson(jsonString, Team[].class);
			// Arrays.asList returns a fixed-size list, so adding or removing teams later throws;
			// replacing elements still works.
			match.setTeams(Arrays.asList(array));
		}

		// optional columns
		String tmp = columnsMap.get("_id");
		if (!TextUtils.isEmpty(tmp)) {
			match.setId(Long.parseLong(tmp));
		}
		tmp = columnsMap.get("update_timestamp");
		if (!TextUtils.isEmpty(tmp)) {
			match.setUpdateTimestamp(Long.parseLong(tmp));
		}
		tmp = columnsMap.get("maximum_sets");
		if (!TextUtils.isEmpty(tmp)) {
			match.setMaximumSets(Integer.parseInt(tmp));
		}
		tmp = columnsMap.get("comments");
		if (!TextUtils.isEmpty(tmp) && !"null".equals(tmp)) {
			final Comment[] array = CommonsLowerBase.sGson.fromJson(tmp, Comment[].class);
			match.setComments(Arrays.asList(array));
		}
		tmp = columnsMap.get("referee");
		if (!TextUtils.isEmpty(tmp)) {
			match.setReferee(CommonsLowerBase.sGson.fromJson(tmp, Referee.class));
		}
		tmp = columnsMap.get("competition");
		if (!TextUtils.isEmpty(tmp)) {
			match.setCompetition(CommonsLowerBase.sGson.fromJson(tmp, Competition.class));
		}
		tmp = columnsMap.get("location");
		if (!TextUtils.isEmpty(tmp)) {
			match.setLocation(CommonsLowerBase.sGson.fromJson(tmp, Location.class));
		}
		tmp = columnsMap.get("is_live");
		if (!TextUtils.isEmpty(tmp)) {
			match.setLive(UtilsLowerBase.getBooleanFromString(tmp));
		}
		tmp = columnsMap.get("has_comments");
		if (!TextUtils.isEmpty(tmp)) {
			// Assigned directly because the class has no setter for hasComments.
			match.hasComments = UtilsLowerBase.getBooleanFromString(tmp);
		}

		return match;
	}

	public long getId() {
		return this.dbId;
	}

	public String getMatchId() {
		return matchId;
	}

	public String getDisplayTitle() {
		return displayTitle;
	}

	public String getDate() {
		return date;
	}

	public long getDateAsLong() {
		return UtilsBase.getLivescoreTimeMillisFromDate(date);
	}

	/**
	 * Returns an empty string when date is empty or the parsed millis are not positive;
	 * getFormattedTime applies the same guard.
	 */
	public String getFormattedDate() {
		if (!TextUtils.isEmpty(date)) {
			long timeMillis = UtilsBase.getLivescoreTimeMillisFromDate(date);
			if (timeMillis > 0) {
				return LivescoreCommons.MATCH_DATE_FORMAT.format(new Date(timeMillis));
			}
		}
		return "";
	}

	public String getFormattedTime() {
		if (!TextUtils.isEmpty(date)) {
			long timeMillis = UtilsBase.getLivescoreTimeMillisFromDate(date);
			if (timeMillis > 0) {
				return LivescoreCommons.MATCH_TIME_FORMAT.format(new Date(timeMillis));
			}
		}
		return "";
	}

	public String getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}

	public String getResultType() {
		return resultType;
	}

	public List<Team> getTeams() {
		return teams;
	}

	public Referee getReferee() {
		return referee;
	}

	/**
	 * Joins firstname and lastname with a space, so a missing part appears as "null".
	 */
	public String getRefereeName() {
		return referee != null ? Referee.getFullName(referee) : "";
	}

	public Competition getCompetition() {
		return competition;
	}

	/**
	 * Returns the same value as getCompetitionRankingType.
	 */
	public String getRankingType() {
		return competition != null ? competition.getType() : null;
	}

	public String getCompetitionRankingType() {
		return competition != null ? competition.getType() : null;
	}

	public String getCompetitionId() {
		return competition != null ? competition.getCompetitionId() : null;
	}

	/**
	 * Checks in this order: a non-empty displayTitle, then the competition name in upper case with
	 * the season id, then the plain competition name, and finally an empty string. For example,
	 * name "Ligue 1" with season id "S1" gives "LIGUE 1 - SAISON S1".
	 */
	public String getCompetitionName() {
		if (!TextUtils.isEmpty(displayTitle)) {
			return displayTitle;
		}
		else if (competition != null && !TextUtils.isEmpty(competition.getName())) {
			if (season != null && !TextUtils.isEmpty(Season.getSeasonId(season))) {
				return competition.getName().toUpperCase() + " - SAISON " + Season.getSeasonId(season);
			}
			else if (!TextUtils.isEmpty(displayTitle)) {
				return displayTitle;
			}
			else {
				return competition.getName();
			}
		}
		return "";
	}

	public String getStadium() {
		return location != null ? location.getName() : "";
	}

	public String getAttendance() {
		return location != null ? location.getAttendance() : "";
	}

	public String getCountry() {
		return location != null ? location.getCountry() : "";
	}

	public Location getLocation() {
		return location;
	}

	public void setMainCompetitionId(String mainCompetitionId) {
		this.mainCompetitionId = mainCompetitionId;
	}

	public String getMainCompetitionId() {
		return mainCompetitionId;
	}

	public String getMainCompetitionName() {
		return mainCompetitionName;
	}

	public String getName() {
		// Uses only the first two teams and ignores any extra ones; fewer than two teams, or a
		// null one, gives an empty string.
		if (teams != null && teams.size() > 1 && teams.get(0) != null && teams.get(1) != null) {
			return teams.get(0).getDisplayName() + " - " + teams.get(1).getDisplayName();
		}
		else {
			return "";
		}
	}

	public boolean hasComments() {
		return hasComments;
	}

	public List<Comment> getComments() {
		return comments;
	}

	/**
	 * Creates the Competition first when the match has none, so the id can always be stored.
	 */
	public void setCompetitionId(String competitionId) {
		if (competition == null) {
			competition = new Competition();
		}
		competition.setCompetitionId(competitionId);
	}

	/**
	 * Needs exactly two teams and at least one non-empty penalty score. While the match is ongoing
	 * it shows only "TAB"; otherwise it shows both scores, with a missing score as "0", so "4" and
	 * empty give "4 - TAB - 0".
	 */
	public String getHPPenaltyString() {
		String penaltyScoreStr = "";
		if (teams != null && teams.size() == 2 && teams.get(0) != null && teams.get(1) != null) {
			if (!TextUtils.isEmpty(teams.get(0).getPenaltyScore()) || !TextUtils.isEmpty(teams.get(1).getPenaltyScore())) {
				if (STATE.ONGOING == getState()) {
					penaltyScoreStr = "TAB";
				}
				else {
					String team1penaltyScore = teams.get(0).getPenaltyScore();
					String team2penaltyScore = teams.get(1).getPenaltyScore();
					penaltyScoreStr = (TextUtils.isEmpty(team1penaltyScore) ? "0" : team1penaltyScore) + " - TAB - "
							+ (TextUtils.isEmpty(team2penaltyScore) ? "0" : team2penaltyScore);
				}
			}
		}
		return penaltyScoreStr;
	}

	/**
	 * Counts consecutive quarters from index 1 to 3 where either team scored above zero and stops
	 * at the first scoreless one; index 0 is never read. For example, quarters {a, 20, 18, 0} give
	 * 2. Each quarters array must hold at least four entries.
	 */
	public int getCurrentQuarter() {
		int nbQuarters = 0;
		if (teams != null && teams.size() == 2 && teams.get(0) != null && teams.get(1) != null) {
			for (int i = 1; i < 4; i++) {
				final int score1 = teams.get(0).getQuarters()[i];
				final int score2 = teams.get(1).getQuarters()[i];
				if (score1 > 0 || score2 > 0) {
					nbQuarters++;
				} else {
					break;
				}
			}
		}
		return nbQuarters;
	}

	/**
	 * Both the live flag and a non-empty comments url are required.
	 */
	public boolean isLive() {
		return isLive && !TextUtils.isEmpty(liveCommentsUrl);
	}

	/**
	 * The stored url is relative and is prefixed with the livescore base; an empty or null url
	 * gives null.
	 */
	public String getLiveCommentsUrl() {
		return !TextUtils.isEmpty(liveCommentsUrl) ? LivescoreRestClient.ROOT_LIVESCORE_BASE_NO_SLASH + liveCommentsUrl : null;
	}

	public long getUpdateTimestamp() {
		return updateTimestamp;
	}

	/**
	 * Computed from the teams rather than from the maximumSets field: it takes the shorter games
	 * array, so lengths 5 and 3 give 3. It gives 0 when a team or an array is missing.
	 */
	public int getMaximumSets() {
		int setNumber = 0;
		if (teams != null && teams.size() == 2 && teams.get(0) != null && teams.get(1) != null
				&& teams.get(0).getGames() != null && teams.get(1).getGames() != null) {
			setNumber = Math.min(teams.get(0).getGames().length, teams.get(1).getGames().length);
		}
		return setNumber;
	}

	/**
	 * Position 0 or 1 is compared with the other team through (position + 1) % 2. A tie is false
	 * for both teams, and any other position is false.
	 */
	public boolean isSetWinner(int position, int setNumber) {
		if (position < 2 && position >= 0 && teams != null && teams.size() == 2 && teams.get(0) != null && teams.get(1) != null) {
			return teams.get(position).getGameIntResult(setNumber) > teams.get((position + 1) % 2).getGameIntResult(setNumber);
		}
		else {
			return false;
		}
	}

	public boolean hasDetails() {
		return hasDetails;
	}

	/**
	 * True when there are two teams and both ids are non-empty, and either the match key is in
	 * sPushesMap or either team's key is in sTeamPushesList. The team path also needs both team
	 * ids to be non-empty.
	 */
	public boolean isPushActivated() {
		return getTeams() != null && getTeams().size() == 2 && getTeams().get(0) != null && getTeams().get(1) != null
				&& !TextUtils.isEmpty(mainCompetitionId)
				&& !TextUtils.isEmpty(matchId)
				&& (LivescoreCommons.sPushesMap.containsKey(LivescoreUtils.getMatchPushKey(mainCompetitionId, matchId)) ||
				!TextUtils.isEmpty(getTeams().get(0).getId()) && !TextUtils.isEmpty(getTeams().get(1).getId()) &&
						(LivescoreCommons.sTeamPushesList
								.contains(LivescoreUtils.getTeamBaseKey(mainCompetitionId, getTeams().get(0).getId())) || LivescoreCommons.sTeamPushesList.contains(LivescoreUtils.getTeamBaseKey(mainCompetitionId, getTeams().get(1).getId()))));
	}

	/**
	 * The team-only part of isPushActivated: a match-level subscription in sPushesMap is not
	 * consulted.
	 */
	public boolean isTeamPushActivated() {
		return getTeams() != null && getTeams().size() == 2 && getTeams().get(0) != null && getTeams().get(1) != null
				&& !TextUtils.isEmpty(mainCompetitionId)
				&& !TextUtils.isEmpty(getTeams().get(0).getId()) && !TextUtils.isEmpty(getTeams().get(1).getId())
				&& (LivescoreCommons.sTeamPushesList.contains(LivescoreUtils.getTeamBaseKey(mainCompetitionId, getTeams().get(0).getId())) ||
				LivescoreCommons.sTeamPushesList.contains(LivescoreUtils.getTeamBaseKey(mainCompetitionId, getTeams().get(1).getId())));
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setStatus(String state) {
		this.status = state;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTeams(List<Team> teams) {
		this.teams = teams;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public void setCompetition(Competition competition) {
		this.competition = competition;
	}

	public void setMatchId(String matchId) {
		this.matchId = matchId;
	}

	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}

	public void setReferee(Referee referee) {
		this.referee = referee;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setId(long dbId) {
		this.dbId = dbId;
	}

	public void setUpdateTimestamp(long updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

	public void setMainCompetitionName(String mainCompetitionName) {
		this.mainCompetitionName = mainCompetitionName;
	}

	public void setMaximumSets(int maximumSets) {
		this.maximumSets = maximumSets;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	public void setLiveCommentsUrl(String liveCommentsUrl) {
		this.liveCommentsUrl = liveCommentsUrl;
	}

	/**
	 * Acts only for football, basket and rugby, as reported by getCompetitionType for
	 * mainCompetitionId. It appends each non-empty team logo not already present, changing the
	 * caller's list in place, so that list must accept additions.
	 */
	public void updateFlagsToDownload(List<String> flagsToDownload) {
		if (LivescoreUtils.getCompetitionType(mainCompetitionId) == Competition.TYPE.FOOTBALL
				|| LivescoreUtils.getCompetitionType(mainCompetitionId) == Competition.TYPE.BASKET
				|| LivescoreUtils.getCompetitionType(mainCompetitionId) == Competition.TYPE.RUGBY) {
			if (teams != null && teams.size() > 0) {
				for (Team team : teams) {
					if (!TextUtils.isEmpty(team.getLogo()) && !flagsToDownload.contains(team.getLogo())) {
						flagsToDownload.add(team.getLogo());
					}
				}
			}
		}
	}

	/**
	 * Tennis counterpart of updateFlagsToDownload. It collects player flags instead of team logos
	 * and skips null teams and teams without players.
	 */
	public void updateTennisFlagsToDownload(List<String> flagsToDownload) {
		if (LivescoreUtils.getCompetitionType(mainCompetitionId) == Competition.TYPE.TENNIS) {
			if (teams != null && teams.size() > 0) {
				for (Team team : teams) {
					if (team != null && team.getTennisPlayers() != null) {
						for (Player player : team.getTennisPlayers()) {
							if (!TextUtils.isEmpty(player.getFlag()) && !flagsToDownload.contains(player.getFlag())) {
								flagsToDownload.add(player.getFlag());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a bundle of event parameters. "sportType" is always put, even when null; every other
	 * key is added only when its value is non-empty.
	 */
	public Bundle getFirebaseBundle() {
		final Bundle bundle = new Bundle();
		bundle.putString("sportType", mainCompetitionId);
		if (competition != null) {
			if (!TextUtils.isEmpty(competition.getName())) {
				bundle.putString("championship", competition.getName());
			}
			if (!TextUtils.isEmpty(competition.getMatchDay())) {
				bundle.putString("matchDay", competition.getMatchDay());
			}
		}
		if (!TextUtils.isEmpty(getName())) {
			bundle.putString("match", getName());
		}
		if (!TextUtils.isEmpty(date)) {
			bundle.putString("matchDate", LivescoreCommons.STATS_SIMPLE_DATE_FORMAT.format(new Date(getDateAsLong())));
		}
		if (!TextUtils.isEmpty(matchId)) {
			bundle.putString("matchsheetId", matchId);
		}

		return bundle;
	}

	/**
	 * Gson-filled referee name, read through getFullName.
	 */
	private static class Referee {
		private String firstname;
		private String lastname;

		private String getName() {
			return firstname + " " + lastname;
		}

		static public String getFullName(Referee referee) {
			return referee.getName();
		}
	}

	/**
	 * Location details read by getStadium, getAttendance and getCountry, which return an empty
	 * string when the location is missing.
	 */
	private class Location {
		private String name;
		private String attendance;
		private String country;

		public String getName() {
			return name;
		}

		public String getAttendance() {
			return attendance;
		}

		public String getCountry() {
			return country;
		}
	}

	/**
	 * Holds only the season id, which getCompetitionName appends to the competition title.
	 */
	private static class Season {
		private String id;

		static public String getSeasonId(Season season) {
			return season.id;
		}
	}
}
