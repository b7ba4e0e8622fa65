/*
 * Loads one full-screen interstitial ad as soon as it is constructed and shows it the moment it
 * arrives, but only if ads are allowed and the host activity is started. A static flag picks the
 * path: either the AppNexus SDK directly, or a Prebid bid fetch whose keywords are merged into a
 * Google Ad Manager request. The host must forward onStart, onStop and onDestroy, because
 * mIsActivityRunning starts false and each load callback checks it before showing. Success and
 * failure are reported back through MainInterstitialHost when the activity implements it.
 */
package fr.fentefen.lefigarov3.data;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appnexus.opensdk.AdListener;
import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.InterstitialAdView;
import com.appnexus.opensdk.NativeAdResponse;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.fentefen.ads.R;
import fr.fentefen.lefigarov3.AdsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.MainInterstitialHost;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.AppNexusUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.Map;

import org.prebid.mobile.BannerAdUnit;

public class MainInterstitial {
    private Activity mActivity;
    private InterstitialAdView mAdView;
    private AdManagerInterstitialAd mGAMAdView;
    /**
     * Set only by onStart and onStop. Loading is asynchronous, so what matters is whether the
     * activity is started when the load callback fires, not when the request was made. A load that
     * finishes while the activity is stopped is logged and dropped, and is never shown later.
     */
    private boolean mIsActivityRunning;

    public MainInterstitial(Activity activity) {
        mActivity = activity;
        // The request starts from the constructor, so creating this object is enough to fetch and
        // show an ad; nothing in this class sends a second request.
        requestAd();
    }

    private void requestAd() {
        // Both the general ad switch and the consent check must pass. Otherwise no request is
        // made, and the host receives neither interstitialDisplayed nor interstitialFailed.
        if (AdsUtils.canShowAds() && AdsUtils.canShowAdsBasedOnConsent()) {
            if (StatsManager.sForceUseAppNexus) {
                requestAppNexus();
            } else {
                requestGAM();
            }
        }
    }

    private void requestAppNexus() {
        mAdView = new InterstitialAdView(mActivity);
        mAdView.setLoadsInBackground(false);
        mAdView.setInventoryCodeAndMemberID(3273, AppNexusUtils.getMainInterstitialAdsId());
        mAdView.setCloseButtonDelay(0);
        mAdView.setDismissOnClick(true);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(AdView adView) {
                if (AdsUtils.canShowAds() && mIsActivityRunning) {
                    AppNexusUtils.addAdsDebugInfo("onAdLoaded", mAdView, null);
                    // The shared stopped-activities counter is decremented just before show, once
                    // for each interstitial actually displayed; the not-shown branch leaves it
                    // unchanged.
                    CommonsBase.sStoppedActivitiesCounter--;
                    if (mActivity instanceof MainInterstitialHost) {
                        ((MainInterstitialHost) mActivity).interstitialDisplayed();
                    }
                    // These Crashlytics keys record which creative was on screen and when it
                    // appeared.
                    FirebaseCrashlytics.getInstance().setCustomKey("interstitial", adView.getCreativeId());
                    FirebaseCrashlytics.getInstance().setCustomKey("interstitial_timestamp", System.currentTimeMillis());
                    ((InterstitialAdView) adView).show();
                } else {
                    AppNexusUtils.addAdsDebugInfo("onAdLoaded-not shown", mAdView, null);
                }
            }
            @Override
            public void onAdRequestFailed(AdView banner, com.appnexus.opensdk.ResultCode errorCode) {
                AppNexusUtils.addAdsDebugInfo("onAdRequestFailed", mAdView, errorCode != null ? errorCode.getMessage() : null);
                // The host hears of the failure only when both the view and the error code are
                // non-null; otherwise the failure is only logged for debugging. The stat is also
                // skipped when the view has no context.
                if (banner != null && errorCode != null) {
                    if (banner.getContext() != null && banner.getContext().getApplicationContext() != null) {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("ad_provider", "AppNexus");
                        extra.put("placement_id", banner.getPlacementID());
                        extra.put("ad_error_code", errorCode.getMessage());
                        StatsManager.handleStat(banner.getContext(), 6, extra);
                    }
                    if (mActivity instanceof MainInterstitialHost) {
                        ((MainInterstitialHost) mActivity).interstitialFailed();
                    }
                }
            }
            @Override
            public void onAdLoaded(NativeAdResponse nativeAdResponse) {
                AppNexusUtils.addAdsDebugInfo("onAdLoaded-native", mAdView, null);
            }
            @Override
            public void onAdClicked(AdView adView) {
                if (adView != null && adView.getContext() != null) {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("ad_provider", "AppNexus");
                    extra.put("ad_type", adView.getPlacementID());
                    // Clicks are counted with the placement id stored under the ad_type key, not
                    // placement_id.
                    StatsManager.handleStat(adView.getContext(), 4, extra);
                }
            }
            @Override public void onAdClicked(AdView adView, String clickThroughUrl) {}
            @Override public void onAdExpanded(AdView adView) {}
            @Override public void onAdCollapsed(AdView adView) {}
            @Override public void onLazyAdLoaded(AdView adView) {}
            @Override public void onAdImpression(AdView adView) {}
        });
        // The load starts only after the listener is attached, so no callback can be missed.
        showAppNexusAd();
    }

    private void requestGAM() {
        long requestTime = System.currentTimeMillis();
        AdSize pbSize = AdsUtils.getPrebidAdSize(0);
        AdSize secondPbAdSize = AdsUtils.getPrebidSecondAdSize(0);
        // The placement id and slot arrays are indexed by the tablet index, so phones and tablets
        // use different Prebid placements. The first Prebid size sets the unit's size.
        BannerAdUnit prebidAdUnit = new BannerAdUnit(AdsCommons.MAIN_INTERSTITIAL_PREBID_PLACEMENT_ID[UtilsBase.getTabletIndex()], pbSize.getWidth(), pbSize.getHeight());
        prebidAdUnit.setPbAdSlot(AdsCommons.MAIN_INTERSTITIAL_PREBID_PLACEMENT[UtilsBase.getTabletIndex()]);
        // Integer.MAX_VALUE milliseconds is about 24.8 days, so in practice the unit never
        // auto-refreshes during a session.
        prebidAdUnit.setAutoRefreshPeriodMillis(Integer.MAX_VALUE);
        if (secondPbAdSize != null) {
            prebidAdUnit.addAdditionalSize(secondPbAdSize.getWidth(), secondPbAdSize.getHeight());
        }
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        AdsUtils.addCustomKeywords(builder, prebidAdUnit);
        // The result code is ignored. Whether or not the bid fetch succeeded, the Ad Manager
        // request goes out with whatever keywords came back, but only if the activity is still
        // started; if not, it is dropped with no host callback.
        prebidAdUnit.fetchDemand((resultCode, keywords) -> {
            if (mIsActivityRunning) {
                requestInterstitial(builder, requestTime, keywords);
            }
        });
    }

    private void requestInterstitial(AdManagerAdRequest.Builder builder, final long requestTime, Map<String, String> keywords) {
        // Each Prebid keyword is added to the same builder that already holds the custom keywords
        // from requestGAM; null keywords mean nothing is added.
        if (keywords != null) {
            for (String key : keywords.keySet()) {
                AdsUtils.addCustomKeyword(builder, null, key, keywords.get(key));
            }
        }
        AdManagerAdRequest request = builder.build();
        final String adUnit = AdsUtils.getMainInterstitialAdsId();
        AdManagerInterstitialAd.load(mActivity, adUnit, request, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Cleared so that a failed load leaves no earlier ad referenced.
                mGAMAdView = null;
                AdsUtils.addAdsDebugInfo("main interstitial onAdFailedToLoad", null, null, null, request, null, adUnit, requestTime, null);
                if (mActivity != null) {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("ad_provider", "Google");
                    extra.put("placement_id", AdsUtils.getMainInterstitialAdsId());
                    extra.put("ad_error_code", loadAdError.toString());
                    StatsManager.handleStat(mActivity, 6, extra);
                    if (mActivity instanceof MainInterstitialHost) {
                        ((MainInterstitialHost) mActivity).interstitialFailed();
                    }
                }
            }

            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                if (mActivity != null) {
                    // Same rule as the AppNexus path: the ad is stored in mGAMAdView and shown
                    // against mActivity only while the activity runs and ads are allowed.
                    if (AdsUtils.canShowAds() && mIsActivityRunning) {
                        mGAMAdView = interstitialAd;
                        AdsUtils.addAdsDebugInfo("main interstitial onAdLoaded", null, mGAMAdView, null, request, null, adUnit, requestTime, null);
                        CommonsBase.sStoppedActivitiesCounter--;
                        if (mActivity instanceof MainInterstitialHost) {
                            ((MainInterstitialHost) mActivity).interstitialDisplayed();
                        }
                        // Unlike the AppNexus path, this key records the ad unit id rather than a
                        // creative id.
                        FirebaseCrashlytics.getInstance().setCustomKey("interstitial", AdsUtils.getMainInterstitialAdsId());
                        FirebaseCrashlytics.getInstance().setCustomKey("interstitial_timestamp", System.currentTimeMillis());
                        mGAMAdView.show(mActivity);
                    } else {
                        AdsUtils.addAdsDebugInfo("main interstitial onAdLoaded-not shown", null, mGAMAdView, null, request, null, adUnit, requestTime, null);
                    }
                }
            }
        });
    }

    private void showAppNexusAd() {
        // The AppNexus load also needs a network connection. Without one the request is skipped
        // silently, and neither host callback fires.
        if (AdsUtils.canShowAds() && UtilsBase.isNetworkAvailable(mAdView.getContext())) {
            mAdView.setAllowedSizes(AppNexusUtils.getMainInterstitialSize(mAdView.getContext()));
            AppNexusUtils.addCustomKeywords(mAdView);
            // The request time is kept on the view itself under R.id.time_tag.
            mAdView.setTag(R.id.time_tag, System.currentTimeMillis());
            mAdView.loadAd();
        }
    }

    /**
     * Only the AppNexus view is destroyed here. Any exception from destroy is swallowed so
     * teardown carries on.
     */
    public void onDestroy() {
        if (mAdView != null) {
            try {
                mAdView.destroy();
            } catch (Exception e) {}
        }
    }

    public void onStart() {
        // Until this is called, any loaded ad is logged as not shown.
        mIsActivityRunning = true;
    }

    public void onStop() {
        mIsActivityRunning = false;
    }
}
