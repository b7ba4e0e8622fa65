/*
 * Ranks teams by goals conceded, fewest first, with the lower league position breaking ties.
 */
package fr.fentefen.lefigarov3.data.comparator;

import fr.fentefen.lefigarov3.data.model.livescore.Team;

import java.util.Comparator;

public class TeamDefenceComparator implements Comparator<Team> {
    @Override
    public int compare(Team team1, Team team2) {
        if (team1.getGoalsLost() != team2.getGoalsLost()) {
            // Conceding 20 vs 25 gives -5, placing team1 first.
            return team1.getGoalsLost() - team2.getGoalsLost();
        } else {
            return team1.getPosition() - team2.getPosition();
        }
    }
}
