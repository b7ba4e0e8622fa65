/*
 * Carries one node of the livescore competition tree in two forms: the API fields Gson fills from
 * JSON, and local fields that the setters or newInstance fill. getContentValues flattens a node
 * into one row, so the tree survives only through each row's parent and leaf columns, and
 * newInstance rebuilds a node column by column. TYPE ties each sport id to its icon and background
 * drawables; the competition's own icon comes from mainCompetitionId through LivescoreUtils.
 */
package fr.fentefen.lefigarov3.data.model.livescore;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;
import fr.fentefen.livescore.R;

import java.util.Hashtable;
import java.util.List;

/**
 * A livescore competition. Gson fills it from sports.json (a root is a sport, with its
 * competitions and tournaments below) and from a match's "competition"; it is saved as a
 * competition row through getContentValues and rebuilt from a column map by newInstance.
 */
public class Competition {

    /**
     * The sports, in display order. The competition name is the sport id of the API and of the
     * main_competition_id column.
     */
    public enum TYPE {
        FOOTBALL(LivescoreCommons.COMPETITION_FOOTBALL, R.drawable.livescore_icon_football, R.drawable.livescore_background_football),
        BASKET(LivescoreCommons.COMPETITION_BASKET, R.drawable.livescore_icon_basket, R.drawable.livescore_background_basket),
        RUGBY(LivescoreCommons.COMPETITION_RUGBY, R.drawable.livescore_icon_rugby, R.drawable.livescore_background_rugby),
        TENNIS(LivescoreCommons.COMPETITION_TENNIS, R.drawable.livescore_icon_tennis, R.drawable.livescore_background_tennis),
        /**
         * Fallback sport, named "undefined", whose icon and background are transparent.
         */
        UNDEFINED("undefined", R.drawable.transparent_image, R.drawable.transparent_image);

        private final String competitionName;
        private final int resourceId;
        private final int backgroundResourceId;

        TYPE(String competitionName, int resourceId, int backgroundResourceId) {
            this.competitionName = competitionName;
            this.resourceId = resourceId;
            this.backgroundResourceId = backgroundResourceId;
        }

        public String getCompetitionName() {
            return competitionName;
        }

        public int getResourceId() {
            return resourceId;
        }

        public int getBackgroundResourceId() {
            return backgroundResourceId;
        }
    }

    /**
     * The API id, kept in competition_id; it is distinct from dbId, the row's _id.
     */
    @SerializedName("id")
    private String competitionId;
    private String name;
    private String logo;
    private int position;
    /**
     * Read from the JSON key "type"; it is unrelated to the TYPE enum of sports.
     */
    @SerializedName("type")
    private String rankingType;
    @SerializedName("ranking_url")
    private String rankingUrl;
    @SerializedName("calendar_url")
    private String calendarUrl;
    @SerializedName("season_name")
    private String seasonName;
    @SerializedName("is_active")
    private boolean isActive;
    @SerializedName("has_ranking")
    private boolean hasRanking;
    @SerializedName("has_pushes")
    private boolean hasPushes;
    @SerializedName("match_day")
    private String matchDay;
    /**
     * Children come from sports.json only; neither newInstance nor getContentValues touches these
     * lists.
     */
    private List<Competition> competitions;
    private List<Competition> tournaments;

    /**
     * Local fields, filled while the tree is saved or from the stored row.
     */
    private long dbId;
    private String mainCompetitionId;
    private long parentId;
    private boolean isLeaf;
    private long updateTimestamp;
    /**
     * Transient, so Gson neither reads nor writes it, and no column holds it: a selection lasts
     * only as long as this object.
     */
    private transient boolean isSelected;

    /**
     * Builds a competition from any subset of the competition columns.
     */
    public static Competition newInstance(Hashtable<String, String> columnsMap) {
        Competition competition = new Competition();
        // Absent columns leave the text fields null.
        competition.competitionId = columnsMap.get("competition_id");
        competition.mainCompetitionId = columnsMap.get("main_competition_id");
        competition.name = columnsMap.get("name");
        competition.logo = columnsMap.get("logo");
        competition.rankingType = columnsMap.get("ranking_type");
        competition.rankingUrl = columnsMap.get("ranking_url");
        competition.calendarUrl = columnsMap.get("calendar_url");
        competition.seasonName = columnsMap.get("season_name");
        competition.isActive = UtilsLowerBase.getBooleanFromString(columnsMap.get("is_active"));
        competition.hasRanking = UtilsLowerBase.getBooleanFromString(columnsMap.get("has_ranking"));
        competition.hasPushes = UtilsLowerBase.getBooleanFromString(columnsMap.get("has_pushes"));
        competition.isLeaf = UtilsLowerBase.getBooleanFromString(columnsMap.get("leaf"));
        // Numeric columns are parsed only when non-empty, e.g. {"_id":"7","parent":""} gives dbId
        // 7 and parentId 0; a non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(columnsMap.get("_id"))) {
            competition.dbId = Long.parseLong(columnsMap.get("_id"));
        }
        if (!TextUtils.isEmpty(columnsMap.get("parent"))) {
            competition.parentId = Long.parseLong(columnsMap.get("parent"));
        }
        if (!TextUtils.isEmpty(columnsMap.get("position"))) {
            competition.position = Integer.parseInt(columnsMap.get("position"));
        }
        if (!TextUtils.isEmpty(columnsMap.get("update_timestamp"))) {
            competition.updateTimestamp = Long.parseLong(columnsMap.get("update_timestamp"));
        }
        return competition;
    }

    /**
     * The row of this competition. Ranking and groups are left out, so that a new sports.json
     * keeps the rankings that were downloaded; a missing name or logo keeps the stored one.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // competition_id and main_competition_id are written even when null, which stores NULL;
        // dbId is never written, so the caller's insert or update decides which row changes.
        values.put("competition_id", competitionId);
        values.put("main_competition_id", mainCompetitionId);
        if (name != null) {
            values.put("name", name);
        }
        if (logo != null) {
            values.put("logo", logo);
        }
        // Position and the flags are written even at their defaults, so a node whose JSON lacked
        // them sets the stored row to 0 and false.
        values.put("position", position);
        values.put("ranking_type", rankingType);
        values.put("ranking_url", rankingUrl);
        values.put("calendar_url", calendarUrl);
        values.put("season_name", seasonName);
        values.put("is_active", isActive);
        values.put("has_ranking", hasRanking);
        values.put("has_pushes", hasPushes);
        values.put("leaf", isLeaf);
        values.put("update_timestamp", updateTimestamp);
        // parentId stays 0 unless setParentId ran or the row had a parent, so a node saved without
        // setParentId gets parent 0.
        values.put("parent", parentId);
        return values;
    }

    /**
     * Only a root whose id is a known sport is kept.
     */
    public boolean isValid() {
        return LivescoreUtils.isValid(competitionId);
    }

    /**
     * The icon of the competition's sport.
     */
    public int getResourceId() {
        // Keyed on mainCompetitionId, not competitionId, so it yields the sport icon only after
        // setMainCompetitionId or a row with main_competition_id.
        return LivescoreUtils.getResourceId(mainCompetitionId);
    }

    /**
     * The database _id; it is 0 until setId runs or newInstance reads a non-empty _id.
     */
    public long getId() {
        return dbId;
    }

    public void setId(long dbId) {
        this.dbId = dbId;
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }

    public String getMainCompetitionId() {
        return mainCompetitionId;
    }

    public void setMainCompetitionId(String mainCompetitionId) {
        this.mainCompetitionId = mainCompetitionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * The ranking type, the column ranking_type.
     */
    public String getType() {
        return rankingType;
    }

    public String getRankingUrl() {
        return rankingUrl;
    }

    public String getCalendarUrl() {
        return calendarUrl;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public boolean hasRanking() {
        return hasRanking;
    }

    public boolean isHasPushes() {
        return hasPushes;
    }

    /**
     * Filled only from the JSON "match_day"; a competition rebuilt by newInstance returns null.
     */
    public String getMatchDay() {
        return matchDay;
    }

    /**
     * Null when the node was built from a row, or when its JSON had no competitions key.
     */
    public List<Competition> getCompetitions() {
        return competitions;
    }

    public void setCompetitions(List<Competition> competitions) {
        this.competitions = competitions;
    }

    public List<Competition> getTournaments() {
        return tournaments;
    }

    /**
     * Written to the leaf column by getContentValues and read back by newInstance.
     */
    public void setIsLeaf(boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
