/*
 * Holds one team's match statistics as filled by Gson. The @SerializedName keys map the feed's
 * names onto these fields, and fouls and offside are read under their own field names. The class
 * has no setters or constructor logic, so a key missing from the JSON leaves its count at 0.
 */
package fr.fentefen.lefigarov3.data.model.livescore;

import com.google.gson.annotations.SerializedName;

public class Statistics {

    @SerializedName("total_scoring_att")
    private int totalShoots;
    @SerializedName("ontarget_scoring_att")
    private int shotOnTarget;
    @SerializedName("shot_off_target")
    private int shotOffTarget;
    @SerializedName("blocked_scoring_att")
    private int blockedScoring;
    @SerializedName("corners_kicks")
    private int cornerKicks;
    @SerializedName("possession_percentage")
    private int possession;
    @SerializedName("shooting_on_bar")
    private int shotOnBar;
    private int fouls;
    private int offside;

    public int getBlockedScoring() {
        return blockedScoring;
    }

    public int getCornerKicks() {
        return cornerKicks;
    }

    public int getFouls() {
        return fouls;
    }

    public int getOffside() {
        return offside;
    }

    public int getPossession() {
        return possession;
    }

    public int getShotOffTarget() {
        return shotOffTarget;
    }

    public int getShotOnBar() {
        return shotOnBar;
    }

    public int getShotOnTarget() {
        return shotOnTarget;
    }

    public int getTotalShoots() {
        return totalShoots;
    }
}
