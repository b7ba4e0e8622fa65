package fr.fentefen.lefigarov3.ui.activities.helper;

/**
 * A screen that opens a news section over its content.
 */
public interface SectionsContainerHost {
    void openSection(long categoryId);
}
