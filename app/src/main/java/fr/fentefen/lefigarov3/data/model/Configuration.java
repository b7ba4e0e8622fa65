package fr.fentefen.lefigarov3.data.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import fr.fentefen.lefigarov3.AdsCommons;
import fr.fentefen.lefigarov3.CommonsLowerBase;

import java.util.List;

/**
 * App configuration. Remote Config fills each int, boolean and String field from the key of the
 * same name, and the whole object is kept as JSON between starts.
 */
public class Configuration {
    private boolean useAdSplashscreen;
    /**
     * JSON list of AdSplashCampaign.
     */
    private String adSplashscreenCampaigns;

    /**
     * Brings the values just read into the form the app uses: the ad splash campaigns.
     */
    public void formatConfiguration() {
        if (!TextUtils.isEmpty(adSplashscreenCampaigns)) {
            AdsCommons.sAdSplashCampaigns = CommonsLowerBase.sGson.fromJson(adSplashscreenCampaigns, new TypeToken<List<AdSplashCampaign>>() {
            }.getType());
        }
    }

    public boolean isUseAdSplashscreen() {
        return useAdSplashscreen;
    }
}
