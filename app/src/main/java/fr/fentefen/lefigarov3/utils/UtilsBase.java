/*
 * Static helpers used across the app's screens and background work: building image URLs and stat
 * strings, hashing and downloading files, and creating notification channels. They also read and
 * write login, subscription, configuration and settings values in two SharedPreferences files, and
 * build the HTTP client. Most methods read or write static fields on CommonsBase, and pairs such
 * as loadUser/saveUser, getSubscriptionStatus/saveSubscriptionStatus and
 * loadConfigurationFile/saveConfigurationFile keep those fields and the stored preferences in
 * step. initializeConfiguration must run before fetchRemoteConfig, because it assigns the
 * remote-config instance the fetch uses and loads the cached configuration that the fetch then
 * overwrites field by field. Many methods swallow exceptions and return a neutral value such as an
 * empty string, null or 0.
 */
package fr.fentefen.lefigarov3.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.ankushyerwar.floatingsnackbar.SnackBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.sfbx.appconsent.core.listener.AppConsentUpdateCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.fentefen.base.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.OtherDownloadService;
import fr.fentefen.lefigarov3.data.model.Alignment;
import fr.fentefen.lefigarov3.data.model.Configuration;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.User;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.data.workers.AgoraLoginFromTokenWorker;
import fr.fentefen.lefigarov3.data.workers.RegisterTokenWorker;
import fr.fentefen.lefigarov3.data.workers.WearSendPremiumWorker;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface;
import fr.fentefen.lefigarov3.ui.activities.helper.SettingsContentObserver;
import fr.fentefen.lefigarov3.ui.views.MultiWindowChanged;
import fr.fentefen.lefigarov3.ui.views.transformation.CircleTransform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Every member is static and the class keeps no state of its own; shared state lives in
 * CommonsBase fields and the Gson instance on CommonsLowerBase.
 */
@SuppressWarnings("CanBeFinal")
public class UtilsBase extends UtilsLowerBase {
    /**
     * Hashes the text's ISO-8859-1 bytes, so any character outside that charset is encoded as '?'
     * before hashing. The result is 40 lowercase hex characters from convertToHex, or an empty
     * string if anything throws, including a null text.
     */
    public static String SHA1(String text) {
        String hash = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] textBytes = text.getBytes("iso-8859-1");
            md.update(textBytes, 0, textBytes.length);
            hash = convertToHex(md.digest());
        } catch (Exception e) {
            //Nothing
        }
        return hash;
    }

    /**
     * Produces "section::subsection::title::title" for stats, with the normalized title repeated
     * as the last part. A null context or article yields an empty builder, so callers can always
     * call toString on the result.
     */
    public static StringBuilder buildArticleStat(Context context, Article article) {
        if (context == null || article == null) {
            return new StringBuilder();
        }
        // When the main label is empty, both the section and the subsection become "Unknown".
        final String sectionName = (!TextUtils.isEmpty(article.getMainLabel())) ? article.getMainLabel() : "Unknown";
        final String subsectionName= (!TextUtils.isEmpty(article.getMainLabel())) ? article.getLabel() : "Unknown";
        final String articleTitle = article.getNormalizedTitle();
        // Flash articles put the fixed "Flash" in place of the section; every other article type
        // keeps the computed section.
        switch (article.getType()) {
            case FLASH:
                return buildStat("Flash", subsectionName, articleTitle, articleTitle);
            default:
                return buildStat(sectionName, subsectionName, articleTitle, articleTitle);
        }
    }

    /**
     * Builds a resize URL: root + "media/ext/" + width + "x" + height + an optional "_cropupscale"
     * + "/" + the source without its scheme. The source is returned unchanged when both sizes are
     * 0 or either is negative, and an empty string comes back for a null or empty source.
     */
    public static String buildImageUrl(String imageSourceUrl, int width, int height, boolean forceCropUpscale, boolean forceSize) {
        String imageUrl = "";
        if (imageSourceUrl != null && !imageSourceUrl.isEmpty()) {
            imageUrl = imageSourceUrl;
            if (width != 0 || height != 0) {
                if (width >= 0 && height >= 0) {
                    boolean cropUpscale = forceCropUpscale;
                    float aspectRatio = 0;
                    // The ratio exists only when both sides are known; with one side 0 it stays 0,
                    // and only the other side is snapped below.
                    if (width > 0 && height > 0) {
                        aspectRatio = ((float) width) / height;
                    }
                    // Example: 400x300 without forceSize gives a ratio of 1.333. The width snaps
                    // to a table step W, the height becomes W / 1.333 truncated, and crop-upscale
                    // is switched on because the height was derived. With forceSize the requested
                    // numbers and the caller's crop flag are kept.
                    if (!forceSize) {
                        if (width != height) {
                            if (width > 0) {
                                width = getNormalizedSize(width);
                                if (aspectRatio > 0) {
                                    height = (int) (width / aspectRatio);
                                    cropUpscale = true;
                                } else {
                                    height = 0;
                                }
                            } else {
                                // Width 0 with a height: only the height is snapped, and the size
                                // segment reads "x" followed by that height.
                                height = getNormalizedSize(height);
                            }
                        } else {
                            // Square request: both sides snap to the same step, and crop-upscale
                            // stays as the caller passed it.
                            width = getNormalizedSize(width);
                            height = getNormalizedSize(height);
                        }
                    }
                    StringBuilder build = new StringBuilder();
                    // The root comes from a system property with a built-in default, so the host
                    // can be changed without touching this method.
                    build.append(System.getProperty("sport24.images.root", "https://images.example/")).append("media/ext/");
                    // A zero side is left out of the segment, giving for example "640x" when only
                    // the width is known.
                    if (width > 0) {
                        build.append(width);
                    }
                    build.append("x");
                    if (height > 0) {
                        build.append(height);
                    }
                    if (cropUpscale) {
                        build.append("_cropupscale");
                    }
                    build.append("/").append(imageSourceUrl.replace("https://", "").replace("http://", ""));
                    imageUrl = build.toString();
                }
            }
        }
        return imageUrl;
    }

    /**
     * A plain-text ACTION_SEND intent whose subject is the title and whose body is the URL; the
     * caller decides whether to wrap it in a chooser.
     */
    public static Intent buildSimpleShareIntent(String title, String url) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    /**
     * Every value is turned into text with String.valueOf, so a null extra becomes the string
     * "null" and arrays become their default toString form. A null bundle gives an empty map.
     */
    public static Map<String, String> convertBundleToMap(Bundle bundle) {
        Map<String, String> data = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                data.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return data;
    }

    /**
     * Emits two lowercase hex digits per byte, high nibble first. The loop body runs twice: once
     * with the high nibble, then again after halfbyte is reassigned to the low nibble. Example:
     * byte 0xA3 gives 'a' then '3'.
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // The mask after the unsigned shift removes the sign extension of a negative byte,
            // keeping the value in 0..15.
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append(((0 <= halfbyte) && (halfbyte <= 9)) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * The clip's label is the app title string resource, and the content is stored as plain text.
     */
    public static void copyToClipboard(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(context.getString(R.string.main_app_title), content);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Counts calendar days, not 24-hour spans, because both instants are moved to local midnight
     * first. Example: an article from 23:50 yesterday read at 00:10 today gives 1, and a future
     * date gives a negative number.
     */
    public static long daysOffsetFromToday(long articlePublicationTime) {
        /*Normalize dates to start of the day*/
        long millisOfToday = getTimeMillisOfStartDay(System.currentTimeMillis(), 0);
        long millisOfPubTime = getTimeMillisOfStartDay(articlePublicationTime, 0);
        // Rounded, as a day across a daylight saving change lasts 23 or 25 hours.
        return Math.round((millisOfToday - millisOfPubTime) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Phones are always locked to portrait. Tablets follow the sensor when the system auto-rotate
     * setting reads 1, and otherwise lock the current orientation. A null activity is ignored, and
     * any exception, such as a failed settings read, leaves the orientation as it was.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void defineOrientation(Activity activity) {
        try {
            if (activity != null) {
                if (!CommonsBase.sIsTabletVersion) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    if (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    }
                }
            }
        } catch (Exception e) {
            //Nothing
        }
    }

    /**
     * Applies the orientation once, then registers an observer on the auto-rotate setting so that
     * later changes can be reapplied. Unlike defineOrientation, this needs a non-null activity.
     * The returned observer has to be passed to unRegisterListener when the activity ends, because
     * the content resolver holds the registration until then.
     */
    public static SettingsContentObserver defineOrientationAndSetListener(Activity activity) {
        defineOrientation(activity);
        SettingsContentObserver observer = new SettingsContentObserver(null, activity);
        activity.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, observer);
        return observer;
    }


    /**
     * Reads the whole response into memory, writes it to toSave, and returns the MD5 hex of
     * exactly the bytes written. The connection allows 10 s to connect and 15 s per read. Any
     * failure, such as a bad URL, a timeout, an HTTP error status or a disk error, returns null.
     */
    public static String downloadAndSaveFile(String imageUrl, File toSave) {
        String md5 = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len = 0;
            // Reads in 4 KB chunks until read reports end of stream; a read of 0 bytes also ends
            // the loop.
            while ((len = inputStream.read(buf)) > 0) {
                stream.write(buf, 0, len);
            }
            byte[] data = stream.toByteArray();
            stream.close();
            inputStream.close();
            connection.disconnect();
            // Missing parent directories are created first so that FileOutputStream can open the
            // target.
            if (toSave.getParentFile() != null && !toSave.getParentFile().exists()) {
                toSave.getParentFile().mkdirs();
            }
            FileOutputStream fileOutput = new FileOutputStream(toSave);
            fileOutput.write(data);
            fileOutput.flush();
            fileOutput.close();
            md5 = getMd5Hash(data);
        } catch (Exception e) {
            /* Nothing */
        }
        return md5;
    }

    /**
     * Same download as downloadAndSaveFile, but the bytes must decode as a bitmap before anything
     * is written; undecodable data writes nothing and returns null. Parent directories are not
     * created here, so if the parent does not exist the write throws and null is returned.
     */
    public static String downloadAndSaveImage(String imageUrl, File toSave, boolean isRounded) {
        String md5 = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len = 0;
            while ((len = inputStream.read(buf)) > 0) {
                stream.write(buf, 0, len);
            }
            byte[] data = stream.toByteArray();
            stream.close();
            inputStream.close();
            connection.disconnect();

            Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (b != null) {
                // Rounded images are re-encoded as PNG, which keeps the transparent corners. The
                // saved file and the returned MD5 then match the PNG bytes rather than the
                // downloaded ones. Non-rounded images are saved byte for byte.
                if (isRounded) {
                    Bitmap roundedCornerBitmap = getRoundedCornerBitmap(b);
                    ByteArrayOutputStream roundedStream = new ByteArrayOutputStream();
                    roundedCornerBitmap.compress(Bitmap.CompressFormat.PNG, 100, roundedStream);
                    data = roundedStream.toByteArray();
                }

                FileOutputStream fileOutput = new FileOutputStream(toSave);
                fileOutput.write(data);
                fileOutput.flush();
                fileOutput.close();
                md5 = getMd5Hash(data);
            }
        } catch (Exception e) {
            /* Nothing */
        }
        return md5;
    }

    /**
     * Fetches and activates the remote values, then copies each value whose key equals a field
     * name of the current configuration object into that field by reflection. Only int, boolean
     * and String fields are set; other field types, and keys without a matching field, are
     * skipped. A failed fetch leaves both the configuration and its stored copy untouched.
     */
    public static void fetchRemoteConfig() {
        CommonsBase.sFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // An empty prefix returns every key known to remote config.
                Set<String> keys = CommonsBase.sFirebaseRemoteConfig.getKeysByPrefix("");
                for (Field field : CommonsBase.sConfiguration.getClass().getDeclaredFields()) {
                    // A field that fails to be set is skipped on its own, and the loop goes on
                    // with the next field.
                    try {
                        if (!TextUtils.isEmpty(field.getName()) && keys.contains(field.getName())) {
                            field.setAccessible(true);
                            // The long value is narrowed with a cast, so a number outside the int
                            // range keeps only its low 32 bits.
                            if (field.getType().equals(int.class)) {
                                field.set(CommonsBase.sConfiguration, (int) CommonsBase.sFirebaseRemoteConfig.getLong(field.getName()));
                            } else if (field.getType().equals(boolean.class)) {
                                field.set(CommonsBase.sConfiguration, CommonsBase.sFirebaseRemoteConfig.getBoolean(field.getName()));
                            } else if (field.getType().equals(String.class)) {
                                field.set(CommonsBase.sConfiguration, CommonsBase.sFirebaseRemoteConfig.getString(field.getName()));
                            }
                        }
                    } catch (Exception e) {
                        /*Nothing*/
                    }
                }

                // Post-processing runs only after all fields are set, and the result is saved
                // afterwards, so the stored JSON that loadConfigurationFile restores is the
                // already formatted configuration.
                CommonsBase.sConfiguration.formatConfiguration();
                saveConfigurationFile(FirebaseApp.getInstance().getApplicationContext());

                // The splash ad is downloaded only when the new configuration enables it and the
                // application context implements the application interface checked here.
                if (CommonsBase.sConfiguration.isUseAdSplashscreen() && FirebaseApp.getInstance().getApplicationContext() instanceof LeFigaroApplicationInterface) {
                    ((LeFigaroApplicationInterface) FirebaseApp.getInstance().getApplicationContext()).downloadAdSplash();
                }
            }
        });
    }

    /**
     * Whole numbers print without a decimal part, so 3.0 gives "3", while 3.5 gives "3.5" through
     * %s. Values beyond the long range fail the equality check and print in the %s form, for
     * example "1.0E20".
     */
    public static String formatDouble(double number) {
        String parsed;
        long longValue = (long) number;
        if (number == longValue) {
            parsed = String.format("%d", longValue);
        } else {
            parsed = String.format("%s", number);
        }
        return parsed;
    }

    /**
     * Applies the custom background, text colors and font to a Snackbar view
     *
     * @param view Snackbar view to format
     */
    public static void formatSnackBar(View view) {
        // The view must contain snackbar_text and snackbar_action as TextViews; if one is absent,
        // the cast or the font call fails.
        view.setBackgroundColor(getColor(view.getResources(), R.color.snackbar_custom_background));
        FontUtilsBase.applyFont(view.findViewById(R.id.snackbar_text), ResourcesCompat.getFont(view.getContext(), CommonsBase.SNACKBAR_FONT));
        FontUtilsBase.applyFont(view.findViewById(R.id.snackbar_action), ResourcesCompat.getFont(view.getContext(), CommonsBase.SNACKBAR_FONT));
        ((TextView) view.findViewById(R.id.snackbar_action)).setTextColor(getColor(view.getResources(), R.color.snackbar_action_color));
        ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(getColor(view.getResources(), R.color.snackbar_custom_text));
    }

    /**
     * Logs out everywhere the session is kept: the stored user JSON, the stored tokens, and the
     * in-memory user and token fields. It then broadcasts login result 6 to local receivers,
     * notifies observers of the section content URI, and refreshes the stats properties. A null
     * context does nothing.
     */
    public static void fullLogout(Context context) {
        if (context != null) {
            context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                    .edit()
                    .remove("com.sport24.android.settings.user_logged_new")
                    .apply();
            // removeUser runs while sUser is still set, because it clears the preference only when
            // a user is present; nulling sUser first would turn it into a no-op.
            removeAgoraToken(context);
            removeUser(context);
            CommonsBase.sUser = null;
            CommonsBase.sAgoraRefreshToken = null;
            CommonsBase.sAgoraToken = null;
            CommonsBase.sAgoraExpirationTimestamp = 0;
            sendLoginRequestResult(context, 6);
            context.getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.getCONTENT_URI(), null);
            StatsManager.updateGlobalProperties(context);
        }
    }

    /**
     * Follows the ContextWrapper chain of the view's context until an Activity appears. It returns
     * null when the chain ends without one, for example for a view inflated with the application
     * context.
     */
    public static Activity getActivityFromView(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Turns a "|"-separated list of names into a bit mask by OR-ing the value of each matching
     * Alignment constant. Unknown names are ignored, a repeated name adds nothing, and an empty or
     * null string gives 0. Two known names yield the OR of their two values.
     */
    public static int getAlignment(String alignment) {
        int mask = 0;
        if (!TextUtils.isEmpty(alignment)) {
            StringTokenizer tok = new StringTokenizer(alignment, "|");
            while (tok.hasMoreTokens()) {
                String alignmentString = tok.nextToken();
                for (Alignment alignType : Alignment.values()) {
                    if (alignType.getName().equals(alignmentString)) {
                        mask |= alignType.getValue();
                        break;
                    }
                }
            }
        }
        return mask;
    }

    /**
     * Recursively collects every TextView below the group, excluding the group itself. A child's
     * descendants are added before the child, so the order is depth-first post-order.
     */
    public static List<TextView> getAllTextViews(final ViewGroup viewGroup) {
        final List<TextView> foundViews = new ArrayList<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                foundViews.addAll(getAllTextViews((ViewGroup) v));
            }
            if (v instanceof TextView) {
                foundViews.add((TextView) v);
            }
        }
        return foundViews;
    }

    /**
     * A start time on today's date prints with the short format; any other day uses the full
     * format. "Today" is decided by isTodayDate in the default time zone.
     */
    public static String getBroadcastFormattedDate(long broadcastStartTime) {
        String formattedTime;
        if (UtilsBase.isTodayDate(broadcastStartTime)) {
            //We need only time, because date is today's date
            formattedTime = CommonsBase.BASIC_PROGRAM_FORMAT.format(new Date(broadcastStartTime));
        } else {
            formattedTime = CommonsBase.FULL_PROGRAM_FORMAT.format(new Date(broadcastStartTime));
        }
        return formattedTime;
    }

    /**
     * On API 23 and later the overload with a theme is used, with a null theme; older versions use
     * the single-argument form. Both resolve the same color resource.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static @ColorInt int getColor(Resources res, @ColorRes int id) {
        if (hasMarshmallow()) {
            return res.getColor(id, null);
        } else {
            return res.getColor(id);
        }
    }

    /**
     * Returns the cached device id. On the first call it caches Settings.Secure.ANDROID_ID, so
     * later calls return the stored value even if the system id changes. Both branches mirror the
     * value into sDeviceId. If ANDROID_ID is null, the stored key stays empty and the lookup
     * repeats on the next call.
     */
    public static String getDeviceId(Context context) {
        final String androidId;
        SharedPreferences appData = context.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE);
        androidId = appData.getString("com.sport24.android.data.device_id", "");
        if (TextUtils.isEmpty(androidId)) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            context.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE)
                    .edit()
                    .putString("com.sport24.android.data.device_id", id)
                    .apply();
            CommonsBase.sDeviceId = id;
            return id;
        }
        CommonsBase.sDeviceId = androidId;
        return androidId;
    }


    /**
     * On API 21 and later the theme-aware overload is used with a null theme; earlier versions use
     * the single-argument form.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable getDrawable(Context context, int id) {
        if (hasLollipop()) {
            return context.getResources().getDrawable(id, null);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * Durations under a minute print as seconds; from 60 on they round to the nearest minute by
     * adding 30 before the integer division. Example: 45 gives "45 sec", 89 gives "1 min", 90
     * gives "2 min", and 0 or a negative value gives an empty string.
     */
    public static String getDurationString(int duration) {
        String durationString = "";
        if (duration > 0) {
            if (duration < 60) {
                //Show in seconds
                durationString = duration + " sec";
            } else {
                durationString = (duration + 30) / 60 + " min";
            }
        }
        return durationString;
    }

    /**
     * Returns 2 whenever automatic sizing is on, which is the default. Otherwise it returns the
     * stored index, which is also 2 when nothing was saved.
     */
    public static int getFontSizeIndex(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE);
        final boolean autoDefineFontSize = preferences.getBoolean("com.sport24.android.settings.auto_font_size", true);
        if (autoDefineFontSize) {
            //Set default (auto) = medium
            return 2;
        } else {
            return preferences.getInt("com.sport24.android.settings.new_size", 2);
        }
    }

    /**
     * Estimates a view's pixel size from layout params instead of measurement, so it gives an
     * answer before layout has run. The width falls back from the view's own param to the
     * parent's, then to the screen width. The height falls back to a percent-layout aspect ratio
     * on the view, then one on the parent, then 16:9.
     */
    public static Size getImageViewSize(ImageView imageView) {
        int imageViewWidth = 0;
        int imageViewHeight = 0;
        if (imageView != null && imageView.getLayoutParams() != null) {
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so the <= 0 tests below treat
            // both as unknown.
            imageViewWidth = imageView.getLayoutParams().width;
            imageViewHeight = imageView.getLayoutParams().height;

            //If width attribute equals to WRAP_CONTENT, the we should get width
            if (imageViewWidth <= 0) {
                if (imageView.getParent() != null && (imageView.getParent() instanceof View) && ((View) imageView.getParent()).getLayoutParams() != null) {
                    //Assign image width of its parent width (needed for match parent)
                    imageViewWidth = ((View) imageView.getParent()).getLayoutParams().width;
                    // The parent's height is taken together with its width, replacing the view's
                    // own height even when that height was set.
                    imageViewHeight = ((View) imageView.getParent()).getLayoutParams().height;
                }

                //If still is 0 (has wrap content width), then get image width from screen width
                if (imageViewWidth <= 0) {
                    // With the screen width as a last resort, the height is then derived by the
                    // ratio rules below.
                    imageViewWidth = getScreenWidth(imageView.getContext());
                }
            }

            //If height attribute equals to WRAP_CONTENT, then get height from width, according to ratio 16:9
            if (imageViewHeight <= 0 && imageView.getLayoutParams() != null) {
                //Height if ratio is set (primary)
                if (imageView.getLayoutParams() instanceof PercentFrameLayout.LayoutParams) {
                    // An aspect ratio is width divided by height: a width of 1080 with a ratio of
                    // 1.5 gives a height of 720.
                    if (((PercentFrameLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo() != null) {
                        if (((PercentFrameLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo().aspectRatio > 0) {
                            imageViewHeight = (int) (imageViewWidth / ((PercentFrameLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo().aspectRatio);
                        }
                    }
                }

                if (imageView.getLayoutParams() instanceof PercentRelativeLayout.LayoutParams) {
                    if (((PercentRelativeLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo() != null) {
                        if (((PercentRelativeLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo().aspectRatio > 0) {
                            imageViewHeight = (int) (imageViewWidth / ((PercentRelativeLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo().aspectRatio);
                        }
                    }
                }

                // The parent's percent ratio is tried only when the view's own params gave none,
                // and it is still applied to this view's width.
                if (imageViewHeight <= 0 && imageView.getParent() != null && (imageView.getParent() instanceof View) && ((View) imageView.getParent()).getLayoutParams() != null) {
                    ViewGroup.LayoutParams layoutParams = ((View) imageView.getParent()).getLayoutParams();
                    if (layoutParams instanceof PercentFrameLayout.LayoutParams) {
                        if (((PercentFrameLayout.LayoutParams) layoutParams).getPercentLayoutInfo() != null) {
                            if (((PercentFrameLayout.LayoutParams) layoutParams).getPercentLayoutInfo().aspectRatio > 0) {
                                imageViewHeight = (int) (imageViewWidth / ((PercentFrameLayout.LayoutParams) layoutParams).getPercentLayoutInfo().aspectRatio);
                            }
                        }
                    }

                    if (layoutParams instanceof PercentRelativeLayout.LayoutParams) {
                        if (((PercentRelativeLayout.LayoutParams) layoutParams).getPercentLayoutInfo() != null) {
                            if (((PercentRelativeLayout.LayoutParams) layoutParams).getPercentLayoutInfo().aspectRatio > 0) {
                                imageViewHeight = (int) (imageViewWidth / ((PercentRelativeLayout.LayoutParams) layoutParams).getPercentLayoutInfo().aspectRatio);
                            }
                        }
                    }
                }

                //Still null, so height = width / 16:9
                if (imageViewHeight <= 0) {
                    // Last resort, 16:9: a width of 1080 gives 1080 / 1.78 = 606 after truncation.
                    imageViewHeight = (int) (imageViewWidth / 1.78f);
                }
            }
        }
        // When the view or its layout params are null, the result is 0x0.
        return new Size(imageViewWidth, imageViewHeight);
    }

    /**
     * Expects an ISO date-time with a time zone, in the commons-lang
     * ISO_DATETIME_TIME_ZONE_FORMAT. Strings shorter than 11 characters, or strings that fail to
     * parse, give 0.
     */
    public static long getLivescoreTimeMillisFromDate(String date) {
        long publicationTimeMillis = 0;
        if (date != null && !date.isEmpty() && date.length() >= 11) {
            try {
                publicationTimeMillis = DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT.parse(date).getTime();
            } catch (Exception e) {
                //Nothing
            }
        }
        return publicationTimeMillis;
    }

    /**
     * BigInteger drops leading zeros, so the hex is left-padded to 32 characters; a digest
     * starting with byte 0x0f keeps its "0f" prefix. The method returns null only when MD5 is not
     * available.
     */
    public static String getMd5Hash(byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(data);
            BigInteger bi = new BigInteger(1, digest);
            String hash = bi.toString(16);
            while (hash.length() < 32) {
                hash = "0" + hash;
            }
            return hash;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /* Images are downscaled based on IMAGE_SIZES */
    public static int getNormalizedSize(int size) {
        // Picks the largest table entry that is not greater than size; this relies on IMAGE_SIZES
        // being ascending, because the loop stops at the first larger entry. Example with a table
        // {320, 640, 1024}: 700 gives 640, 2000 gives 1024, and 100 gives 320, which is larger
        // than requested.
        int normalizedSize = CommonsBase.IMAGE_SIZES[0];
        for (int i = 1; i < CommonsBase.IMAGE_SIZES.length; i++) {
            if (size < CommonsBase.IMAGE_SIZES[i]) {
                break;
            }
            normalizedSize = CommonsBase.IMAGE_SIZES[i];
        }
        return normalizedSize;
    }

    /**
     * Reads a field declared directly on the object's runtime class and bypasses access checks;
     * inherited fields are not found. Any failure, including a null object or an unknown name,
     * returns null.
     */
    public static Object getObjectByReflection(Object obj, String name) {
        try {
            Field field = obj.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An oval with equal intrinsic width and height, so it draws as a circle of size pixels unless
     * stretched.
     */
    public static ShapeDrawable getOvalDrawable(int colors, int size) {
        ShapeDrawable oval = new ShapeDrawable();
        oval.setShape(new OvalShape());
        oval.getPaint().setColor(colors);
        oval.setIntrinsicWidth(size);
        oval.setIntrinsicHeight(size);
        return oval;
    }

    /**
     * Maps a store subscription id to a premium level from 0 to 3. Empty, null and unknown ids
     * give 0. getPremiumSubscriptionName turns levels 1 to 3 into names.
     */
    public static int getPremiumLevelBySubscriptionId(String subscriptionId) {
        if (TextUtils.isEmpty(subscriptionId)) {
            return 0;
        }
        switch (subscriptionId) {
            case "fr.fentefen.lefigarov3.abo_monthly_access":
            case "fr.fentefen.lefigarov3.abo_monthly_access_winback_yeardiscount":
            case "fr.fentefen.lefigarov3.abo_monthly_engagement_access":
            case "fr.fentefen.lefigarov3.abo_yearly_access":
            case "com.lefigaro.recipe.sub.monthly.499.solo":
            case "test.vatchange.fr.lefigaro":
                return 1;
            case "fr.fentefen.lefigarov3.abo_hebdo":
            case "fr.fentefen.lefigarov3.abo_yearly_premium":
            case "fr.fentefen.lefigarov3.abo_monthly":
            case "fr.fentefen.lefigarov3.abo_monthly_v2":
            case "fr.fentefen.lefigarov3.abo_monthly_engagement_premium":
            case "com.lefigaro.recipe.sub.monthly.1499.premium":
            case "fr.fentefen.lefigarov3.abo_monthly_plus":
            case "fr.fentefen.lefigarov3.abo_prem_m_749m12":
                return 2;
            case "fr.fentefen.lefigarov3.abo_yearly_premiumplus":
            case "fr.fentefen.lefigarov3.abo_monthly_engagement_premiumplus":
            case "fr.fentefen.lefigarov3.abo_monthly_privileges":
            case "com.lefigaro.recipe.sub.monthly.1999.premiumplus":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Draws a rounded rectangle whose corner radii are half the width and half the height, which
     * forms an ellipse, or a circle for square input. It then paints the source with SRC_IN, so
     * only the pixels inside that shape remain.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = bitmap.getWidth() / 2;
        paint.setAntiAlias(true);
        // Starts from full transparency so that everything outside the shape has alpha 0 in the
        // ARGB_8888 output.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, bitmap.getHeight() / 2, paint);
        // SRC_IN keeps the bitmap only where the shape was already drawn, which is why the shape
        // is painted first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    /**
     * Diagonal in inches, from the pixel sizes and per-axis dpi. Example: 1080x1920 at 480 dpi
     * gives 2.25 by 4 inches, so sqrt(5.06 + 16) is about 4.59.
     */
    public static double getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        return Math.sqrt(x + y);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 if that resource
     * is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Any stored subscription id yields "monthly"; with no id the result is null.
     */
    public static String getSubscriptionPeriod() {
        String subscriptionPeriod = null;
        if (!TextUtils.isEmpty(CommonsBase.sPremiumSubscriptionId)) {
            subscriptionPeriod = "monthly";
        }
        return subscriptionPeriod;
    }

    /**
     * Restores the subscription flags, level, start date and id from settings into CommonsBase,
     * reading the same keys that saveSubscriptionStatus writes. Keys never written give false, 0
     * or null.
     */
    public static void getSubscriptionStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE);
        CommonsBase.sIsPremiumSubscription = preferences.getBoolean("com.sport24.android.settings.subscription_info", false);
        CommonsBase.sIsPremiumSubscriptionAutoRenew = preferences.getBoolean("com.sport24.android.settings.subscription_auto_renew", false);
        CommonsBase.sPremiumLevelFromSubscription = preferences.getInt("com.sport24.android.settings.subscription_level", 0);
        CommonsBase.sPremiumSubscriptionStartDate = preferences.getLong("com.sport24.android.settings.subscription_start_date", 0);
        CommonsBase.sPremiumSubscriptionId = preferences.getString("com.sport24.android.settings.subscription_id_to_stat", null);
        CommonsBase.sIsPremiumSubscriptionWithGoogle = preferences.getBoolean("com.sport24.android.settings.subscription_with_google_info", false);
        CommonsBase.sPremiumSubscriptionWithGoogleLevel = preferences.getInt("com.sport24.android.settings.subscription_with_google_level", 0);
    }

    /**
     * Same rules as getLivescoreTimeMillisFromDate, but with ARTICLE_WS_DATA_FORMAT;
     * getOriginalDateFromTimestamp formats back with the same pattern.
     */
    public static long getTimeMillisFromDate(String date) {
        long publicationTimeMillis = 0;
        if (date != null && !date.isEmpty() && date.length() >= 11) {
            try {
                publicationTimeMillis = CommonsBase.ARTICLE_WS_DATA_FORMAT.parse(date).getTime();
            } catch (Exception e) {
                //Nothing
            }
        }
        return publicationTimeMillis;
    }

    /**
     * There is no length check here, and any exception during parsing, including one caused by
     * null input, returns 0.
     */
    public static long getTimeMillisFromDateNew(String date) {
        long publicationTimeMillis = 0;
        try {
            publicationTimeMillis = CommonsBase.ARTICLE_WS_DATA_NEW_FORMAT.parse(date).getTime();
        } catch (Exception e) {
           //Nothing
        }
        return publicationTimeMillis;
    }

    /**
     * Returns local midnight of the day that lies dayOffset days from the given instant, in the
     * default time zone. Example: offset 0 gives that day's midnight, and offset -1 gives the
     * previous day's midnight.
     */
    public static long getTimeMillisOfStartDay(long timeMilis, int dayOffset) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timeMilis));
        cal.add(Calendar.DAY_OF_YEAR, dayOffset);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Formats the time left until sPreviousSubscribeEndTimestamp; a time already past shows zeros.
     * Hours do not wrap at 24: 3,725,000 ms shows "01h 02m 05s", and 30 hours shows "30h 00m 00s".
     */
    public static String getTimeRemainingOfSpecialOffer() {
        long millisUntilFinished = CommonsBase.sPreviousSubscribeEndTimestamp - System.currentTimeMillis();
        if (millisUntilFinished < 0) {
            millisUntilFinished = 0;
        }
        return String.format("%02dh %02dm %02ds",
                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Today's date in the Europe/Paris zone as "dd-MM-yyyy", whatever zone the device uses.
     */
    public static String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        final TimeZone tz = TimeZone.getTimeZone("Europe/Paris");
        calendar.setTimeZone(tz);
        String format = "dd-MM-yyyy";
        final FastDateFormat fastDateFormat = FastDateFormat.getInstance(format, tz);
        return fastDateFormat.format(calendar.getTime());
    }

    /**
     * The same depth-first walk as getAllTextViews, matching on id; the root itself is not
     * checked. Ids can repeat within a tree, so several views may be returned.
     */
    public static List<View> getViewsById(final ViewGroup viewGroup, final int id) {
        final List<View> foundViews = new ArrayList<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                foundViews.addAll(getViewsById((ViewGroup) v, id));
            }
            if (v.getId() == id) {
                foundViews.add(v);
            }
        }
        return foundViews;
    }

    /**
     * A null group or tag returns an empty list. A view matches when its tag's equals accepts the
     * given string; untagged views are skipped.
     */
    public static List<View> getViewsByTag(ViewGroup viewGroup, String tag) {
        final List<View> foundViews = new ArrayList<>();
        if (viewGroup != null && tag != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                final View v = viewGroup.getChildAt(i);
                if (v instanceof ViewGroup) {
                    foundViews.addAll(getViewsByTag((ViewGroup) v, tag));
                }
                Object foundTag = v.getTag();
                if (foundTag != null && foundTag.equals(tag)) {
                    foundViews.add(v);
                }
            }
        }
        return foundViews;
    }

    /**
     * When no consent has been given, the notice is shown right away. Otherwise the consent
     * library is asked whether its notice changed, and the notice is shown again only then. Errors
     * from that check are ignored. sAppConsent must already be set.
     */
    public static void handleAppConsentOnStart() {
        if (!CommonsBase.sAppConsent.consentGiven()) {
            CommonsBase.sAppConsent.presentNotice(false);
        } else {
            CommonsBase.sAppConsent.checkForUpdate(new AppConsentUpdateCallback() {
                @Override
                public void onResult(boolean hasUpdated) {
                    if (hasUpdated) {
                        CommonsBase.sAppConsent.presentNotice(false);
                    }
                }

                @Override
                public void onError(Throwable error) {

                }
            });
        }
    }

    /**
     * From API 24, listens to layout changes of the content view, computes its diagonal in inches,
     * and asks the application whether that size counts as a tablet. Only a change in that answer
     * updates sIsTabletVersion and calls multiWindowChanged. If the application does not implement
     * the interface, the answer is always false.
     */
    public static void handleMultiWindows(Activity activity, MultiWindowChanged multiWindowChanged) {
        if (hasNougat()) {
            final View view = activity.findViewById(android.R.id.content);
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                // The callback fires only when the tablet result flips.
                private boolean mLastIsTabletVersion = CommonsBase.sIsTabletVersion;

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
                    // Uses the content view's bounds rather than the whole screen, so split-screen
                    // windows yield a smaller diagonal. Example: 1200x800 px at 160 dpi is 7.5 by
                    // 5 inches, about 9.0 inches diagonally.
                    double yInches = (bottom - top) / displayMetrics.ydpi;
                    double xInches = (right - left) / displayMetrics.xdpi;
                    double size = Math.sqrt(Math.pow(xInches, 2) + Math.pow(yInches, 2));
                    final boolean isTabletVersion = (activity.getApplication() instanceof LeFigaroApplicationInterface) && ((LeFigaroApplicationInterface) activity.getApplication()).isTabletVersion(size);
                    if (isTabletVersion != mLastIsTabletVersion) {
                        CommonsBase.sIsTabletVersion = isTabletVersion;
                        mLastIsTabletVersion = isTabletVersion;
                        if (multiWindowChanged != null) {
                            multiWindowChanged.multiWindowHasChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Wires the three controls of the push pop-up inside view. Tapping the background hides it;
     * cancel records a stat and hides it; ok records a different stat, hides it and asks for the
     * notification permission. showPushPopUp is what makes it visible.
     */
    public static void handlePushPopUp(View view, FragmentActivity activity) {
        view.findViewById(R.id.push_info_pop_up_background).setOnClickListener(click -> view.findViewById(R.id.push_info_pop_up_background).setVisibility(View.GONE));
        view.findViewById(R.id.push_info_pop_up_cancel).setOnClickListener(click -> {
            StatsManager.handleStat(view.getContext(), 23003, null);
            view.findViewById(R.id.push_info_pop_up_background).setVisibility(View.GONE);
        });
        view.findViewById(R.id.push_info_pop_up_ok).setOnClickListener(click -> {
            StatsManager.handleStat(view.getContext(), 23002, null);
            view.findViewById(R.id.push_info_pop_up_background).setVisibility(View.GONE);
            requestNotificationPermission(activity);
        });
    }

    /**
     * Sends a stat only for intents flagged as coming from a push and carrying a non-empty title.
     * The other push extras are passed as they are, and absent ones become null values in the map.
     */
    public static void handlePushStat(Context context, Intent intent) {
        if (context != null && intent != null && intent.getBooleanExtra("is_from_push", false)) {
            String pushTitle = intent.getStringExtra("push_title");
            if (!TextUtils.isEmpty(pushTitle)) {
                Map<String, Object> data = new HashMap<>();
                data.put("push_title_new", pushTitle);
                data.put("push_channel", intent.getStringExtra("push_channel_name"));
                data.put("push_source", intent.getStringExtra("push_source"));
                data.put("push_format", intent.getStringExtra("push_format"));
                data.put("push_id", intent.getStringExtra("push_id"));
                data.put("push_date", intent.getStringExtra("push_date"));
                data.put("push_hour", intent.getStringExtra("push_hour"));
                data.put("url", intent.getStringExtra("url"));
                StatsManager.handleStat(context, 2, data);
            }

        }
    }

    /**
     * Counts launches in app data. The 2nd and 3rd launches each send their own stat once, because
     * the counter only grows and never returns to those values.
     */
    public static void handleStatStartOfApp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE);
        int startsNumber = preferences.getInt("com.sport24.android.data.number_of_launches", 0) + 1;
        if (startsNumber == 2) {
            StatsManager.handleStat(context, 31, null);
        }
        if (startsNumber == 3) {
            StatsManager.handleStat(context, 32, null);
        }
        preferences.edit()
                .putInt("com.sport24.android.data.number_of_launches", startsNumber)
                .apply();
    }

    /**
     * Makes room for the status bar: the top bar's top padding becomes the status bar height, and
     * that height is added to its layout height. Each call adds the height again, so a second call
     * on the same view makes the bar taller. A status_bar_hide view, if present, is sized to
     * exactly the status bar height.
     */
    public static void handleTopBarStatusBar(View view) {
        if (view != null && hasKitKat()) {
            final int statusBarHeight = getStatusBarHeight(view.getContext());
            if (view.findViewById(R.id.top_bar) != null) {
                view.findViewById(R.id.top_bar).setPadding(view.findViewById(R.id.top_bar).getPaddingLeft(), statusBarHeight, view.findViewById(R.id.top_bar).getPaddingRight(), view.findViewById(R.id.top_bar).getPaddingBottom());
                view.findViewById(R.id.top_bar).getLayoutParams().height += statusBarHeight;
            }
            if (view.findViewById(R.id.status_bar_hide) != null) {
                view.findViewById(R.id.status_bar_hide).getLayoutParams().height = statusBarHeight;
            }
        }
    }

    /**
     * Applies a lifecycle step to every WebView tagged "webview" under decorView: 1 resumes, 2
     * pauses and 3 destroys, and any other action does nothing. Tagged views that are not WebViews
     * are skipped, and an exception ends the loop silently.
     */
    public static void handleWebviewLifecycle(ViewGroup decorView, int action) {
        if (decorView != null) {
            try {
                for (View webviewView : getViewsByTag(decorView, "webview")) {
                    if (webviewView instanceof WebView) {
                        switch (action) {
                            case 1:
                                ((WebView) webviewView).onResume();
                                break;
                            case 2:
                                ((WebView) webviewView).onPause();
                                break;
                            case 3:
                                ((WebView) webviewView).destroy();
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                /*Nothing*/
            }
        }
    }

    /**
     * Assigns the remote-config instance and sets its minimum fetch interval: 0 s in preprod, so
     * each fetch may reach the server, and 3600 s otherwise. It then loads the cached
     * configuration, restores the saved ranking defaults and schedules token registration. Must
     * run before fetchRemoteConfig.
     */
    public static void initializeConfiguration() {
        CommonsBase.sFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        CommonsBase.sFirebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(CommonsBase.IS_PREPROD ? 0 : 3600).build());
        loadConfigurationFile(FirebaseApp.getInstance().getApplicationContext());
        if (FirebaseApp.getInstance().getApplicationContext() != null) {
            // The current values serve as defaults, so until saveDefaultRankingTypes has run the
            // built-in values stay in place.
            CommonsBase.TOPIC_DEFAULT_RANKING_TYPE = FirebaseApp.getInstance().getApplicationContext()
                    .getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE)
                    .getString("com.sport24.android.data.topic_default_ranking_type", CommonsBase.TOPIC_DEFAULT_RANKING_TYPE);
            CommonsBase.SECTION_DEFAULT_RANKING_TYPE = FirebaseApp.getInstance().getApplicationContext()
                    .getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE)
                    .getString("com.sport24.android.data.section_default_ranking_type", CommonsBase.SECTION_DEFAULT_RANKING_TYPE);
        }
        RegisterTokenWorker.Companion.scheduleWork();
    }

    /**
     * True only when an active network exists and reports itself connected; a null context gives
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                available = true;
            }
        }
        return available;
    }

    /**
     * Two instants are on the same day when their day-of-year and year match in the default time
     * zone.
     */
    public static boolean isTodayDate(long processDate) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());

        Calendar date = Calendar.getInstance();
        date.setTime(new Date(processDate));

        return (today.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) && (today.get(Calendar.YEAR) == date.get(Calendar.YEAR));
    }

    /**
     * Reports the connected state of the Wi-Fi network entry from ConnectivityManager.
     */
    public static boolean isWifiEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return ni.isConnected();
    }

    /**
     * Replaces the contents of sAdsCategories with the stored JSON map of Long keys to String
     * values. When nothing is stored, the in-memory map is left as it is. Pairs with saveAdsInfo.
     */
    public static void loadAdsInfo(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE);
            String json = preferences.getString("com.sport24.android.settings.ads_categories", "");
            if (!TextUtils.isEmpty(json)) {
                CommonsBase.sAdsCategories.clear();
                CommonsBase.sAdsCategories.putAll(CommonsLowerBase.sGson.fromJson(json, new TypeToken<Map<Long, String>>() {
                }.getType()));
            }
        }
    }

    /**
     * Copies the stored tokens and the expiry timestamp into CommonsBase; keys never written give
     * null and 0.
     */
    private static void loadAgoraToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE);
        CommonsBase.sAgoraToken = preferences.getString("com.sport24.android.settings.agora_token", null);
        CommonsBase.sAgoraRefreshToken = preferences.getString("com.sport24.android.settings.agora_refresh_token", null);
        CommonsBase.sAgoraExpirationTimestamp = preferences.getLong("com.sport24.android.settings.agora_expiration_timestamp", 0);
    }

    /**
     * Replaces sConfiguration with the JSON that saveConfigurationFile wrote; if nothing is
     * stored, the current object stays.
     */
    public static void loadConfigurationFile(Context context) {
        SharedPreferences appData = context.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE);
        String content = appData.getString("com.sport24.android.data.configuration_file", null);
        if (!TextUtils.isEmpty(content)) {
            CommonsBase.sConfiguration = CommonsLowerBase.sGson.fromJson(content, Configuration.class);
        }
    }

    /**
     * Reads the asset into a UTF-8 string; an IOException is printed and null is returned.
     */
    public static String loadFileFromAssets(Context context, String filePath) {
        try {
            AssetManager assetManager = context.getAssets();
            InputStream input = assetManager.open(filePath);
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Restores the previous-subscriber flag and offer end time that saveHalfSubscriptionData
     * writes and that isHalfSubscriptionOfferEnable reads.
     */
    public static void loadHalfSubscriptionData(Context context) {
        if (context != null) {
            SharedPreferences appData = context.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE);
            CommonsBase.sIsPreviousSubscriber = appData.getBoolean("com.sport24.android.data.half_subscription_enable", false);
            CommonsBase.sPreviousSubscribeEndTimestamp = appData.getLong("com.sport24.android.data.half_subscription_end_time", 0);
        }
    }

    /**
     * Restores a logged-in user from JSON. Only then are the tokens loaded and the token login
     * work scheduled with argument 0. With no stored user, sUser is left unchanged and no work is
     * scheduled.
     */
    public static void loadUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE);
        String json = preferences.getString("com.sport24.android.settings.user_logged_new", null);
        if (!TextUtils.isEmpty(json)) {
            CommonsBase.sUser = CommonsLowerBase.sGson.fromJson(json, User.class);
            loadAgoraToken(context);
            AgoraLoginFromTokenWorker.Companion.scheduleWork(0);
        }
    }

    /**
     * Posts one notification on the info channel with the fixed id 13, so each call replaces the
     * previous one. Tapping it opens the launch intent of the package named in the call. Any
     * exception goes to the application's exception handler when the application implements the
     * interface.
     */
    public static void makeSimpleNotification(Context context, String title, String text, boolean download) {
        try {
            final PendingIntent contentIntent = PendingIntent.getActivity(context,
                    100, context.getPackageManager().getLaunchIntentForPackage("com.sport24.android"),
                    PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "info_channel_notifications")
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setContentText(text)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setColor(getColor(context.getResources(), R.color.notification_color));
            // Before API 26, lights and vibration are set on the notification itself; from API 26
            // on they come from the info channel created in setupNotificationsChannels.
            if (!UtilsBase.hasOreo()) {
                builder.setLights(getColor(context.getResources(), R.color.notification_lights_color), 1000, 1000);
                builder.setVibrate(null);
            }
            // Download notifications use the system download icon, replacing the icon set above.
            if (download) {
                builder.setSmallIcon(android.R.drawable.stat_sys_download);
            }
            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            mNotifyMgr.notify(13, builder.build());
        } catch (Exception e) {
            if (context != null && context.getApplicationContext() instanceof LeFigaroApplicationInterface) {
                ((LeFigaroApplicationInterface) context.getApplicationContext()).handleException(e);
            }
        }
    }

    /**
     * Spaces become "_", "&" becomes "et", NFD splits accents from their letters, and then every
     * character other than a letter, digit, "_", ":", "=" or "-" is removed. Example: "Café & Co"
     * becomes "Cafe_et_Co". Empty or null input gives "".
     */
    public static String normalizeString(final String text) {
        return TextUtils.isEmpty(text) ? "" : Normalizer.normalize(text.replaceAll(" ", "_").replaceAll("&", "et"), Normalizer.Form.NFD).replaceAll("[^a-zA-Z0-9_:=-]", "");
    }

    /**
     * With a deep link that some activity can handle, opens that link; otherwise it opens the app
     * or its store page. Nothing happens without a package name, even when a deep link is given.
     */
    public static void openDeepLinkOrInstallApp(Context context, String deepLink, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            if (!TextUtils.isEmpty(deepLink)) {
                Intent articleDeepLinkIntent = new Intent(Intent.ACTION_VIEW);
                articleDeepLinkIntent.setData(Uri.parse(deepLink));
                if (context.getPackageManager().queryIntentActivities(articleDeepLinkIntent, 0).size() > 0) {
                    context.startActivity(articleDeepLinkIntent);
                } else {
                    openOrInstallApp(context, packageName);
                }
            } else {
                openOrInstallApp(context, packageName);
            }
        }
    }

    /**
     * Tries the store app through a market: URI and falls back to the web page when no activity
     * handles it. If the web page cannot be opened either, that exception propagates.
     */
    public static void openGooglePlay(Context context, String appPackageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Same fallback order for the publisher page: the store app first, then the web address.
     */
    public static void openGooglePlayPublisher(Context context, String publisherId) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:" + publisherId)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=" + publisherId)));
        }
    }


    /**
     * Launches the installed app, or opens its store page when isAppInstalled finds no such
     * package.
     */
    public static void openOrInstallApp(Context context, String packageName) {
        if (isAppInstalled(context, packageName)) {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
        } else {
            openGooglePlay(context, packageName);
        }
    }

    /**
     * The review flow is offered at most once for the app's version, and only if 30
     * days have passed since the last try.
     */
    public static void possiblyLaunchRateMeFlow(Activity activity) {
        // The version and time are saved before the review request, so a failed or dismissed flow
        // still counts as this version's attempt.
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE);
            long now = System.currentTimeMillis();
            long lastTry = preferences.getLong("com.sport24.android.settings.in_app_review_last_try", 0);
            String lastVersion = preferences.getString("com.sport24.android.settings.in_app_review_last_version", "");
            if (!CommonsBase.VERSION_NAME.equals(lastVersion)
                    && (now - lastTry) > TimeUnit.DAYS.toMillis(30L)) {
                lastTry = now;
                preferences.edit()
                        .putString("com.sport24.android.settings.in_app_review_last_version", CommonsBase.VERSION_NAME)
                        .putLong("com.sport24.android.settings.in_app_review_last_try", lastTry)
                        .apply();
                ReviewManager manager = ReviewManagerFactory.create(activity);
                // The request runs asynchronously; if it fails, the store page for the package
                // named here opens instead of the in-app review.
                manager.requestReviewFlow().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        manager.launchReviewFlow(activity, reviewInfo);
                    } else {
                        openGooglePlay(activity, "com.sport24.android");
                    }
                });
            }
        }
    }

    /**
     * Deletes the named files inside the directory, resolving each name relative to it. Absent
     * files are skipped silently and delete results are ignored. Anything other than an existing
     * directory with a non-empty list does nothing.
     */
    public static void removeFiles(File toDelete, List<String> fileNames) {
        if (toDelete != null && toDelete.isDirectory() && fileNames != null && fileNames.size() > 0) {
            for (String fileName : fileNames) {
                File file = new File(toDelete, fileName);
                file.delete();
            }
        }
    }

    /**
     * Clears the stored user only while sUser is set, so it must be called before sUser is nulled.
     */
    public static void removeUser(Context context) {
        if (CommonsBase.sUser != null) {
            context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                    .edit()
                    .remove("com.sport24.android.settings.user_logged_new")
                    .apply();
        }
    }

    /**
     * Asks for the notification permission only while it is denied; the answer reaches the
     * activity under request code 12810.
     */
    public static void requestNotificationPermission(FragmentActivity activity) {
        if (activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 12810);
        }
    }

    /**
     * A null context is treated as notifications being enabled.
     */
    public static boolean areSystemNotificationEnabled(Context context) {
        return context != null ? NotificationManagerCompat.from(context).areNotificationsEnabled() : true;
    }

    /**
     * Writes the two half-subscription values that loadHalfSubscriptionData reads; a null context
     * does nothing.
     */
    public static void saveHalfSubscriptionData(Context context) {
        if (context != null) {
            context.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("com.sport24.android.data.half_subscription_enable", CommonsBase.sIsPreviousSubscriber)
                    .putLong("com.sport24.android.data.half_subscription_end_time", CommonsBase.sPreviousSubscribeEndTimestamp)
                    .apply();
        }
    }

    /**
     * Writes every subscription field under the keys that getSubscriptionStatus reads. It then
     * records the sticky premium flag if the user is premium now, and schedules the worker that
     * sends the premium state on.
     */
    public static void saveSubscriptionStatus(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).edit();
        editor.putBoolean("com.sport24.android.settings.subscription_info", CommonsBase.sIsPremiumSubscription);
        editor.putBoolean("com.sport24.android.settings.subscription_auto_renew", CommonsBase.sIsPremiumSubscriptionAutoRenew);
        editor.putInt("com.sport24.android.settings.subscription_level", CommonsBase.sPremiumLevelFromSubscription);
        editor.putLong("com.sport24.android.settings.subscription_start_date", CommonsBase.sPremiumSubscriptionStartDate);
        editor.putString("com.sport24.android.settings.subscription_id_to_stat", CommonsBase.sPremiumSubscriptionId);
        editor.putBoolean("com.sport24.android.settings.subscription_with_google_info", CommonsBase.sIsPremiumSubscriptionWithGoogle);
        editor.putInt("com.sport24.android.settings.subscription_with_google_level", CommonsBase.sPremiumSubscriptionWithGoogleLevel);
        editor.apply();
        setPremiumAtAnyMoment(context);
        WearSendPremiumWorker.Companion.scheduleWork();
    }

    /**
     * Serializes sUser to JSON with the shared Gson instance; nothing is written when no user is
     * set.
     */
    public static void saveUser(Context context) {
        if (CommonsBase.sUser != null) {
            context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                    .edit()
                    .putString("com.sport24.android.settings.user_logged_new", CommonsLowerBase.sGson.toJson(CommonsBase.sUser))
                    .apply();
        }
    }

    /**
     * A local broadcast carrying only an action; only receivers registered with
     * LocalBroadcastManager in this process get it.
     */
    public static void sendBroadcast(Context context, String action) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction(action);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Opens a mail chooser with a support body. The body holds the app version, device model and
     * OS release, then the user id and premium text when logged in, the stored subscription id and
     * token when a token exists, and the push token when one is stored. A non-null source is also
     * sent as a stat value, and sStoppedActivitiesCounter is decremented.
     */
    public static void sendContactMail(Context context, String subject, String source) {
        CommonsBase.sStoppedActivitiesCounter--;
        if (source != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("value", source);
            StatsManager.handleStat(context, 113, data);
        }
        String content = context.getString(R.string.settings_contact_mail_body, CommonsBase.VERSION_NAME, Build.MODEL, Build.VERSION.RELEASE);
        SharedPreferences preferences = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE);
        final String token = preferences.getString("com.sport24.android.settings.subscription_token", "");
        final String subscriptionId = preferences.getString("com.sport24.android.settings.subscription_id", "fr.fentefen.lefigarov3.abo_hebdo");
        if (CommonsBase.sUser != null) {
            content += context.getString(R.string.settings_contact_user_mail_body, CommonsBase.sUser.getId(), CommonsBase.sUser.getTextPremiumLevel());
        }
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(subscriptionId)) {
            content += context.getString(R.string.settings_contact_subscription_mail_body, subscriptionId, token);
        }
        String pushToken = context.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE)
                .getString("com.sport24.android.data.token", "");
        if (!TextUtils.isEmpty(pushToken)) {
            content += "\nNotification token: " + pushToken;
        }
        sendMail(context, new String[]{"contact@mail.example"}, subject, content);
    }

    /**
     * Broadcasts the result code in EXTRA_TEXT under the login action; fullLogout sends 6 through
     * here.
     */
    public static void sendLoginRequestResult(Context context, int result) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction(OtherDownloadService.BROADCAST_LOGIN);
        intent.putExtra(Intent.EXTRA_TEXT, result);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * SENDTO with a mailto: URI limits the chooser to apps that handle email. With no such app the
     * exception is ignored and nothing opens.
     */
    public static void sendMail(Context context, String[] emailAddressess, String subject, CharSequence content) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (emailAddressess != null) {
            emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddressess);
        }
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.contact_mail_text_chooser)));
        } catch (android.content.ActivityNotFoundException ex) {
            //Nothing
        }
    }

    /**
     * Uses setBackground from API 16 and the older setBackgroundDrawable before that; both set the
     * same drawable.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackground(View view, Drawable drawable) {
        if (hasJellyBean()) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Loads the image with Picasso, with an optional placeholder. An empty or null URL does
     * nothing, so whatever the view showed before stays.
     */
    public static void setImage(ImageView imageView, String imageUrl, boolean addPlaceholder) {
        if (!TextUtils.isEmpty(imageUrl)) {
            RequestCreator request = Picasso.get().load(imageUrl);
            if (addPlaceholder) {
                request.placeholder(R.drawable.placeholder);
            }
            request.into(imageView);
        }
    }

    /**
     * Same as setImage, but with CircleTransform applied, so the loaded image is cropped to a
     * circle.
     */
    public static void setImageRounded(ImageView imageView, String imageUrl, boolean addPlaceholder) {
        if (!TextUtils.isEmpty(imageUrl)) {
            RequestCreator request = Picasso.get().load(imageUrl);
            if (addPlaceholder) {
                request.placeholder(R.drawable.placeholder);
            }
            request.transform(new CircleTransform()).into(imageView);
        }
    }

    /**
     * A logged-in user always gets the logout icon. Otherwise the login icon appears only when
     * showAgoraLoginLogo is true, and without it the view keeps its current image.
     */
    public static void setLoginButton(Context context, ImageView imageView, boolean showAgoraLoginLogo) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (CommonsBase.sUser != null) {
            imageView.setImageResource(R.drawable.comment_logout);
        } else if (showAgoraLoginLogo) {
            imageView.setImageResource(R.drawable.comment_login_oval);
        }
    }

    /**
     * Maps the stored choice onto AppCompat's default night mode; builds without night mode are
     * always forced to day.
     */
    public static void setNightMode(Context context) {
        if (CommonsBase.HAS_NIGHT_MODE) {
            SharedPreferences preferences = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE);
            // Stored setting: 1 = auto, 2 = night, anything else = day
            int nightMode = preferences.getInt("com.sport24.android.settings.night_mode", 1);
            switch (nightMode) {
                case 1:
                    //Auto is different on Q
                    if (hasQ()) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    } else {
                        // Before Android 10 the automatic setting follows battery saver instead of
                        // the system theme.
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                    }
                    break;
                case 2:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                default:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
            }
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * Sets a flag that stays true once any premium state has been seen; nothing in this class
     * resets it. wasPremiumInAnyMoment reads it.
     */
    public static void setPremiumAtAnyMoment(Context context) {
        if (context != null && isPremium()) {
            context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("com.sport24.android.settings.was_premium_at_any_moment", true)
                    .apply();
        }
    }

    /**
     * Adds one to a stored counter on each call, starting from 0; a null context does nothing.
     */
    public static void setRateMeMinimumRequirement(Context context) {
        if (context != null) {
            SharedPreferences appData = context.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE);
            int rateMeMinimumRequirement = appData.getInt("com.sport24.android.data.rate_me_minimum_requirement_number", 0);
            rateMeMinimumRequirement++;
            appData.edit()
                    .putInt("com.sport24.android.data.rate_me_minimum_requirement_number", rateMeMinimumRequirement)
                    .apply();
        }
    }

    /**
     * From API 26, creates the high-importance broadcast channel. Sound is on only between 06:00
     * and 21:59 local time, and only if the sound preference is on; vibration follows its own
     * preference. The system keeps a channel's sound and vibration from its first creation, so
     * later calls change only its name and description.
     */
    public static void setupBroadcastNotificationsChannels(Context context) {
        if (hasOreo()) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Hours 6 through 21 count, so 22:00 is already silent and 06:00 is not.
            final boolean soundTimeEnable = (hour >= 6 && hour < 22);
            final boolean soundPreference = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                    .getBoolean("com.sport24.android.settings.notifications.sound", true);
            final boolean hasSound = soundTimeEnable && soundPreference;
            final boolean hasVibration = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                    .getBoolean("com.sport24.android.settings.notifications.vibration", true);
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence channelName = context.getString(R.string.notification_channel_broadcast_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("broadcast_channel_notifications", channelName, importance);
            mChannel.setDescription("");
            mChannel.enableLights(true);
            mChannel.setLightColor(getColor(context.getResources(), R.color.notification_color));
            if (hasSound) {
                // The sound is a raw resource addressed through an android.resource URI built from
                // a package name and the resource id.
                mChannel.setSound(Uri.parse("android.resource://com.sport24.android/" + R.raw.har), new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build());
            } else {
                mChannel.setSound(null, null);
            }
            mChannel.enableVibration(hasVibration);

            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Builds an OkHttp client with 10 s connect and 15 s read timeouts. Its dispatcher runs on a
     * single-thread executor, so enqueued calls run one at a time. With addSecret, an interceptor
     * rewrites the query and adds headers. The logging interceptor is added after it and so logs
     * the rewritten request, with headers only in debug builds and Authorization redacted.
     */
    public static OkHttpClient setupClient(boolean addSecret, final String secret) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        if (CommonsBase.DEBUG) {
            logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            logging.redactHeader("Authorization");
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        ExecutorService service = Executors.newSingleThreadExecutor();
        Dispatcher dispatcher = new Dispatcher(service);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .dispatcher(dispatcher);
        if (addSecret) {
            final Interceptor interceptor = new Interceptor() {

                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request originalRequest = chain.request();

                    Set<String> parameterKeys = originalRequest.url().queryParameterNames();

                    // Keys are sorted by the TreeSet and each key's values are sorted too, so the
                    // same parameters always give the same URL whatever their original order.
                    // Example: "?b=2&a=3&a=1" becomes "?a[]=1&a[]=3&b=2".
                    Set<String> sortedParameters = new TreeSet<>();
                    sortedParameters.addAll(parameterKeys);

                    // An insertion-ordered map keeps the sorted key order for the rebuild below.
                    Map<String, List<String>> parameterMap = new LinkedTreeMap<>();
                    for (String key : sortedParameters) {
                        List<String> values = new ArrayList<>();
                        values.addAll(originalRequest.url().queryParameterValues(key));
                        Collections.sort(values);
                        parameterMap.put(key, values);
                    }

                    HttpUrl.Builder newUrlBuilder = originalRequest.url().newBuilder();

                    // Every original parameter is removed first, so none is left twice once the
                    // sorted ones are added back.
                    for (String parameterKey : parameterMap.keySet()) {
                        newUrlBuilder = newUrlBuilder.removeAllQueryParameters(parameterKey);
                    }
                    for (String key : parameterMap.keySet()) {
                        String newKey = key;
                        // A key that carries more than one value is re-added with the suffix "[]",
                        // encoded as %5B%5D with the key and values. A key with a single value
                        // keeps its plain name.
                        if (parameterMap.get(key).size() > 1) {
                            newKey += "[]";
                        }
                        for (String value : parameterMap.get(key)) {
                            newUrlBuilder.addQueryParameter(newKey, value);
                        }
                    }
                    Request newRequest = originalRequest.newBuilder()
                            .url(newUrlBuilder.build())
                            .build();
                    // Headers are added only when a user agent is set; otherwise the rewritten
                    // request is sent as it is.
                    if (!TextUtils.isEmpty(CommonsBase.sUserAgent)) {
                        try {
                            if (!TextUtils.isEmpty(secret)) {
                                // The Basic credential is the Base64 of the secret's bytes in the
                                // platform default charset, without line wraps. addHeader appends
                                // next to any existing header of the same name instead of
                                // replacing it.
                                String authorization = "Basic " + Base64.encodeToString(secret.getBytes(), Base64.NO_WRAP);
                                return chain.proceed(newRequest.newBuilder()
                                        .addHeader("User-Agent", CommonsBase.sUserAgent)
                                        .addHeader("X-Figaro-App-Name", CommonsBase.sUserAgentAppName)
                                        .addHeader("X-Figaro-App-Version", CommonsBase.sUserAgentAppVersion)
                                        .addHeader("Accept", "application/json")
                                        .addHeader("Authorization", authorization)
                                        .build());
                            }
                            // Without a secret only User-Agent is set, and header replaces any
                            // existing value.
                            return chain.proceed(newRequest.newBuilder()
                                    .header("User-Agent", CommonsBase.sUserAgent)
                                    .build());
                        } catch (Exception e) {
                           /*Nothing*/
                        }
                    }
                    // Reached when no user agent is set, or when building or sending the request
                    // with headers threw.
                    return chain.proceed(newRequest);
                }
            };
            httpClient.interceptors().add(interceptor);
        }
        httpClient.interceptors().add(logging);
        return httpClient.build();
    }

    /**
     * Same setup and sound rules as the broadcast channel, for the horoscope channel id and name.
     */
    public static void setupHoroscopeNotificationsChannels(Context context) {
        if (hasOreo()) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            final boolean soundTimeEnable = (hour >= 6 && hour < 22);
            final boolean soundPreference = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                    .getBoolean("com.sport24.android.settings.notifications.sound", true);
            final boolean hasSound = soundTimeEnable && soundPreference;
            final boolean hasVibration = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                    .getBoolean("com.sport24.android.settings.notifications.vibration", true);
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence channelName = context.getString(R.string.notification_channel_horoscope_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("horoscope_channel_notifications", channelName, importance);
            mChannel.setDescription("");
            mChannel.enableLights(true);
            mChannel.setLightColor(getColor(context.getResources(), R.color.notification_color));
            if (hasSound) {
                mChannel.setSound(Uri.parse("android.resource://com.sport24.android/" + R.raw.har), new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build());
            } else {
                mChannel.setSound(null, null);
            }
            mChannel.enableVibration(hasVibration);

            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Same setup and sound rules as the broadcast channel, for the match channel id and name.
     */
    public static void setupMatchNotificationsChannels(Context context) {
        if (hasOreo()) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            final boolean soundTimeEnable = (hour >= 6 && hour < 22);
            final boolean soundPreference = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                    .getBoolean("com.sport24.android.settings.notifications.sound", true);
            final boolean hasSound = soundTimeEnable && soundPreference;
            final boolean hasVibration = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                    .getBoolean("com.sport24.android.settings.notifications.vibration", true);
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence channelName = context.getString(R.string.notification_channel_match_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("match_channel_notifications", channelName, importance);
            mChannel.setDescription("");
            mChannel.enableLights(true);
            mChannel.setLightColor(getColor(context.getResources(), R.color.notification_color));
            if (hasSound) {
                mChannel.setSound(Uri.parse("android.resource://com.sport24.android/" + R.raw.har), new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build());
            } else {
                mChannel.setSound(null, null);
            }
            mChannel.enableVibration(hasVibration);

            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Creates the high-importance news channel with the same sound rules as the other channels. It
     * also creates a default-importance info channel that is always silent, with no lights and no
     * vibration; makeSimpleNotification posts to that info channel.
     */
    public static void setupNotificationsChannels(Context context) {
        if (UtilsBase.hasOreo()) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            final boolean soundTimeEnable = (hour >= 6 && hour < 22);
            final boolean soundPreference = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                    .getBoolean("com.sport24.android.settings.notifications.sound", true);
            final boolean hasSound = soundTimeEnable && soundPreference;
            final boolean hasVibration = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                    .getBoolean("com.sport24.android.settings.notifications.vibration", true);
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = context.getString(R.string.notification_channel_name);
            String description = context.getString(R.string.notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("news_channel_notifications", name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(getColor(context.getResources(), R.color.notification_color));
            if (hasSound) {
                mChannel.setSound(Uri.parse("android.resource://com.sport24.android/" + R.raw.har), new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build());
            } else {
                mChannel.setSound(null, null);
            }
            mChannel.enableVibration(hasVibration);

            notificationManager.createNotificationChannel(mChannel);

            NotificationChannel infoChannel = new NotificationChannel("info_channel_notifications", context.getString(R.string.notification_channel_info_name), NotificationManager.IMPORTANCE_DEFAULT);
            infoChannel.setDescription(context.getString(R.string.notification_channel_info_description));
            infoChannel.enableLights(false);
            infoChannel.setLightColor(getColor(context.getResources(), R.color.notification_color));
            infoChannel.setSound(null, null);
            infoChannel.enableVibration(false);

            notificationManager.createNotificationChannel(infoChannel);
        }
    }

    /**
     * True when the system says a rationale for the notification permission should be shown; a
     * null activity counts as true.
     */
    public static boolean shouldShowNotificationPopUp(FragmentActivity activity) {
        return  activity != null ? ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS) : true;
    }

    /**
     * Counts calls in app data and returns true on the 3rd, 13th, 23rd and later calls ending in
     * 3, provided system notifications are disabled. The counter grows even when false is
     * returned; a null activity returns false without counting.
     */
    public static boolean shouldShowNotificationPopUpOnStart(FragmentActivity activity) {
        if (activity != null) {
            SharedPreferences appData = activity.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE);
            int startsNumber = appData.getInt("com.sport24.android.data.push_pop_up_launch_number", 0) + 1;
            appData.edit()
                    .putInt("com.sport24.android.data.push_pop_up_launch_number", startsNumber)
                    .apply();
            if (startsNumber % 10 == 3 && !areSystemNotificationEnabled(activity)) {
                shouldShowNotificationPopUp(activity);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a floating snackbar with the message parsed as HTML and the custom colors. An anchorId
     * other than -1 places it above that view, but only when the snackbar sits in a
     * CoordinatorLayout; otherwise the anchor is ignored. The snackbar font is applied and
     * compound drawables on its text are cleared.
     */
    public static void showNewSnack(Activity activity, View parentView, int anchorId, int length, String message) {
        if (activity != null && parentView != null) {
            Snackbar snackbar = SnackBar.custom(parentView, Html.fromHtml(message), length, 0
                    , getColor(activity.getResources(), R.color.snackbar_custom_background),
                    getColor(activity.getResources(), R.color.snackbar_custom_text), false);
            if (anchorId != -1 && snackbar.getView() != null && snackbar.getView().getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                lp.setAnchorId(anchorId);
                lp.anchorGravity = Gravity.TOP;
                lp.gravity = Gravity.TOP;
                snackbar.getView().setLayoutParams(lp);
            }
            FontUtilsBase.applyFont(snackbar.getView().findViewById(R.id.snackbar_text), ResourcesCompat.getFont(activity, CommonsBase.SNACKBAR_FONT));
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            snackbar.show();
        }
    }

    /**
     * Records the display stat, then reveals the pop-up whose controls handlePushPopUp wires.
     */
    public static void showPushPopUp(View view) {
        StatsManager.handleStat(view.getContext(), 23001, null);
        view.findViewById(R.id.push_info_pop_up_background).setVisibility(View.VISIBLE);
    }

    /**
     * Type 1 shows the no-network toast only when the incremented sNetworkToastCounter is odd, so
     * the 1st, 3rd and 5th calls show it and the others are silent. An unknown type throws even
     * when context is null; otherwise a null context shows nothing.
     */
    public static void showToast(Context context, int type) {
        int stringId;
        switch (type) {
            case 1:
                if (++CommonsBase.sNetworkToastCounter % 2 == 1) {
                    stringId = R.string.network_no_connection;
                } else {
                    //Prevent showing toasts all the time when there is no network.
                    return;
                }
                break;
            case 2:
            case 4:
                stringId = R.string.login_login;
                break;
            case 3:
                stringId = R.string.login_logout;
                break;
            case 5:
                stringId = R.string.action_copy_info;
                break;
            case 6:
                stringId = R.string.settings_notifications_copy_info;
                break;
            case 7:
                stringId = R.string.action_test_pushes;
                break;
            default:
                throw new UnsupportedOperationException("Unknown toast: " + type);
        }
        if (context != null) {
            Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overload that saves the image without rounding.
     */
    public static String downloadAndSaveImage(String imageUrl, File toSave) {
        return downloadAndSaveImage(imageUrl, toSave, false);
    }

    public static String buildArticleMediaStat(Context context, Article article) {
        return buildArticleStat(context, article).toString();
    }

    /**
     * Joins the four parts with "::"; a null part prints as "null".
     */
    private static StringBuilder buildStat(String sector, String subSector, String title, String media) {
        return new StringBuilder().append(sector).append("::").append(subSector).append("::").append(title).append("::").append(media);
    }

    /**
     * Ads are hidden only when premium users hide ads and the current user is premium; if either
     * is false, ads may show.
     */
    public static boolean canShowAds() {
        return !CommonsBase.sIsPremiumHidingAds || !UtilsBase.isPremium();
    }

    /**
     * Restricted content shows for premium users, or for anyone when no article restriction is
     * active.
     */
    public static boolean canShowRestrictedContent() {
        return UtilsBase.isPremium() || !CommonsBase.sIsArticleRestricted;
    }

    /**
     * Upper-cases the first character in the default locale; null or empty input is returned
     * unchanged.
     */
    public static String capitalize(final String line) {
        return TextUtils.isEmpty(line) ? line : line.substring(0, 1).toUpperCase() + line.substring(1);
    }

    /**
     * Divides by the display density: 48 px at density 3.0 gives 16 dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Multiplies by the density and rounds: 10 dp at density 2.625 is 26.25, which gives 26 px.
     */
    public static int dpToPx(final Context context, final float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void enableStrictMode() {
    }

    /**
     * Keeps red, green and blue and replaces the alpha: alpha 128 on opaque red gives
     * half-transparent red.
     */
    public static @ColorInt int getAlphaColour(int alpha, int colour) {
        return Color.argb(alpha, Color.red(colour), Color.green(colour), Color.blue(colour));
    }

    /**
     * Returns the fixed winback tag while the half-subscription offer is active, and null
     * otherwise.
     */
    public static String getChurnOffer() {
        String offer = null;
        if (isHalfSubscriptionOfferEnable()) {
            offer = "winback-50";
        }
        return offer;
    }

    /**
     * Takes column 1 of the FONT_SIZES row at index as an sp value and converts it to pixels; an
     * index outside the table throws.
     */
    public static float getLineSpacing(int index, Resources res) {
        float spacing = CommonsBase.FONT_SIZES[index][1];
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spacing, res.getDisplayMetrics()));
    }

    /**
     * Prefers the URL stored under the first package key and falls back to the second when the
     * first is absent.
     */
    public static String getOnePlusXDefaultUrl() {
        return CommonsBase.sAppOnePlusXDefaultUrl.get("com.sport24.android") != null ? CommonsBase.sAppOnePlusXDefaultUrl.get("com.sport24.android") : CommonsBase.sAppOnePlusXDefaultUrl.get("fr.fentefen.lefigarov3");
    }

    /**
     * Formats with the same pattern that getTimeMillisFromDate parses.
     */
    public static String getOriginalDateFromTimestamp(long publicationTime) {
        return CommonsBase.ARTICLE_WS_DATA_FORMAT.format(new Date(publicationTime));
    }

    /**
     * Levels 1 to 3 map to names, and any other level gives null.
     */
    public static String getPremiumSubscriptionName(int premiumLevel) {
        String premiumName = null;
        switch (premiumLevel) {
            case 1:
                premiumName = "access";
                break;
            case 2:
                premiumName = "premium";
                break;
            case 3:
                premiumName = "premium_plus";
                break;
        }
        return premiumName;
    }

    /**
     * Returns 0 in production and 1 in preprod.
     */
    public static int getProdIndex() {
        return CommonsBase.IS_PREPROD ? 1 : 0;
    }

    /**
     * The cast throws ClassCastException when the field is not a String; a null from the lookup
     * passes through as null.
     */
    public static String getStringByReflection(Object obj, String name) {
        return (String) getObjectByReflection(obj, name);
    }

    /**
     * Returns 0 for the phone layout and 1 for the tablet layout, as set in sIsTabletVersion.
     */
    public static int getTabletIndex() {
        return CommonsBase.sIsTabletVersion ? 1 : 0;
    }

    /**
     * The stored widget category, or 74088 when none has been saved.
     */
    public static int getWidgetCategory(Context context) {
        return context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).getInt("com.sport24.android.settings.notifications.widget_category", 74088);
    }

    /**
     * Each of these version checks is true on the named platform version and any later one.
     */
    public static boolean hasHoneycomb() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasHoneycombMR1() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasLollipopMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean hasQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean hasS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Any installed package counts, whether or not it has a launcher activity; only
     * NameNotFoundException means it is absent.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean appInstalled;
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * The offer is active for a non-premium previous subscriber until
     * sPreviousSubscribeEndTimestamp has passed.
     */
    public static boolean isHalfSubscriptionOfferEnable() {
        return !isPremium() && CommonsBase.sIsPreviousSubscriber && System.currentTimeMillis() < CommonsBase.sPreviousSubscribeEndTimestamp;
    }

    /**
     * False for a null context; otherwise reads the current resources configuration.
     */
    public static boolean isLandscapeOrientation(Context context) {
        return (context != null) && (context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Premium comes from any of three sources: the logged-in user's own status, the stored
     * subscription flag, or the store subscription flag.
     */
    public static boolean isPremium() {
        return (CommonsBase.sUser != null && CommonsBase.sUser.isPremium()) || CommonsBase.sIsPremiumSubscription || CommonsBase.sIsPremiumSubscriptionWithGoogle;
    }

    /**
     * Delegates to logToFile with the fixed file name "gcm.txt".
     */
    public static void logGCMInfo(Context context, String logInfo, String content) {
        logToFile(context, logInfo, content, "gcm.txt");
    }

    public static void logToFile(Context context, String logInfo, String content, String fileName) {
        if (context != null && UtilsBase.hasMarshmallow()) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * There is no fallback here: if no activity can open the URL, startActivity throws
     * ActivityNotFoundException to the caller.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Removes the stored token and refresh token from settings.
     */
    public static void removeAgoraToken(Context context) {
        context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                .edit()
                .remove("com.sport24.android.settings.agora_token")
                .remove("com.sport24.android.settings.agora_refresh_token")
                .apply();
    }

    /**
     * Stores sAdsCategories as JSON for loadAdsInfo; a null context does nothing.
     */
    public static void saveAdsInfo(Context context) {
        if (context != null) {
            context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                    .edit()
                    .putString("com.sport24.android.settings.ads_categories", CommonsLowerBase.sGson.toJson(CommonsBase.sAdsCategories))
                    .apply();
        }
    }

    /**
     * Stores both tokens and the expiry timestamp under the keys that loadAgoraToken reads.
     */
    public static void saveAgoraToken(Context context) {
        context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                .edit()
                .putString("com.sport24.android.settings.agora_token", CommonsBase.sAgoraToken)
                .putString("com.sport24.android.settings.agora_refresh_token", CommonsBase.sAgoraRefreshToken)
                .putLong("com.sport24.android.settings.agora_expiration_timestamp", CommonsBase.sAgoraExpirationTimestamp)
                .apply();
    }

    /**
     * Stores sConfiguration as JSON under the key that loadConfigurationFile reads.
     */
    public static void saveConfigurationFile(Context context) {
        SharedPreferences appData = context.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE);
        appData.edit()
                .putString("com.sport24.android.data.configuration_file", CommonsLowerBase.sGson.toJson(CommonsBase.sConfiguration))
                .apply();
    }

    /**
     * Stores both ranking defaults that initializeConfiguration restores at startup.
     */
    public static void saveDefaultRankingTypes(Context context) {
        if (context != null) {
            context.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE)
                    .edit()
                    .putString("com.sport24.android.data.topic_default_ranking_type", CommonsBase.TOPIC_DEFAULT_RANKING_TYPE)
                    .putString("com.sport24.android.data.section_default_ranking_type", CommonsBase.SECTION_DEFAULT_RANKING_TYPE)
                    .apply();
        }
    }

    /**
     * Counterpart of defineOrientationAndSetListener; a null observer is ignored.
     */
    public static void unRegisterListener(Activity activity, SettingsContentObserver settingsContentObserver) {
        if (settingsContentObserver != null) {
            activity.getContentResolver().unregisterContentObserver(settingsContentObserver);
        }
    }

    /**
     * Reads the sticky flag set by setPremiumAtAnyMoment; a null context gives false.
     */
    public static boolean wasPremiumInAnyMoment(Context context) {
        if (context != null) {
            return context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).getBoolean("com.sport24.android.settings.was_premium_at_any_moment", false);
        }
        return false;
    }
}
