package fr.fentefen.lefigarov3.ui.activities.helper;

/**
 * What the tabs ask of the main screen.
 */
public interface MainActivityInterface {
    void openFavourites();
}
