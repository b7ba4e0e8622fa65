/*
 * Holds the labels that head one match row: the day and the competition, along with the
 * competition's id and its main competition's id. Each value is set once by the constructor and is
 * only read back through the getters afterwards.
 */
package fr.fentefen.lefigarov3.data.model.livescore;

/**
 * The header row of one match: its day and its competition.
 */
public class DateCompetitionHeader {
    private final String date;
    private final String label;
    private final String competitionId;
    private final String mainCompetitionId;

    public DateCompetitionHeader(String date, String label, String competitionId, String mainCompetitionId, String rankingType) {
        this.date = date;
        this.label = label;
        this.competitionId = competitionId;
        this.mainCompetitionId = mainCompetitionId;
    }

    public String getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public String getMainCompetitionId() {
        return mainCompetitionId;
    }
}
