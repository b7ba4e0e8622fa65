/*
 * Defines the names that a content provider and its SQLite tables share for live score data. It
 * holds one authority, one path constant per table, and a nested class per table. Each class has
 * column names, a content URI, MIME type strings, helpers that build and parse URIs, and a
 * CREATE_UPDATE_TABLE column list. An entry's getters read path segments back by fixed index, so
 * each getter must match the segment layout of the builder that made the URI. Every entry also
 * inherits _ID and _COUNT from BaseColumns.
 */
package fr.fentefen.lefigarov3.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class LivescoreDatabaseContract {

    public static final String CONTENT_AUTHORITY = "com.sport24.android.livescore";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final String PATH_COMPETITION = "competition";
    public static final String PATH_ROUND = "round";
    public static final String PATH_MATCH = "match";
    public static final String PATH_DAY = "day";
    /**
     * PATH_TODAY has no table of its own; DayEntry uses it for TODAY_CONTENT_URI and its calendar
     * MIME type.
     */
    public static final String PATH_TODAY = "today";
    public static final String PATH_TEAM = "team";

    /**
     * Boolean properties such as leaf, is_active, has_ranking and has_pushes are stored as INTEGER
     * columns that default to 0.
     */
    public static final class CompetitionEntry implements BaseColumns {

        // Table name
        public static final String TABLE_NAME = "competition";

        // Main competition id
        public static final String COLUMN_MAIN_COMPETITION_ID = "main_competition_id";
        // Competition id from json
        public static final String COLUMN_COMPETITION_ID = "competition_id";
        // Name of competition
        public static final String COLUMN_NAME = "name";
        // Logo of competition
        public static final String COLUMN_LOGO = "logo";
        // Season name
        public static final String COLUMN_SEASON_NAME = "season_name";
        // Position of competition in list
        public static final String COLUMN_POSITION = "position";
        // Parent of competition, for grouping
        public static final String COLUMN_PARENT = "parent";
        // Is it leaf competition
        public static final String COLUMN_LEAF = "leaf";
        // Is active
        public static final String COLUMN_IS_ACTIVE = "is_active";
        // Does it have its own ranking page
        public static final String COLUMN_HAS_RANKING = "has_ranking";
        // Does it have pushes
        public static final String COLUMN_HAS_PUSHES = "has_pushes";
        // Type of ranking
        public static final String COLUMN_RANKING_TYPE = "ranking_type";
        // Ranking Url
        public static final String COLUMN_RANKING_URL = "ranking_url";
        // Calendar url
        public static final String COLUMN_CALENDAR_URL = "calendar_url";
        // Ranking data
        public static final String COLUMN_RANKING = "ranking";
        // Groups data
        public static final String COLUMN_GROUPS = "groups";
        // Time at which was updated.
        public static final String COLUMN_UPDATE_TIMESTAMP = "update_timestamp";
        // Time at which was last obtained from server.
        public static final String COLUMN_SERVER_TIMESTAMP = "server_timestamp";

        // Date of last update
        public static final String COLUMN_DATE_UPDATED = "date_updated";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_COMPETITION)
                .build();

        /**
         * With the platform base type this reads
         * vnd.android.cursor.dir/com.sport24.android.livescore/competition, the type for a set of
         * rows; CONTENT_ITEM_TYPE below is the single-row form that uses vnd.android.cursor.item.
         */
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_COMPETITION;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_COMPETITION;

        /**
         * Appends the id as one segment, e.g. 42 gives competition/42; that URI has only two path
         * segments, so the getters below that read index 2 do not apply to it.
         */
        public static Uri buildCompetitionUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * Builds competition/{main}/{competition}; for ("3", "17") getPathSegments() returns
         * [competition, 3, 17], which the two getters below read.
         */
        public static Uri buildCompetitionUri(String mainCompetitionId, String competitionId) {
            return CONTENT_URI.buildUpon().appendPath(mainCompetitionId).appendPath(competitionId).build();
        }

        public static String getCompetitionFromUri(Uri uri) {
            // Index 2 holds the competition id in the two-id layout; for competition/3/17 it
            // returns "17".
            return uri.getPathSegments().get(2);
        }

        public static String getMainCompetitionFromUri(Uri uri) {
            // Index 1 holds the main competition id; for competition/3/17 it returns "3".
            return uri.getPathSegments().get(1);
        }

        /**
         * Each row pairs a column name with its SQLite column definition, and _ID is not in the
         * list. Text columns default to the empty string, and flags, positions and timestamps
         * default to 0, so a row inserted without them still meets every NOT NULL here.
         */
        public static final String[][] CREATE_UPDATE_TABLE = new String[][]{
                {COLUMN_COMPETITION_ID, "TEXT DEFAULT ''"},
                {COLUMN_MAIN_COMPETITION_ID, "TEXT DEFAULT ''"},
                {COLUMN_NAME, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_RANKING_TYPE, "TEXT DEFAULT ''"},
                {COLUMN_POSITION, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_LOGO, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_RANKING, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_GROUPS, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_RANKING_URL, "TEXT DEFAULT ''"},
                {COLUMN_CALENDAR_URL, "TEXT DEFAULT ''"},
                {COLUMN_SEASON_NAME, "TEXT DEFAULT ''"},
                {COLUMN_IS_ACTIVE, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_HAS_RANKING, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_HAS_PUSHES, "INTEGER DEFAULT 0"},
                {COLUMN_LEAF, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_UPDATE_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_SERVER_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_DATE_UPDATED, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_PARENT, "INTEGER NOT NULL DEFAULT 0"}
        };
    }

    public static final class RoundEntry implements BaseColumns {
        // Table name
        public static final String TABLE_NAME = "round";

        // Competition id
        public static final String COLUMN_COMPETITION_ID = "competition_id";
        // Match day
        public static final String COLUMN_MATCH_DAY = "match_day";
        // Matches in this match day
        public static final String COLUMN_MATCHES = "matches";
        // Name of the round
        public static final String COLUMN_NAME = "name";
        // Position
        public static final String COLUMN_POSITION = "position";
        // Current match day
        public static final String COLUMN_CURRENT = "current";
        // Time at which was updated.
        public static final String COLUMN_UPDATE_TIMESTAMP = "update_timestamp";
        // Time at which was updated on server.
        public static final String COLUMN_SERVER_UPDATE_TIMESTAMP = "server_update_timestamp";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_ROUND)
                .build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_ROUND;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_ROUND;

        /**
         * Gives round/{id}, a two-segment URI that getCompetitionFromUri below cannot read.
         */
        public static Uri buildRoundUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * For competitionId 7 this gives round/competition/7, whose segments are [round,
         * competition, 7]; the literal competition segment puts the id at index 2.
         */
        public static Uri buildRoundCompetitionUri(long competitionId) {
            return CONTENT_URI.buildUpon().appendPath(PATH_COMPETITION).appendPath(String.valueOf(competitionId)).build();
        }

        public static String getCompetitionFromUri(Uri uri) {
            // Reads index 2, so it returns "7" for round/competition/7; it needs a URI from
            // buildRoundCompetitionUri.
            return uri.getPathSegments().get(2);
        }

        /**
         * The competition id is an INTEGER column here, while the competition and match tables
         * store theirs as TEXT.
         */
        public static final String[][] CREATE_UPDATE_TABLE = new String[][]{
                {COLUMN_COMPETITION_ID, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_MATCH_DAY, "TEXT NOT NULL DEFAULT 0"},
                {COLUMN_MATCHES, "TEXT DEFAULT ''"},
                {COLUMN_NAME, "TEXT DEFAULT ''"},
                {COLUMN_POSITION, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_CURRENT, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_SERVER_UPDATE_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_UPDATE_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"}
        };


    }

    public static final class MatchEntry implements BaseColumns {

        public static final String TABLE_NAME = "match";

        // Match competition id
        public static final String COLUMN_COMPETITION_ID = "competition_id";
        // Match date
        public static final String COLUMN_DATE = "date";
        // Display Title
        public static final String COLUMN_DISPLAY_TITLE = "display_title";
        // Match id
        public static final String COLUMN_MATCH_ID = "match_id";
        // Match time
        public static final String COLUMN_TIME = "time";
        // Match status
        public static final String COLUMN_STATUS = "status";
        // Match teams
        public static final String COLUMN_TEAMS = "teams";
        // Match result type
        public static final String COLUMN_RESULT_TYPE = "result_type";
        // Match list of comments
        public static final String COLUMN_COMMENTS = "comments";
        // Referee
        public static final String COLUMN_REFEREE = "referee";
        // Competition name
        public static final String COLUMN_COMPETITION = "competition";
        // Location
        public static final String COLUMN_LOCATION = "location";
        // Live comments url
        public static final String COLUMN_LIVE_COMMENTS_URL = "live_comments_url";
        // Is it live at the moment
        public static final String COLUMN_IS_LIVE = "is_live";
        // Has it comments
        public static final String COLUMN_HAS_COMMENTS = "has_comments";
        // Maximum number of sets
        public static final String COLUMN_MAXIMUM_SETS = "maximum_sets";
        // Time at which was updated.
        public static final String COLUMN_UPDATE_TIMESTAMP = "update_timestamp";
        // Time at which was last obtained from server.
        public static final String COLUMN_SERVER_TIMESTAMP = "server_timestamp";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_MATCH)
                .build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MATCH;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MATCH;

        /**
         * Reads index 1 of match/{competitionId}/{matchId}; for match/5/900 it returns "5".
         */
        public static String getCompetitionIdFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public static String getMatchIdFromUri(Uri uri) {
            // Index 2 holds the match id, so it returns "900" for match/5/900.
            return uri.getPathSegments().get(2);
        }

        /**
         * Takes both ids as strings and keeps their order; if the arguments were swapped, the
         * getters above would read them back swapped.
         */
        public static Uri buildMatchUri(String competitionId, String matchId) {
            return CONTENT_URI.buildUpon()
                    .appendPath(competitionId)
                    .appendPath(matchId)
                    .build();
        }

        /**
         * Teams and comments are held in TEXT columns. match_id is its own TEXT column, separate
         * from the _ID row key, and most text columns are NOT NULL with an empty-string default.
         */
        public static final String[][] CREATE_UPDATE_TABLE = new String[][]{
                {COLUMN_COMPETITION_ID, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_DATE, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_STATUS, "TEXT DEFAULT ''"},
                {COLUMN_TEAMS, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_TIME, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_MATCH_ID, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_DISPLAY_TITLE, "TEXT DEFAULT ''"},
                {COLUMN_RESULT_TYPE, "TEXT DEFAULT ''"},
                {COLUMN_COMMENTS, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_REFEREE, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_COMPETITION, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_LOCATION, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_LIVE_COMMENTS_URL, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_IS_LIVE, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_HAS_COMMENTS, "INTEGER DEFAULT 0"},
                {COLUMN_UPDATE_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_SERVER_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_MAXIMUM_SETS, "INTEGER NOT NULL DEFAULT 0"}
        };

    }

    public static final class DayEntry implements BaseColumns {
        public static final String TABLE_NAME = "day";

        public static final String COLUMN_UPDATE_TIMESTAMP = "update_timestamp";
        public static final String COLUMN_DATA = "data";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_DAY)
                .build();
        /**
         * The today URI stands beside day/{isoDate} as its own address and is typed as a single
         * item by CONTENT_CALENDAR_TYPE.
         */
        public static final Uri TODAY_CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_TODAY)
                .build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_DAY;
        /**
         * Item MIME type built from PATH_TODAY,
         * vnd.android.cursor.item/com.sport24.android.livescore/today, paired with
         * TODAY_CONTENT_URI.
         */
        public static final String CONTENT_CALENDAR_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_TODAY;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_DAY;

        /**
         * The date string becomes one segment, encoded by Uri.Builder, and getDayFromUri reads it
         * back, decoded, at index 1 of getPathSegments().
         */
        public static Uri buildDayUri(String isoDate) {
            return CONTENT_URI.buildUpon()
                    .appendPath(isoDate)
                    .build();
        }

        public static String getDayFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        /**
         * Only the update time and a text data column are listed; the list names no column for the
         * date carried in the URI.
         */
        public static final String[][] CREATE_UPDATE_TABLE = new String[][]{
                {COLUMN_UPDATE_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_DATA, "TEXT NOT NULL DEFAULT ''"},
        };
    }

    public static final class TeamEntry implements BaseColumns {
        public static final String TABLE_NAME = "team";

        public static final String COLUMN_COMPETITION_ID = "competition_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_LOGO = "logo";
        public static final String COLUMN_MATCHES_DATA = "matches_data";
        public static final String COLUMN_UPDATE_TIMESTAMP = "update_timestamp";
        public static final String COLUMN_MATCHES_UPDATE_TIMESTAMP = "matches_update_timestamp";
        public static final String COLUMN_POSITION_ORDER = "position_order";
        public static final String COLUMN_SUGGESTED_ORDER = "suggested_order";
        public static final String COLUMN_SELECTED_ORDER = "selected_order";
        public static final String COLUMN_IS_PUSH_SUBSCRIBED = "is_push_subscribed";

        /**
         * Gives the team list URI; single teams are addressed as team/{teamId}.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TEAM).build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_TEAM;
        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_TEAM;

        /**
         * The team id is a string segment, e.g. team/abc, which getTeamFromUri reads back at index
         * 1.
         */
        public static Uri buildTeamUri(String teamId) {
            return CONTENT_URI.buildUpon().appendPath(teamId).build();
        }

        public static String getTeamFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        /**
         * The timestamps, the three order columns and the push flag default to 0. The name,
         * competition id and logo are NOT NULL TEXT columns with empty defaults, and the matches
         * data column declares only a default.
         */
        public static final String[][] CREATE_UPDATE_TABLE = new String[][]{
                {COLUMN_UPDATE_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_MATCHES_UPDATE_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_POSITION_ORDER, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_SUGGESTED_ORDER, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_SELECTED_ORDER, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_IS_PUSH_SUBSCRIBED, "INTEGER NOT NULL DEFAULT 0"},
                {COLUMN_MATCHES_DATA, " DEFAULT ''"},
                {COLUMN_NAME, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_COMPETITION_ID, "TEXT NOT NULL DEFAULT ''"},
                {COLUMN_LOGO, "TEXT NOT NULL DEFAULT ''"},
        };
    }

}
