package fr.fentefen.lefigarov3.data.model.livescore;

/**
 * The header row of a group of matches: its title and subtitle, and the competition they open.
 */
public class CardHeader {
    private final String title;
    private final String subTitle;
    private final String competitionId;
    private final String mainCompetitionId;

    public CardHeader(String title, String subTitle, String competitionId, String mainCompetitionId, String rankingType) {
        this.title = title;
        this.subTitle = subTitle;
        this.competitionId = competitionId;
        this.mainCompetitionId = mainCompetitionId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public String getMainCompetitionId() {
        return mainCompetitionId;
    }
}
