package fr.fentefen.lefigarov3;

import fr.fentefen.lefigarov3.data.model.Rate;

/**
 * Constants and shared state for the rate app process
 */
public class RateMeCommons extends CommonsBase {
    /**
     * Saved flag for the rate me state name for the "Settings" saved properties
     */
    public static final String PREFS_SAVE_RATE_ME_STATE = "com.sport24.android.settings.rate_me_state";
    /**
     * Saved flag for the rate me last version name for the "Settings" saved properties
     */
    public static final String PREFS_SAVE_RATE_ME_LAST_VERSION = "com.sport24.android.settings.rate_me_last_version";
    /**
     * Saved flag for the rate me activity name for the "Settings" saved properties
     */
    public static final String PREFS_SAVE_RATE_ME_ACTIVITY = "com.sport24.android.settings.rate_me_activity";

    /**
     * Rate me view state - nothing to show
     */
    public static final int RATE_ME_VIEW_NONE = 0;
    /**
     * Rate me view state - like view
     */
    public static final int RATE_ME_VIEW_LIKE = 1;
    /**
     * Rate me view state - contact view
     */
    public static final int RATE_ME_VIEW_CONTACT = 2;
    /**
     * Rate me view state - rate view
     */
    public static final int RATE_ME_VIEW_RATE = 3;
    /**
     * Rate me view state - share view
     */
    public static final int RATE_ME_VIEW_SHARE = 4;
    /**
     * Rate me view state - New like view
     */
    public static final int RATE_ME_VIEW_LIKE_NEW = 5;

    /**
     * Rate me state - rate me never was shown
     */
    public static final int RATE_ME_STATE_NONE = 0;
    /**
     * Rate me state - not satisfied - not submitted a contact form
     */
    public static final int RATE_ME_STATE_NOT_SATISFIED_NOT_CONTACTED = 1;
    /**
     * Rate me state - not satisfied - submitted a contact form
     */
    public static final int RATE_ME_STATE_NOT_SATISFIED_CONTACTED = 2;
    /**
     * Rate me state - satisfied - not rated
     */
    public static final int RATE_ME_STATE_SATISFIED_NOT_RATED = 3;
    /**
     * Rate me state - satisfied - rated but not shared
     */
    public static final int RATE_ME_STATE_SATISFIED_RATED_NOT_SHARED = 4;
    /**
     * Rate me state - satisfied - rated and shared
     */
    public static final int RATE_ME_STATE_SATISFIED_RATED_SHARED = 5;
    /**
     * Rate me state - satisfied - closed
     */
    public static final int RATE_ME_STATE_SATISFIED_CLOSED = 6;
    /**
     * Rate me state - never show rate me again
     */
    public static final int RATE_ME_STATE_DONT_SHOW_EVER_AGAIN = 7;
    /**
     * Rate me state - don't show rate me till next version
     */
    public static final int RATE_ME_STATE_DONT_SHOW_TILL_NEXT_VERSION = 8;

    /**
     * Rate me action - hide the rate pop up
     */
    public static final int RATE_ME_ACTION_HIDE = 0;
    /**
     * Rate me action - update the rate pop up
     */
    public static final int RATE_ME_ACTION_UPDATE = 1;

    /**
     * Local register of the rate object
     */
    public static Rate sRate = null;
}
