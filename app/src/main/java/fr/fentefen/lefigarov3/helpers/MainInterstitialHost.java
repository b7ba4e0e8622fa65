package fr.fentefen.lefigarov3.helpers;

/**
 * An activity that shows the main interstitial and hears how it went.
 */
public interface MainInterstitialHost {
    void interstitialDisplayed();

    void interstitialFailed();
}
