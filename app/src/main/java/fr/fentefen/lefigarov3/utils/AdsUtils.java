package fr.fentefen.lefigarov3.utils;

import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

import fr.fentefen.lefigarov3.AdsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.AdSplashCampaign;
import fr.fentefen.lefigarov3.data.model.AdSplashscreenItem;
import fr.fentefen.lefigarov3.data.model.helper.AppNexusAdDebugInfo;

import org.prebid.mobile.BannerAdUnit;

/**
 * Ads for Google Ad Manager with Prebid, on top of the AppNexus helpers: who may see ads, sizes,
 * targeting, debug history and the ad splash campaigns.
 */
public class AdsUtils extends AppNexusUtils {

    /**
     * Ads are requested only once the user has given consent.
     */
    public static boolean canShowAdsBasedOnConsent() {
        return CommonsBase.sAppConsent != null && CommonsBase.sAppConsent.consentGiven();
    }

    /**
     * A premium user who still sees ads gets the premium ones, without mediation.
     */
    public static boolean isPremiumAds() {
        return isPremium();
    }

    public static AdSize getPrebidAdSize(int type) {
        return AdsCommons.PREBID_AD_SIZES[type][getTabletIndex()];
    }

    public static AdSize getPrebidSecondAdSize(int type) {
        return AdsCommons.PREBID_SECOND_AD_SIZES[type][getTabletIndex()];
    }

    /**
     * The same targeting as the AppNexus views get (addCustomKeywords(AdView)).
     */
    public static void addCustomKeywords(AdManagerAdRequest.Builder builder, BannerAdUnit adUnit) {
        if (isPremium()) {
            addCustomKeyword(builder, adUnit, "type", "premium");
        }
        addCustomKeyword(builder, adUnit, "appversion", CommonsBase.VERSION_NAME);
        if (!isPremiumAds()) {
            addCustomKeyword(builder, adUnit, "mediation", "smart");
        }
        if (AdsCommons.sTestKeyword != null && !AdsCommons.sTestKeyword.isEmpty()) {
            addCustomKeyword(builder, adUnit, "test", AdsCommons.sTestKeyword);
        }
        addCustomKeyword(builder, adUnit, "pt6", "0");
    }

    public static void addCustomKeyword(AdManagerAdRequest.Builder builder, BannerAdUnit adUnit, String key, String value) {
        builder.addCustomTargeting(key, value);
    }

    /**
     * Records one Ad Manager request in the debug history, newest first, at most 10 entries.
     */
    public static void addAdsDebugInfo(String tag, View adView, AdManagerInterstitialAd interstitialAd, String creativeId, AdManagerAdRequest request,
                                       String auctionId, String adUnit, long requestTime, String message) {
        String adViewClass = adView != null ? adView.getClass().getSimpleName() : AdManagerInterstitialAd.class.getSimpleName();
        AdsCommons.sDebugInfoList.add(0, new AppNexusAdDebugInfo(System.currentTimeMillis(), adViewClass, tag, adUnit, creativeId, auctionId, message,
                request.getCustomTargeting().toString(), "", System.currentTimeMillis() - requestTime));
        if (AdsCommons.sDebugInfoList.size() > 10) {
            AdsCommons.sDebugInfoList.remove(10);
        }
    }

    /**
     * The test of AdSplashscreenActivity: a campaign inside its dates with a valid asset.
     */
    public static boolean isThereValidAdSplashCampaign() {
        long currentTime = System.currentTimeMillis();
        for (AdSplashCampaign campaign : AdsCommons.sAdSplashCampaigns) {
            if (campaign.getStartDate() < currentTime && campaign.getEndDate() > currentTime) {
                for (AdSplashscreenItem item : campaign.getAssets()) {
                    if (item.isValid()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
