/*
 * Orders teams by ascending home-table position, so the team ranked 1 at home comes first.
 */
package fr.fentefen.lefigarov3.data.comparator;

import fr.fentefen.lefigarov3.data.model.livescore.Team;

import java.util.Comparator;

public class TeamHomeComparator implements Comparator<Team> {
    @Override
    public int compare(Team team1, Team team2) {
        return team1.getHomePosition() - team2.getHomePosition();
    }
}
