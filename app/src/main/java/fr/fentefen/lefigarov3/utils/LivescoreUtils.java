/*
 * Turns match lists into mixed lists of header objects and matches for display, maps competition
 * names to Competition.TYPE values and icons, and builds keys and topics for match and team push
 * subscriptions. The grouping methods walk the matches in the given order and open a new group
 * whenever the day or the competition changes, so the input must already be sorted for each header
 * to appear once. Dates are shown in the French "EEE dd/MM/yy" format, and initializePushMap loads
 * the saved push map from preferences into LivescoreCommons.sPushesMap.
 */
package fr.fentefen.lefigarov3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.model.livescore.CardHeader;
import fr.fentefen.lefigarov3.data.model.livescore.Competition;
import fr.fentefen.lefigarov3.data.model.livescore.DateCompetitionHeader;
import fr.fentefen.lefigarov3.data.model.livescore.DateHeader;
import fr.fentefen.lefigarov3.data.model.livescore.Match;
import fr.fentefen.lefigarov3.data.model.livescore.MatchPushSave;
import fr.fentefen.livescore.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;

public class LivescoreUtils extends UtilsBase {
    /**
     * FastDateFormat is thread-safe, so one shared static instance can serve all callers.
     */
    private static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("EEE dd/MM/yy", Locale.FRANCE);

    /**
     * Returns the first type whose name matches exactly, case included, and UNDEFINED for a null,
     * empty or unknown name.
     */
    public static Competition.TYPE getCompetitionType(String competitionName) {
        Competition.TYPE type = Competition.TYPE.UNDEFINED;
        if (!TextUtils.isEmpty(competitionName)) {
            for (Competition.TYPE value : Competition.TYPE.values()) {
                if (competitionName.equals(value.getCompetitionName())) {
                    type = value;
                    break;
                }
            }
        }
        return type;
    }
    
    /**
     * Produces one CardHeader built from the first match, followed by all the matches unchanged.
     * The result is empty when the list is null or empty, or when its first element is null.
     */
    public static List<Object> getMatchesForNBARound(List<Match> matches) {
        List<Object> matchList = new ArrayList<>();
        if (matches != null && matches.size() > 0 && matches.get(0) != null) {
            Match match = matches.get(0);
            matchList.add(new CardHeader(match.getMainCompetitionName(), match.getCompetitionName(), null, match.getMainCompetitionId(), null));
            matchList.addAll(matches);
        }
        return matchList;
    }

    /**
     * Puts a CardHeader built from the first match in front of the date-grouped list; it is
     * skipped when the grouping produced nothing.
     */
    public static List<Object> getMatchesForNormalRound(List<Match> matches) {
        List<Object> matchList = getMatchesWithDateHeaders(matches);
        if (matchList.size() > 0 && matches != null && matches.size() > 0 && matches.get(0) != null) {
            Match match = matches.get(0);
            matchList.add(0, new CardHeader(match.getMainCompetitionName(), match.getCompetitionName(), null, match.getMainCompetitionId(), null));
        }
        return matchList;
    }

    /**
     * Every match gets its own header and nothing is merged, so N matches give 2N items.
     */
    public static List<Object> getMatchesWithDateCompetitionHeaders(List<Match> matches) {
        List<Object> matchList = new ArrayList<>();
        if (matches != null) {
            for (Match match : matches) {
                DateCompetitionHeader competitionHeader = new DateCompetitionHeader(DATE_FORMAT.format(new Date(match.getDateAsLong())),
                        match.getCompetitionName(), match.getCompetitionId(), match.getMainCompetitionId(), match.getRankingType()
                );
                matchList.add(competitionHeader);
                matchList.add(match);
            }
        }
        return matchList;
    }

    /**
     * Starts a new header each time the day changes. For example, matches on Monday 10:00, Monday
     * 20:00 and Tuesday 15:00 give [Monday header, m1, m2, Tuesday header, m3]. An order of
     * Monday, Tuesday, Monday would give Monday two headers.
     */
    public static List<Object> getMatchesWithDateHeaders(List<Match> matches) {
        List<Object> matchList = new ArrayList<>();
        if (matches != null) {
            long previousDate = 0;
            List<Match> subMatches = new ArrayList<>();

            for (Match match : matches) {
                if (UtilsBase.getTimeMillisOfStartDay(match.getDateAsLong(), 0) != previousDate) {
                    if (subMatches.size() > 0) {
                        matchList.add(new DateHeader(DATE_FORMAT.format(new Date(previousDate))));
                        matchList.addAll(subMatches);
                        subMatches = new ArrayList<>();
                    }
                    previousDate = UtilsBase.getTimeMillisOfStartDay(match.getDateAsLong(), 0);
                }
                subMatches.add(match);
            }
            // The last group is written here, because the loop only writes a group when the next
            // day starts.
            if (subMatches.size() > 0) {
                matchList.add(new DateHeader(DATE_FORMAT.format(new Date(previousDate))));
                matchList.addAll(subMatches);
            }
        }
        return matchList;
    }

    /**
     * When matchState is non-null, matches in other states are skipped. Consecutive matches with
     * the same competition name share one CardHeader, which carries phaseName and the ids of that
     * group's first match. For example, competitions A, A, B give [A header, a1, a2, B header,
     * b1].
     */
    public static List<Object> getMatchesWithHeaders(String phaseName, List<Match> matches, Match.STATE matchState) {
        List<Object> matchList = new ArrayList<>();
        List<Match> subMatches = new ArrayList<>();
        String competitionName = "";
        String cid = "";
        String mainCompetitionId = "";
        String rankingType = "";
        if (matches != null) {
            for (Match match : matches) {
                if (matchState == null || match.getState() == matchState) {
                    if (!competitionName.equals(match.getCompetitionName())) {
                        if (subMatches.size() > 0) {
                            matchList.add(new CardHeader(phaseName, competitionName, cid, mainCompetitionId, rankingType));
                            matchList.addAll(subMatches);
                            subMatches = new ArrayList<>();
                        }
                        competitionName = match.getCompetitionName();
                        cid = match.getCompetitionId();
                        mainCompetitionId = match.getMainCompetitionId();
                        rankingType = match.getRankingType();
                    }
                    subMatches.add(match);
                }
            }
        }
        // The last group is written here, because the loop only writes a group when the
        // competition changes.
        if (subMatches.size() > 0) {
            matchList.add(new CardHeader(phaseName, competitionName, cid, mainCompetitionId, rankingType));
            matchList.addAll(subMatches);
        }
        return matchList;
    }

    /**
     * Uses the icon of the first type with an exactly matching name, or the transparent drawable
     * when the name is null, empty or unknown.
     */
    public static int getResourceId(String competitionName) {
        int resourceId = R.drawable.transparent_image;
        if (!TextUtils.isEmpty(competitionName)) {
            for (Competition.TYPE value : Competition.TYPE.values()) {
                if (competitionName.equals(value.getCompetitionName())) {
                    resourceId = value.getResourceId();
                    break;
                }
            }
        }
        return resourceId;
    }

    /**
     * sPushesMap is left as it was when nothing is stored. The TypeToken keeps the generic types,
     * so the values are read as MatchPushSave objects.
     */
    public static void initializePushMap(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE);
        String matchesJson = prefs.getString(LivescoreCommons.PREFS_SAVE_MATCHES, "");
        if (!TextUtils.isEmpty(matchesJson)) {
            LivescoreCommons.sPushesMap = CommonsLowerBase.sGson.fromJson(matchesJson, new TypeToken<Map<String, MatchPushSave>>() {}.getType());
        }
    }

    /**
     * Uses the same exact name match as getCompetitionType, returning only whether a type was
     * found.
     */
    public static boolean isValid(String competitionName) {
        boolean valid = false;
        if (!TextUtils.isEmpty(competitionName)) {
            for (Competition.TYPE type : Competition.TYPE.values()) {
                if (competitionName.equals(type.getCompetitionName())) {
                    valid = true;
                    break;
                }
            }
        }
        return valid;
    }

    public static String buildMatchPushTopic(String competitionId, String matchId) {
        // The match topic prefix, the competition id and the match id are joined with no
        // separator.
        return LivescoreCommons.GCM_MATCH_TOPIC + competitionId + matchId;
    }

    public static String getCalendarDay(int dateOffsetDays) {
        // Formats, in the web service date format, the start-of-day time that
        // UtilsBase.getTimeMillisOfStartDay gives for now and the given offset in days.
        return LivescoreCommons.CALENDAR_WS_DATE_FORMAT.format(new Date(UtilsBase.getTimeMillisOfStartDay(System.currentTimeMillis(), dateOffsetDays)));
    }

    public static String getMatchPushKey(String competitionId, String matchId) {
        // Joins the two ids with an underscore, so competition "1" and match "23" give "1_23".
        return competitionId + "_" + matchId;
    }

    public static String getTeamBaseKey(String competitionId, String teamId) {
        return competitionId + "_" + teamId;
    }

    public static String getTeamPushKey(String competitionId, String teamId) {
        // The team topic prefix is added to the plain "competition_team" key from getTeamBaseKey.
        return LivescoreCommons.GCM_TEAM_TOPIC + getTeamBaseKey(competitionId, teamId);
    }
}
