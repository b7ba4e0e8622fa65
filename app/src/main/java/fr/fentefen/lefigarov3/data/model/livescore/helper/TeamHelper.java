/*
 * Gson-mapped team entry whose competition id comes from the JSON "sport" key; it can be checked
 * with isValid and turned into a Team.
 */
package fr.fentefen.lefigarov3.data.model.livescore.helper;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.data.model.livescore.Team;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;

public class TeamHelper {

    private String id;

    private String name;

    private String logo;

    @SerializedName("sport")
    private String competitionId;

    public String getCompetitionId() {
        return competitionId;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a new Team on each call from id, name, competitionId and logo in that order; logo may
     * be null because isValid does not check it.
     */
    public Team getTeam() {
        return new Team(id, name, competitionId, logo);
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a null id, competition id or name fails here
     * before LivescoreUtils.isValid runs.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id)
                && !TextUtils.isEmpty(competitionId)
                && !TextUtils.isEmpty(name)
                && LivescoreUtils.isValid(competitionId);
    }



}
