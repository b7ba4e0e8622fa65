/*
 * Collects app-wide helpers. These cover the tablet size check, the first livescore download, and
 * Firebase user properties built from preferences, databases and placed widgets. They also cover
 * refreshing home-screen widgets, the stored widget category and its background download, and
 * exception reporting. The push property packs each enabled notification source into one
 * "|"-separated string. The widget helpers share one list of article widget providers, while the
 * matches widget is handled separately.
 */
package fr.fentefen.lefigarov3.utils;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.fentefen.lefigarov3.Commons;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.LivescoreDirectDatabase;
import fr.fentefen.lefigarov3.data.LivescoreDownloadService;
import fr.fentefen.lefigarov3.data.stats.FirebaseStats;
import fr.fentefen.lefigarov3.data.widget.WidgetFlipper;
import fr.fentefen.lefigarov3.data.widget.WidgetFlipperImage;
import fr.fentefen.lefigarov3.data.widget.WidgetList;
import fr.fentefen.lefigarov3.data.widget.WidgetMatchesProvider;
import fr.fentefen.lefigarov3.data.widget.WidgetMatchesService;
import fr.fentefen.lefigarov3.data.widget.WidgetService;
import fr.fentefen.lefigarov3.data.widget.WidgetStack;
import fr.fentefen.lefigarov3.data.work.GraphQLFlashesWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLSectionWorker;

import java.util.ArrayList;
import java.util.List;

public class Utils extends UtilsBase {

    /**
     * The threshold is inclusive: 8.0 counts as a tablet, while 7.99 does not.
     */
    public static boolean isTabletVersion(double screenSize) {
        return screenSize >= 8.0;
    }

    public static void makeInitialDownload(Context context) {
        LivescoreDownloadService.downloadCompetitions(context);
        // Offset 0 requests the calendar day for the current day.
        LivescoreDownloadService.downloadCalendarDay(context, LivescoreUtils.getCalendarDay(0));
        LivescoreDownloadService.downloadTeams(context);
    }

    /**
     * Nothing is sent unless both the context and the analytics instance are non-null. Every
     * property value is passed as a string, with booleans turned into "true" or "false".
     */
    public static void setFirebaseUserProperties(final Context context, final FirebaseAnalytics firebaseAnalytics) {
        if (context != null && firebaseAnalytics != null) {
            FirebaseStats.setSingleUserProperty(context, firebaseAnalytics, "maUne", String.valueOf(ArticleDirectDatabase.isThereAnyMauUneCategory(context)));
            FirebaseStats.setSingleUserProperty(context, firebaseAnalytics, "HasFavorite", String.valueOf(ArticleDirectDatabase.getNumberOFavouriteArticles(context) > 0));
            // Only the first entry of HP_USER_PROPERTY is ever reported.
            FirebaseStats.setSingleUserProperty(context, firebaseAnalytics, "HomeLanding", Commons.HP_USER_PROPERTY[0]);
            FirebaseStats.setSingleUserProperty(context, firebaseAnalytics, "hasWidget", String.valueOf(isWidgetActivated(context) || isMatchesWidgetActivated(context)));
            FirebaseStats.setSingleUserProperty(context, firebaseAnalytics, "pushEnabled", getPushFirebaseUserProperty(context));
        }
    }

    /**
     * Each enabled source adds a fixed code in this order: gazette, summary, followed authors,
     * followed tags, then subscribed teams. For example, with both notification toggles left at
     * their default and nothing followed, the result is "04|06". A null context gives an empty
     * string.
     */
    public static String getPushFirebaseUserProperty(Context context) {
        List<String> values = new ArrayList<>();
        if (context != null) {
            SharedPreferences generalSettingsPrefs = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE);

            // A missing key counts as enabled, because both lookups default to true.
            boolean isGazette = generalSettingsPrefs.getBoolean("com.sport24.android.settings.notifications.gazette", true);
            boolean isSummary = generalSettingsPrefs.getBoolean("com.sport24.android.settings.notifications.summry", true);

            if (isGazette) {
                values.add("04");
            }

            if (isSummary) {
                values.add("06");
            }

            SharedPreferences authorPrefs = context.getSharedPreferences("com.sport24.android.author_save_new", Context.MODE_PRIVATE);
            // Any stored entry at all counts, whatever its value.
            if (authorPrefs.getAll() != null && authorPrefs.getAll().size() > 0) {
                values.add("08");
            }

            SharedPreferences sharedPreferences = context.getSharedPreferences("com.sport24.android.user_hot_tag_save", Context.MODE_PRIVATE);
            if (sharedPreferences.getAll() != null && sharedPreferences.getAll().size() > 0) {
                values.add("09");
            }

            if (LivescoreDirectDatabase.getSubscribedTeams(context).size() > 0) {
                values.add("10");
            }
        }

        return TextUtils.join("|", values);
    }

    // Widgets
    private static final Class<?>[] WIDGET_CLASSES = new Class<?>[]{WidgetStack.class, WidgetList.class, WidgetFlipper.class, WidgetFlipperImage.class};

    /**
     * When a widget's service is not running, every placed instance is asked to reload the
     * collection under widget_view. Article widgets and the matches widget are checked against
     * their own services.
     */
    public static void startWidgetServicesIfNeeded(Context context) {

        if (!Utils.isMyServiceRunning(context, WidgetService.class)) {
            for (Class<?> cls : WIDGET_CLASSES) {
                if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, cls)).length > 0) {
                    for (int id : AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, cls))) {
                        AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(id, R.id.widget_view);
                    }
                }
            }
        }

        if (!Utils.isMyServiceRunning(context, WidgetMatchesService.class)) {
            if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetMatchesProvider.class)).length > 0) {
                for (int id : AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetMatchesProvider.class))) {
                    AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(id, R.id.widget_view);
                }
            }
        }
    }

    public static boolean isWidgetActivated(Context context) {
        for (Class<?> cls : WIDGET_CLASSES) {
            if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, cls)).length > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMatchesWidgetActivated(Context context) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetMatchesProvider.class)).length > 0;
    }

    /**
     * This returns the stored category, or the fixed default when none has been saved.
     */
    public static int getWidgetCategory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE);
        return prefs.getInt("com.sport24.android.settings.notifications.widget_category", 74088);
    }

    /**
     * Check if a Service is running
     * @param serviceClass Class of the Service to check
     */
    private static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        // A service matches when its fully qualified class name equals that of the given class.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The id is cast to int before matching, so only its low 32 bits are compared. One id
     * schedules nothing, two ids schedule the flashes worker with 1, and any other id schedules
     * the section worker with null extra arguments.
     */
    public static void downloadWidgetCategory(long id) {
        switch ((int) id) {
            case 74092:
                break;
            case 1000004:
            case 1000005:
                GraphQLFlashesWorker.Companion.scheduleWork(1, id);
                break;
            default:
                GraphQLSectionWorker.Companion.scheduleWork(id, null, null);
                break;

        }
    }

    /**
     * The exception is printed locally and also recorded as a non-fatal report in Crashlytics.
     */
    public static void handleException(Exception exception) {
        exception.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

}
