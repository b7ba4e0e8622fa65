package fr.fentefen.lefigarov3.data.model.livescore;

import java.util.List;

/**
 * A group of a competition's ranking, with its conference when the competition has some.
 */
public class Group {
    private String conference;
    private String name;
    private List<Team> ranking;

    public String getConference() {
        return conference;
    }

    public String getName() {
        return name;
    }

    public List<Team> getRanking() {
        return ranking;
    }
}
