package fr.fentefen.lefigarov3;

import com.appnexus.opensdk.AdSize;

import fr.fentefen.lefigarov3.data.model.AdSplashCampaign;
import fr.fentefen.lefigarov3.data.model.helper.AppNexusAdDebugInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ad placements, sizes and state. Arrays of two are indexed by UtilsBase.getTabletIndex().
 */
public class AdsCommons extends CommonsBase {
    // === AppNexus ===
    public static final ArrayList<AdSize> NEXUS_BANNER_SIZES = new ArrayList<>(Arrays.asList(new AdSize(320, 50), new AdSize(300, 250)));
    /**
     * Widest first: the first that fits the width wins.
     */
    public static final AdSize[] NEXUS_BANNER_TABLET_SIZES = new AdSize[]{new AdSize(728, 90), new AdSize(468, 60)};
    /**
     * Preferred first, the smallest last as the fallback.
     */
    public static final ArrayList<AdSize> NEXUS_MAIN_INTERSTITIAL_SIZES = new ArrayList<>(Arrays.asList(new AdSize(320, 480), new AdSize(300, 250)));
    public static final ArrayList<AdSize> NEXUS_MAIN_INTERSTITIAL_SIZES_PORTRAIT = new ArrayList<>(Arrays.asList(new AdSize(768, 1024), new AdSize(320, 480)));
    public static final ArrayList<AdSize> NEXUS_MAIN_INTERSTITIAL_SIZES_LANDSCAPE = new ArrayList<>(Arrays.asList(new AdSize(1024, 768), new AdSize(480, 320)));
    /**
     * Interstitial inventory code by application id, after the form-factor prefix.
     */
    public static final Map<String, String> sAppAdsMainInterstitialIds = new HashMap<>();

    static {
        sAppAdsMainInterstitialIds.put("com.sport24.android", "sport24_interstitiel");
    }

    public static String sTestKeyword;
    public static final List<AppNexusAdDebugInfo> sDebugInfoList = new ArrayList<>();

    // === Prebid ===
    public static final String[] MAIN_INTERSTITIAL_PREBID_PLACEMENT_ID = new String[]{"sport24_smartphone_interstitiel", "sport24_tablette_interstitiel"};
    public static final String[] MAIN_INTERSTITIAL_PREBID_PLACEMENT = new String[]{"/sport24/smartphone/interstitiel", "/sport24/tablette/interstitiel"};
    /**
     * By ad type (0: the main interstitial), then by form factor; the second size may be absent.
     */
    public static final com.google.android.gms.ads.AdSize[][] PREBID_AD_SIZES = new com.google.android.gms.ads.AdSize[][]{{new com.google.android.gms.ads.AdSize(320, 480), new com.google.android.gms.ads.AdSize(768, 1024)}};
    public static final com.google.android.gms.ads.AdSize[][] PREBID_SECOND_AD_SIZES = new com.google.android.gms.ads.AdSize[][]{{null, new com.google.android.gms.ads.AdSize(1024, 768)}};

    // === Ad splash ===
    /**
     * From the configuration (Configuration.formatConfiguration), in order of preference.
     */
    public static List<AdSplashCampaign> sAdSplashCampaigns = new ArrayList<>();
}
