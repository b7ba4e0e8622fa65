/*
 * Ranks teams by goals scored, highest first, with the lower league position breaking ties.
 */
package fr.fentefen.lefigarov3.data.comparator;

import fr.fentefen.lefigarov3.data.model.livescore.Team;

import java.util.Comparator;

public class TeamAttackComparator implements Comparator<Team> {
    @Override
    public int compare(Team team1, Team team2) {
        if (team1.getGoalsScored() != team2.getGoalsScored()) {
            // 40 vs 35 goals gives -5, placing team1 first.
            return team2.getGoalsScored() - team1.getGoalsScored();
        } else {
            return team1.getPosition() - team2.getPosition();
        }
    }
}
