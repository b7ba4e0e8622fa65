/*
 * Shared constants for the livescore screens: parameter keys, a preferences key, a broadcast
 * action, French-locale date formats, sport and ranking identifiers, loader IDs, push-topic pieces
 * and cache durations. It also holds a few mutable static fields: two sorted string sets, a
 * live-match counter and a map of saved push entries. These fields live for the whole process and
 * are visible to any code that reaches this class. Nothing here synchronizes access to them, so
 * callers on different threads must coordinate among themselves.
 */
package fr.fentefen.lefigarov3;

import fr.fentefen.lefigarov3.data.model.livescore.MatchPushSave;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Extending CommonsBase makes its inherited constants, such as TOPICS_PREFIX used by the push
 * topics below, available here without qualification.
 */
public class LivescoreCommons extends CommonsBase {
    // === Main livescore app ===
    public static final String PARAM_MATCH = "match";
    public static final String PARAM_DATE = "date";

    // == Preferences ===
    public static final String PREFS_SAVE_MATCHES = "com.sport24.android.settings.matches";

    // === Broadcast actions ===
    public static final String ACTION_BROADCAST_LIVE_MATCHES_CHANGED = "figaro.action.live_matches_changed";

    // === Date formats ===
    public static final FastDateFormat CALENDAR_WS_DATE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd", Locale.FRANCE);
    /**
     * FastDateFormat instances can be shared across threads, so these static formatters need no
     * per-call copy; with Locale.FRANCE, EEE yields a French abbreviated weekday name.
     */
    public static final FastDateFormat CALENDAR_NEW_DATE_FORMAT = FastDateFormat.getInstance("EEE dd/MM", Locale.FRANCE);
    public static final FastDateFormat STATS_SIMPLE_DATE_FORMAT = FastDateFormat.getInstance("ddMMyyyy", Locale.FRANCE);
    /**
     * The quoted h is a literal, so 21:05 prints as 21h05; MATCH_TIME_FORMAT below uses a single H
     * and prints 9:05 with no leading zero.
     */
    public static final FastDateFormat LIVESCORE_HOUR_FORMAT = FastDateFormat.getInstance("HH'h'mm", Locale.FRANCE);
    public static final FastDateFormat LIVESCORE_YEAR_MONTH_FORMAT = FastDateFormat.getInstance("yyyy/MM", Locale.FRANCE);

    // === Pushes ===
    public static Set<String> sHasPushesMap = new TreeSet<>();
    public static Set<String> sTeamPushesList = new TreeSet<>();

    // === Commons for the Livescore module ===
    public static final String COMPETITION_FOOTBALL = "football";
    public static final String COMPETITION_RUGBY = "rugby";
    public static final String COMPETITION_TENNIS = "tennis";
    public static final String COMPETITION_BASKET = "basket";
    public static final int COMPETITION_NUM_COLUMNS = 3;
    public static final int COMPETITION_NUM_COLUMNS_LANDSCAPE = 4;
    public static final String RANKING_WTA = "wta";
    public static final String RANKING_ATP = "atp";
    public static final String SAVED_TENNIS_FLAGS_FOLDER = "tennis_flags";
    public static final int RANKING_STANDARD = 0;
    public static final int RANKING_HOME = 1;
    public static final int RANKING_AWAY = 2;
    public static final int RANKING_ATTACK = 3;
    public static final int RANKING_DEFENCE = 4;
    public static final int LEAGUE_FROM_MENU = 0;
    public static final int LEAGUE_FROM_FILTER = 1;
    public static final FastDateFormat MATCH_DATE_FORMAT = FastDateFormat.getInstance("dd/MM/yyyy", Locale.FRANCE);
    public static final FastDateFormat MATCH_TIME_FORMAT = FastDateFormat.getInstance("H':'mm", Locale.FRANCE);

    // Behaviour
    public static final int KEEP_CALENDAR_AND_MATCHES_DAYS = 14;

    // Miscellaneous
    public static final String PARAM_DAY = "day";
    public static final String PARAM_TEAM_IDS = "team_ids";
    public static final String PARAM_DAY_OFFSET = "day_";
    public static final String PARAM_LEAGUE_FROM = "league_from";
    public static final String PARAM_TYPE_OF_RANKING = "type_of_ranking";
    public static final String PARAM_HAS_RANKING = "has_ranking";
    public static final String PARAM_HAS_RANKING_URL = "has_ranking_url";
    public static final String PARAM_RANKING_TYPE = "ranking_type";
    public static final String PARAM_TEAM_ID = "team_id";
    public static final String PARAM_ROUND = "round";
    public static final String PARAM_NUMBER_ROUNDS = "number_rounds";
    public static final String PARAM_INTERNAL_COMPETITION_ID = "internal_competition_id";
    public static final String PARAM_IS_TENNIS_SPECIAL = "is_tennis_special";
    public static final String PARAM_MINIMAL_DATE = "minimal_date";
    public static final String PARAM_MAXIMAL_DATE = "maximal_date";
    public static final String PARAM_DATE_RANGE = "date_range";
    public static final String PARAM_MATCH_DAY = "match_day";
    public static final String PARAM_SHOULD_OPEN_RANKING = "should_open_ranking";
    public static final String PARAM_TIMESTAMP = "timestamp";

    // Loader IDs unique in all livescore
    public static final int LOADER_COMPETITION = 10000;
    /**
     * IDs are grouped in blocks of 1000, with LOADER_TEAM_SEARCH and LOADER_TEAM_SELECTED placed
     * inside the 15000 block; a new loader ID must differ from every one of these.
     */
    public static final int LOADER_ROUND = 11000;
    public static final int LOADER_MATCH = 12000;
    public static final int LOADER_CALENDAR = 13000;
    public static final int LOADER_RANKING = 14000;
    public static final int LOADER_TEAMS = 15000;
    public static final int LOADER_TEAM_SEARCH = 15500;
    public static final int LOADER_TEAM_SELECTED = 15800;
    public static final int LOADER_TEAM_MATCHES = 16000;

    public static final String GCM_MATCH_TOPIC = TOPICS_PREFIX + "graphql_sport24_match_";
    public static final String GCM_TEAM_TOPIC = TOPICS_PREFIX + "graphql_sport24_team_";
    public static final String[] GCM_MATCH_ENDING = new String[] { "_gamestart", "_goal", "_gameend" };
    /**
     * 31 days is 2,678,400,000 ms, which is above the int maximum of 2,147,483,647, so this value
     * must stay a long.
     */
    public static final long GCM_MATCHES_KEEP_TIME = TimeUnit.DAYS.toMillis(31);

    // Cache
    public static final long MINIMAL_TIME_BETWEEN_DOWNLOADING_TEAM_MATCHES = TimeUnit.MINUTES.toMillis(30);
    /**
     * 15 minutes is 900,000 ms, half of the 1,800,000 ms gap used for team matches above.
     */
    public static final long MINIMAL_TIME_BETWEEN_DOWNLOADING_ROUNDS = TimeUnit.MINUTES.toMillis(15);
    /**
     * 15 * 365 gives 5475 days back and 2 * 365 gives 730 days forward; leap days are not counted.
     */
    public static final int MAX_CALENDAR_VISIBILITY_BACK = 15 * 365; // It's in DAYS
    public static final int MAX_CALENDAR_VISIBILITY_FORWARD = 2 * 365; // It's in DAYS
    public static final FastDateFormat LIVESCORE_MONTH_FORMAT = FastDateFormat.getInstance("MMMM", Locale.FRANCE);


    // new live stuff
    public static int sLiveMatches = 0;
    public static Map<String, MatchPushSave> sPushesMap = new HashMap<>();
}
