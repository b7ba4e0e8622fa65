package fr.fentefen.lefigarov3.data.model;

/**
 * App configuration. Remote Config fills each int, boolean and String field from the key of the
 * same name, and the whole object is kept as JSON between starts.
 */
public class Configuration {
    private boolean useAdSplashscreen;

    /**
     * Brings the values just read into the form the app uses; the fields above need no change.
     */
    public void formatConfiguration() {
    }

    public boolean isUseAdSplashscreen() {
        return useAdSplashscreen;
    }
}
