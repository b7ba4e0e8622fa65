package fr.fentefen.lefigarov3.ui.fragments.helpers;

/**
 * A screen that sends its own stat, for instance when its host shows it again.
 */
public interface StatsSender {
    void sendStat();
}
