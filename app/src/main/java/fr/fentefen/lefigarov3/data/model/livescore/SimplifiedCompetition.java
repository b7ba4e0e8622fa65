/*
 * Immutable pair of a competition id and its main competition id, both strings, set only by the
 * constructor.
 */
package fr.fentefen.lefigarov3.data.model.livescore;

public class SimplifiedCompetition {

    private String competitionId;
    private String mainCompetitionId;


    public SimplifiedCompetition(String competitionId, String mainCompetitionId) {
        this.competitionId = competitionId;
        this.mainCompetitionId = mainCompetitionId;
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public String getMainCompetitionId() {
        return mainCompetitionId;
    }
}
