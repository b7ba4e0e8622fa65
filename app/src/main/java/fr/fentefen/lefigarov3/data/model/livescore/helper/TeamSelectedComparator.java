/*
 * Sorts teams ascending by selected order, so lower order values come first.
 */
package fr.fentefen.lefigarov3.data.model.livescore.helper;

import fr.fentefen.lefigarov3.data.model.livescore.Team;

import java.util.Comparator;

public class TeamSelectedComparator implements Comparator<Team>{

    @Override
    public int compare(Team o1, Team o2) {
        return o1.getSelectedOrder() - o2.getSelectedOrder();
    }

}
