package fr.fentefen.lefigarov3.ui.activities.helper;

/**
 * A screen with a flash tab that the other tabs can move to.
 */
public interface FlashHost {
    void moveToFlashTab();
}
