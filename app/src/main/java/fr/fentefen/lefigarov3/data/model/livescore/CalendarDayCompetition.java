package fr.fentefen.lefigarov3.data.model.livescore;

import java.util.List;

/**
 * The matches of one sport on a calendar day, a value of matches.json. Its id is the sport id.
 */
public class CalendarDayCompetition {
    private String id;
    private String name;
    private List<Match> matches;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Match> getMatches() {
        return matches;
    }

    /**
     * Gives each match this sport as its main competition.
     */
    public void setMatchesType() {
        if (matches != null) {
            for (Match match : matches) {
                match.setMainCompetitionId(id);
                match.setMainCompetitionName(name);
            }
        }
    }

    public int getOnGoingMatches() {
        int onGoing = 0;
        if (matches != null) {
            for (Match match : matches) {
                if (match.getState() == Match.STATE.ONGOING) {
                    onGoing++;
                }
            }
        }
        return onGoing;
    }
}
