/*
 * Helpers around the AppNexus SDK ad views that tag requests with targeting keywords, pick ad
 * sizes that fit the current screen, pass the stored GDPR consent to the SDK, and record or
 * display debug details about a loaded ad. addAdsDebugInfo and showDebugInfo both read the view's
 * response info and keywords, and both use the size text built by getAdSizesString. Debug records
 * go into the shared AdsCommons.sDebugInfoList, newest first, with at most ten kept. Size choice
 * reads the static size lists in AdsCommons and the tablet flag in CommonsBase, so both must be
 * set before these methods are called.
 */
package fr.fentefen.lefigarov3.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.appnexus.opensdk.ANGDPRSettings;
import com.appnexus.opensdk.AdSize;
import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.BannerAdView;

import fr.fentefen.ads.R;
import fr.fentefen.lefigarov3.AdsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.helper.AppNexusAdDebugInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class AppNexusUtils extends UtilsBase {
    /**
     * Builds one debug record for the view and pushes it to the front of the shared list; a null
     * view is ignored. The request time is measured from the millisecond timestamp stored under
     * R.id.time_tag: a tag of "1000" read at time 1250 gives 250.
     */
    public static void addAdsDebugInfo(String tag, AdView adView, String message) {
        if (adView != null) {
            String creativeId = null;
            String auctionId = null;
            // The auction and creative ids stay null while the view has no response info.
            if (adView.getAdResponseInfo() != null) {
                auctionId = adView.getAdResponseInfo().getAuctionId();
                creativeId = adView.getAdResponseInfo().getCreativeId();
            }
            long requestTime = 0;
            if (adView.getTag(R.id.time_tag) != null) {
                try {
                    long initialTime = Long.parseLong(adView.getTag(R.id.time_tag).toString());
                    requestTime = System.currentTimeMillis() - initialTime;
                } catch (Exception e) {
                    // an unparsable tag leaves the request time at 0
                }
            }

            AppNexusAdDebugInfo debugInfo = new AppNexusAdDebugInfo(System.currentTimeMillis(), adView.getClass().getSimpleName(),
                    tag, adView.getInventoryCode(), creativeId, auctionId, message, adView.getCustomKeywords().toString(), getAdSizesString(adView), requestTime);
            // Inserting at index 0 keeps the newest record first. When an insert brings the list
            // to eleven entries, the oldest one at index 10 is dropped, so the list never holds
            // more than ten.
            AdsCommons.sDebugInfoList.add(0, debugInfo);
            if (AdsCommons.sDebugInfoList.size() > 10) {
                AdsCommons.sDebugInfoList.remove(10);
            }
        }
    }

    /**
     * Clears the view's keywords first, so calling this again before a new request does not pile
     * up duplicates. "appversion" and "pt6" are always set. "type" is set only for premium users,
     * "mediation" only when premium ads are off, and "test" only when a test keyword is stored.
     */
    public static void addCustomKeywords(AdView adView) {
        adView.clearCustomKeywords();
        if (isPremium()) {
            adView.addCustomKeywords("type", "premium");
        }
        adView.addCustomKeywords("appversion", CommonsBase.VERSION_NAME);
        if (!AdsUtils.isPremiumAds()) {
            adView.addCustomKeywords("mediation", "smart");
        }
        if (!TextUtils.isEmpty(AdsCommons.sTestKeyword)) {
            adView.addCustomKeywords("test", AdsCommons.sTestKeyword);
        }
        adView.addCustomKeywords("pt6", "0");
    }

    /**
     * Writes each non-null banner size as "WxH" followed by a space, so sizes 320x50 and 300x250
     * give "320x50 300x250 ". Views that are not banners, and banners with a null size array, give
     * an empty string.
     */
    public static String getAdSizesString(AdView adView) {
        StringBuilder adSizesBuilder = new StringBuilder();
        if (adView instanceof BannerAdView) {
            BannerAdView bannerAdView = (BannerAdView) adView;
            if (bannerAdView.getAdSizes() != null) {
                for (AdSize size : bannerAdView.getAdSizes()) {
                    if (size != null) {
                        adSizesBuilder.append(size.width());
                        adSizesBuilder.append("x");
                        adSizesBuilder.append(size.height());
                        adSizesBuilder.append(" ");
                    }
                }
            }
        }
        return adSizesBuilder.toString();
    }

    /**
     * Returns the first size in list order that fits the available screen in dp, or the list's
     * last entry when none fits. For example, on a 360x592 dp screen with sizes 320x480 and
     * 300x250, 320x480 is chosen. The size list must not be empty, because get(size - 1) on an
     * empty list throws.
     */
    public static AdSize getBannerInterstitialSize(Context context) {
        ArrayList<AdSize> nexusBannerSizes = getNexusBannerInterstitialSize(context);
        AdSize defaultBannerSize = nexusBannerSizes.get(nexusBannerSizes.size() - 1);

        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        if (hasKitKat()) {
            // On KitKat and later the status bar height is taken off, so only the space below the
            // bar counts.
            height -= getStatusBarHeight(context);
        }
        // The pixel sizes are converted to dp because AdSize values are in dp, which is what
        // isFittingRealFullSize also assumes when it converts them back to pixels.
        float minWidth = dpFromPx(context, width);
        float maxHeight = dpFromPx(context, height);
        if (CommonsBase.DEBUG) {
            Log.d("Ad size", "interstitial banner size in dp availible" + minWidth + "x" + maxHeight);
        }

        for (AdSize size : nexusBannerSizes) {
            if ((size.width() <= minWidth && size.height() <= maxHeight)) {
                defaultBannerSize = size;
                break;
            }
        }
        return defaultBannerSize;
    }

    public static AdSize getBannerSize() {
        return new AdSize(320, 600);
    }

    /**
     * Takes the first tablet size whose width is at most minWidth and falls back to the last
     * entry. The height is not checked.
     */
    public static AdSize getBannerSizeTablet(float minWidth) {
        AdSize defaultBannerSize = AdsCommons.NEXUS_BANNER_TABLET_SIZES[AdsCommons.NEXUS_BANNER_TABLET_SIZES.length - 1];
        for (AdSize size : AdsCommons.NEXUS_BANNER_TABLET_SIZES) {
            if (size.width() <= minWidth) {
                defaultBannerSize = size;
                break;
            }
        }
        return defaultBannerSize;
    }

    /**
     * Width divided by height; for example, 728x90 gives about 8.09.
     */
    public static float getBlockViewRatioTablet(AdSize adSize) {
        return (float) adSize.width() / (float) adSize.height();
    }

    public static ArrayList<AdSize> getBannerSizes() {
        return AdsCommons.NEXUS_BANNER_SIZES;
    }

    /**
     * Uses the "com.sport24.android" id when the map has one, else the "fr.fentefen.lefigarov3"
     * id, prefixed by form factor.
     */
    public static String getMainInterstitialAdsId() {
        // If neither key has an entry, the lookup returns null and the concatenation yields the
        // prefix followed by "null".
        return getAdsPrefix() + AdsCommons.sAppAdsMainInterstitialIds.get(AdsCommons.sAppAdsMainInterstitialIds.get("com.sport24.android") != null ? "com.sport24.android" : "fr.fentefen.lefigarov3");
    }

    /**
     * Phones get the fixed list. Tablets get the list for the current orientation, with its first
     * size removed when that size does not fit the physical display.
     */
    public static ArrayList<AdSize> getMainInterstitialSize(Context context) {
        if (CommonsBase.sIsTabletVersion) {
            return getTabletMainInterstitial(context, isLandscapeOrientation(context) ? AdsCommons.NEXUS_MAIN_INTERSTITIAL_SIZES_LANDSCAPE : AdsCommons.NEXUS_MAIN_INTERSTITIAL_SIZES_PORTRAIT);
        }
        return AdsCommons.NEXUS_MAIN_INTERSTITIAL_SIZES;
    }

    /**
     * Makes the same orientation choice as getMainInterstitialSize but without trimming;
     * getBannerInterstitialSize uses it.
     */
    private static ArrayList<AdSize> getNexusBannerInterstitialSize(Context context) {
        ArrayList<AdSize> nexusBannerSizes;
        if (CommonsBase.sIsTabletVersion) {
            nexusBannerSizes = isLandscapeOrientation(context) ? AdsCommons.NEXUS_MAIN_INTERSTITIAL_SIZES_LANDSCAPE : AdsCommons.NEXUS_MAIN_INTERSTITIAL_SIZES_PORTRAIT;
        } else {
            nexusBannerSizes = AdsCommons.NEXUS_MAIN_INTERSTITIAL_SIZES;
        }
        return nexusBannerSizes;
    }

    /**
     * Returns the list unchanged when its first size fits the display. Otherwise it returns a new
     * list holding every entry except the first. A null list, or one with fewer than two entries,
     * is returned as is.
     */
    private static ArrayList<AdSize> getTabletMainInterstitial(Context context, ArrayList<AdSize> adSizes) {
        if (adSizes != null && adSizes.size() > 1) {
            if (isFittingRealFullSize(context, adSizes.get(0))) {
                return adSizes;
            }
            ArrayList<AdSize> newSizeList = new ArrayList<>();
            for (int i = 1; i < adSizes.size(); i++) {
                newSizeList.add(adSizes.get(i));
            }
            return newSizeList;
        }
        return adSizes;
    }

    /**
     * Converts the ad's dp size to pixels using the display density, then compares it with the
     * full physical display, system bars included. For example, at density 2 a 320x480 dp ad
     * becomes 640x960 px and fits a 720x1280 display.
     */
    @SuppressWarnings("deprecation")
    public static boolean isFittingRealFullSize(Context context, AdSize adSize) {
        // convert the dp to pixels
        int adWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                adSize.width(),
                context.getResources().getDisplayMetrics());
        int adHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                adSize.height(),
                context.getResources().getDisplayMetrics());

        // get the real display size
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay();
        Display display = windowManager.getDefaultDisplay();

        int screenWidth = 0;
        int screenHeight = 0;

        // On Jelly Bean MR1 and later getRealMetrics is used; before that, the hidden raw size
        // methods are called by reflection. If reflection fails, both sizes stay 0 and any ad with
        // a positive size is reported as not fitting.
        if (hasJellyBeanMR1()) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            screenWidth = realMetrics.widthPixels;
            screenHeight = realMetrics.heightPixels;
        } else {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                screenWidth = (int) mGetRawW.invoke(display);
                screenHeight = (int) mGetRawH.invoke(display);
            } catch (Exception e) {
            }
        }

        // check if adSize fit into the display size
        return !(screenWidth < adWidth || screenHeight < adHeight);
    }

    /**
     * Consent is applied only when both the purpose consents and the consent string are non-empty;
     * otherwise the SDK's GDPR settings are reset. If setting the values throws, the error is only
     * printed, and consent stays marked as required.
     */
    public static void setConsent(Context context) {
        if (TextUtils.isEmpty(CommonsBase.sPurposeConsent) || TextUtils.isEmpty(CommonsBase.sConsentString)) {
            ANGDPRSettings.reset(context);
        } else {
            ANGDPRSettings.setConsentRequired(context, true);
            try {
                ANGDPRSettings.setConsentString(context, CommonsBase.sConsentString);
                ANGDPRSettings.setPurposeConsents(context, CommonsBase.sPurposeConsent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a dialog with the placement id, the creative and auction ids when a response exists,
     * the keywords and the sizes, all with HTML bold labels. "Copier" copies the raw HTML text,
     * tags included, to the clipboard.
     */
    public static void showDebugInfo(final BannerAdView banner) {
        if (banner != null) {
            String adDebugInfoMessage = "<b>Placement Id: </b>" + banner.getInventoryCode();
            if (banner.getAdResponseInfo() != null) {
                adDebugInfoMessage += "<br><b>CreativeId: </b>" + banner.getAdResponseInfo().getCreativeId();
                adDebugInfoMessage += "<br><b>AuctionId: </b>" + banner.getAdResponseInfo().getAuctionId();
            }
            adDebugInfoMessage += "<br><b>Keywords: </b>" + banner.getCustomKeywords().toString();
            adDebugInfoMessage += "<br><b>AdSizes: </b>" + getAdSizesString(banner);
            // The message is copied into a final variable so that the click listener can capture
            // it.
            final String text = adDebugInfoMessage;
            new android.app.AlertDialog.Builder(banner.getContext())
                    .setTitle("Ad Debug Info")
                    .setMessage(Html.fromHtml(adDebugInfoMessage))
                    .setPositiveButton("Copier", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            UtilsBase.copyToClipboard(banner.getContext(), text);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Fermer", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private static String getAdsPrefix() {
        return CommonsBase.sIsTabletVersion ? "tablette_android_" : "smartphone_android_";
    }
}
