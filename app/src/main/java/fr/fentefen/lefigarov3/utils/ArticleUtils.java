/*
 * Reads one category row from the content provider, formats recipe durations, and keeps the shared
 * CommonsBase.NEWSLETTERS list in step with a JSON string in the "com.sport24.android.data"
 * preferences. loadNewsletters replaces the in-memory list with the stored JSON and then schedules
 * a background download. saveNewsletters writes the list back under the same preference file and
 * key, so the two methods must keep those names identical.
 */
package fr.fentefen.lefigarov3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.model.graphql.Category;
import fr.fentefen.lefigarov3.data.work.DownloadNewslettersWorker;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ArticleUtils extends UtilsBase {
    /**
     * Returns null when the context is null, when no row has that _id, or when the query throws.
     * Exceptions go to the application's handler only if the application implements
     * LeFigaroApplicationInterface, and the cursor is closed in finally on every path.
     */
    public static Category getGraphQLCategory(Context context, long categoryId) {
        Category category = null;
        if (context != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ArticleDatabaseContract.CategoryEntry.INSTANCE.getCONTENT_URI(), null, "_id = ?", new String[]{String.valueOf(categoryId)}, null);
                if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                    category = Category.newInstance(cursor);
                }
            } catch (Exception e) {
                if (context.getApplicationContext() instanceof LeFigaroApplicationInterface) {
                    ((LeFigaroApplicationInterface) context.getApplicationContext()).handleException(e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return category;
    }

    /**
     * Seconds are truncated to whole minutes. For example, 5400 gives "1h 30min", 3600 gives "1h",
     * 1800 gives "30min", and anything under 60 gives "".
     */
    public static String getRecipeTimeFormatted(int timeInSeconds) {
        long totalTimeMinutes = TimeUnit.SECONDS.toMinutes(timeInSeconds);
        String timeString = "";
        if (totalTimeMinutes >= 60L) {
            timeString = (totalTimeMinutes / 60L) + "h";
        }
        long timeRemaining = totalTimeMinutes % 60L;
        if (timeRemaining != 0L) {
            // A space is added only when there is an hour part; since a non-zero remainder means
            // the total cannot be exactly 60, this check acts the same as ">= 60".
            if (totalTimeMinutes > 60L) {
                timeString += " ";
            }
            timeString += String.valueOf(timeRemaining) + "min";
        }
        return timeString;

    }

    public static void loadNewsletters(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE);
            String newslettersJson = prefs.getString("com.sport24.android.data.newsletters", "");
            if (!TextUtils.isEmpty(newslettersJson)) {

                // Gson reads into a raw ArrayList, so the elements keep Gson's default types, such
                // as maps for JSON objects, rather than a typed model.
                List newsletters = CommonsLowerBase.sGson.fromJson(newslettersJson, ArrayList.class);
                if (newsletters != null) {
                    CommonsBase.NEWSLETTERS.clear();
                    CommonsBase.NEWSLETTERS.addAll(newsletters);
                }
            }
            // The download is scheduled even when nothing was stored.
            DownloadNewslettersWorker.Companion.scheduleWork();
        }
    }

    public static void saveNewsletters(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE);
            // apply() writes the preferences in the background and does not report failure.
            prefs.edit()
                    .putString("com.sport24.android.data.newsletters", CommonsLowerBase.sGson.toJson(CommonsBase.NEWSLETTERS))
                    .apply();
        }
    }
}
