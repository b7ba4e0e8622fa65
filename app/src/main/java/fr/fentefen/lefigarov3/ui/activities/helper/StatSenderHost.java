package fr.fentefen.lefigarov3.ui.activities.helper;

/**
 * A screen whose tab sends its stat only while no overlay covers it.
 */
public interface StatSenderHost {
    boolean isOverlayed();
}
