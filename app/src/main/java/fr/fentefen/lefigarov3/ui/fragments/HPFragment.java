package fr.fentefen.lefigarov3.ui.fragments;

/**
 * The home page as the rate-me block sees it (see RateMeUtils).
 */
public interface HPFragment {
    /**
     * The message to show when the user comes back to the home page (after sending a feedback
     * mail).
     */
    void fragmentShouldDisplayToastOnStart(String message);
}
