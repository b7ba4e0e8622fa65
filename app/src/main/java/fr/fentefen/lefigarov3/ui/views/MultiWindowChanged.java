package fr.fentefen.lefigarov3.ui.views;

/**
 * Told when a window resize switches between the phone and the tablet layout.
 */
public interface MultiWindowChanged {
    void multiWindowHasChanged();
}
