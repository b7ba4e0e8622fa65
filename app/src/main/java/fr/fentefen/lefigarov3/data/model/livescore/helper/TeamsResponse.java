/*
 * Gson-mapped teams reply with two TeamHelper lists; the "suggested_teams" key fills
 * suggestedTeams, and either getter returns null if its key is absent.
 */
package fr.fentefen.lefigarov3.data.model.livescore.helper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamsResponse {

    private List<TeamHelper> teams;

    @SerializedName("suggested_teams")
    private List<TeamHelper> suggestedTeams;

    public List<TeamHelper> getSuggestedTeams() {
        return suggestedTeams;
    }

    public List<TeamHelper> getTeams() {
        return teams;
    }

}
