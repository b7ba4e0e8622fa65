package fr.fentefen.lefigarov3;

import android.net.Uri;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sfbx.appconsent.core.AppConsent;

import fr.fentefen.base.R;
import fr.fentefen.lefigarov3.data.model.Configuration;
import fr.fentefen.lefigarov3.data.model.graphql.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Constants and session state of the phone app.
 */
public class CommonsBase extends CommonsLowerBase {
    // === Build ===
    public static final boolean IS_PREPROD = false;
    public static final boolean DEBUG = false;
    public static final boolean HAS_NIGHT_MODE = false;
    public static final String VERSION_NAME = "5.0.10";
    public static final String CONFIGURATION_PROJECT = "sport24";

    // === Pushes ===
    public static final String TOPICS_PREFIX = "";
    public static final String GCM_SUBSCRIBE_GAZETTE_FOOTBALL = "graphql_sport24_gazette_football";
    public static final String GCM_SUBSCRIBE_GAZETTE_RUGBY = "graphql_sport24_gazette_rugby";
    /**
     * The activity of each push type (ui.activities), 0 to 10; FcmHelper marks those the app has.
     */
    public static final String[] GCM_PUSH_CLASSES = new String[]{"MainActivity", "ArticleActivity", "SingleSectionCategoryActivity", "SingleSectionCategoryActivity", "GazetteActivity", "WebViewActivity", "MatchActivity", "ConvoActivity", "ProgramActivity", "MainDeeplinkActivity", "KioskActivity"};
    public static final boolean[] GCM_PUSH_CLASSES_AVAILABLE = new boolean[GCM_PUSH_CLASSES.length];
    public static final Uri CATEGORY_APP_URI = Uri.parse("sport24://category");
    public static final Uri PROGRAM_APP_URI = Uri.parse("sport24://program");

    // === Display ===
    /**
     * Image widths the resizer serves, ascending.
     */
    public static final int[] IMAGE_SIZES = new int[]{100, 200, 320, 480, 640, 800, 1024, 1280, 1600};
    /**
     * Text size and line spacing in sp for each font size index, smallest first.
     */
    public static final float[][] FONT_SIZES = new float[][]{{14, 4}, {16, 5}, {18, 6}, {20, 7}, {22, 8}};
    public static final int SNACKBAR_FONT = R.font.sourcesanspro_semibold;

    // === Date formats ===
    public static final FastDateFormat ARTICLE_WS_DATA_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.FRANCE);
    public static final FastDateFormat ARTICLE_WS_DATA_NEW_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSSZZ", Locale.FRANCE);
    public static final FastDateFormat BASIC_PROGRAM_FORMAT = FastDateFormat.getInstance("HH'h'mm", Locale.FRANCE);
    public static final FastDateFormat FULL_PROGRAM_FORMAT = FastDateFormat.getInstance("dd/MM HH'h'mm", Locale.FRANCE);

    // === Configuration ===
    public static Configuration sConfiguration = new Configuration();
    public static FirebaseRemoteConfig sFirebaseRemoteConfig;
    public static String TOPIC_DEFAULT_RANKING_TYPE;
    public static String SECTION_DEFAULT_RANKING_TYPE;
    public static Map<Long, String> sAdsCategories = new HashMap<>();
    public static Map<String, String> sAppOnePlusXDefaultUrl = new HashMap<>();
    public static AppConsent sAppConsent;
    public static String sConsentString;
    public static String sPurposeConsent;
    /**
     * Newsletter names (see ArticleUtils.loadNewsletters).
     */
    public static List<String> NEWSLETTERS = new ArrayList<>();
    /**
     * Category of the saved articles in the old article table (see FavouriteMigrationWorker).
     */
    public static final long MAIN_FAVOURITE_CATEGORY_ID = 74092L;

    // === Device ===
    public static boolean sIsTabletVersion = false;
    public static String sDeviceId;
    public static String sIdfa;
    public static String sUserAgent;
    public static String sUserAgentAppName;
    public static String sUserAgentAppVersion;
    public static int sNetworkToastCounter = 0;
    public static int sStoppedActivitiesCounter = 0;
    /**
     * Between the main screen's creation and destruction.
     */
    public static boolean isMainActivityInStack = false;

    // === Session ===
    public static User sUser;
    public static String sAgoraToken;
    public static String sAgoraRefreshToken;
    public static long sAgoraExpirationTimestamp;

    // === Subscription ===
    public static boolean sIsPremiumSubscription;
    public static boolean sIsPremiumSubscriptionAutoRenew;
    public static boolean sIsPremiumSubscriptionWithGoogle;
    public static int sPremiumLevelFromSubscription;
    public static int sPremiumSubscriptionWithGoogleLevel;
    public static long sPremiumSubscriptionStartDate;
    public static String sPremiumSubscriptionId;
    public static boolean sIsPreviousSubscriber;
    public static long sPreviousSubscribeEndTimestamp;
    public static boolean sIsPremiumHidingAds;
    public static boolean sIsArticleRestricted;
}
