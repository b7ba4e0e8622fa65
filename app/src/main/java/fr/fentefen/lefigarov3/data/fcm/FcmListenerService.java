/*
 * Turns incoming Firebase Cloud Messaging data payloads into Android notifications. definePushType
 * sorts each payload into a numbered type from the keys it carries. createPushIntent builds the
 * Intent that the notification opens, and sendNotification gates, de-duplicates, decorates and
 * posts it. Payloads already seen are remembered as string keys in private SharedPreferences, so
 * repeats are dropped across service restarts. onNewToken stores a refreshed registration token
 * and asks the application to set up messaging again.
 */
package fr.fentefen.lefigarov3.data.fcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fr.fentefen.base.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.GraphQLCategories;
import fr.fentefen.lefigarov3.data.model.program.BroadcastAlarm;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.FastDateFormat;

public class FcmListenerService extends FirebaseMessagingService {

    /**
     * Prefixes for the de-duplication keys stored in the push_articles set: article pushes become
     * article_<url>_<timestamp> and conversation pushes become convo_<id>. ASTRO_PREFIX is not
     * read in this class.
     */
    private static final String ARTICLE_PREFIX = "article_";
    private static final String CONVO_PREFIX = "convo_";
    private static final String ASTRO_PREFIX = "astro_";

    /**
     * FastDateFormat instances are thread-safe, so both can be shared as statics; they build the
     * push_date and push_hour extras.
     */
    private static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("ddMMyyyy");
    private static final FastDateFormat HOUR_FORMAT = FastDateFormat.getInstance("HHmm");

    /**
     * Maps a payload to an integer push type from 0 to 10, where 0 means unsupported. The else-if
     * chain is ordered, so the first matching rule wins. A payload with categoryId is type 2 even
     * if it also carries url and format=article.
     */
    private static int definePushType(Map<String, String> data) {
        String url = data.get("url");
        String convoId = data.get("convoId");
        String uri = data.get("uri");
        String categoryId = data.get("categoryId");
        String programId = data.get("programId");
        String pubDate = data.get("timestamp");
        String tag = data.get("source");
        String typeRanking = data.get("type_ranking");
        String format = data.get("format");
        String pushFormat = data.get("push_format");
        String title = data.get("title");
        String matchId = data.get("matchId");
        String mainCompetition = data.get("mainCompetition");

        // Starts as 0, so a payload that matches no rule stays unsupported.
        int pushType = 0;

        // A missing or non-numeric convoId leaves 0. The convo rule needs a value above 0, so it
        // can never match in that case.
        long convoIdVal = 0;
        if (!TextUtils.isEmpty(convoId)) {
            try {
                convoIdVal = Long.parseLong(convoId);
            } catch (Exception e) {
                // Nothing to do
            }
        }

        // Any non-empty categoryId takes priority over every other key.
        if (!TextUtils.isEmpty(categoryId)) {
            pushType = 2;
        } else if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(typeRanking) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(pubDate)) {
            // When url, type_ranking, title and timestamp are all present, only format page_v1
            // gives type 3. Any other format leaves type 0 and the later rules are not tried,
            // because this branch has already been taken.
            if (!TextUtils.isEmpty(format) && format.equals("page_v1")) {
                pushType = 3;
            }
        } else if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(format) && format.equals("page_v2")) {
            pushType = 4;
        } else if (convoIdVal > 0 && !TextUtils.isEmpty(format) && format.equals("convo")) {
            pushType = 7;
        } else if (!TextUtils.isEmpty(format) && format.equals("webview")) {
            pushType = 5;
        } else if (!TextUtils.isEmpty(format) && format.equals("uri") && !TextUtils.isEmpty(uri)) {
            pushType = 9;
        } else if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(format) && format.equals("article")) {
            pushType = 1;
        } else if (!TextUtils.isEmpty(matchId) && !TextUtils.isEmpty(mainCompetition)) {
            pushType = 6;
        } else if (!TextUtils.isEmpty(programId)) {
            pushType = 8;
        } else if (!TextUtils.isEmpty(pushFormat) && pushFormat.equals("kiosk")) {
            pushType = 10;
        }

        // Per-type on/off table indexed by the chosen type. A type disabled in CommonsBase falls
        // back to 0, and createPushIntent then returns null.
        if (!CommonsBase.GCM_PUSH_CLASSES_AVAILABLE[pushType]) {
            pushType = 0;
        }

        return pushType;
    }

    /**
     * Builds the Intent for a payload, or returns null when the type is 0. Extras for each type
     * are added first, and then the shared extras is_from_push, push_title (taken from the message
     * key) and url are added. For example, {url:X, format:article} gives the class named for type
     * 1 with article_url=X and articles_from=3.
     */
    public static Intent createPushIntent(Context context, Map<String, String> data) {

        String programId = data.get("programId");

        String convoId = data.get("convoId");
        long convoIdVal = 0;
        if (!TextUtils.isEmpty(convoId)) {
            try {
                convoIdVal = Long.parseLong(convoId);
            } catch (Exception e) {
                // Nothing to do
            }
        }

        // The type is worked out again here rather than passed in, so this public static method
        // can be called with only the payload map.
        int pushType = definePushType(data);
        String message = data.get("message");
        String categoryId = data.get("categoryId");
        String url = data.get("url");
        String uri = data.get("uri");
        String tag = data.get("source");
        String typeRanking = data.get("type_ranking");
        String title = data.get("title");
        String matchId = data.get("matchId");
        String mainCompetition = data.get("mainCompetition");
        String competitionId = data.get("competitionId");
        String hasComments = data.get("hasComments");

        // Stays null for type 0, and that null is what sendNotification checks to drop the push.
        Intent intent = null;
        if (pushType != 0) {
            try {
                // The target activity is looked up by name as the ui.activities package plus the
                // per-type class name from CommonsBase.GCM_PUSH_CLASSES.
                intent = new Intent(context, Class.forName("fr.fentefen.lefigarov3.ui.activities." + CommonsBase.GCM_PUSH_CLASSES[pushType]));

                // Each branch sets the extras its target activity reads. Types 6 and 3 set no
                // action and rely on the explicit class alone.
                if (pushType == 1) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
                    intent.putExtra("article_url", url);
                    intent.putExtra("articles_from", 3);
                } else if (pushType == 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(CommonsBase.PROGRAM_APP_URI.buildUpon().appendPath(programId).build());
                    intent.putExtra("programs_from", 3);
                } else if (pushType == 2) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(CommonsBase.CATEGORY_APP_URI.buildUpon().appendPath(categoryId).build());
                } else if (pushType == 4) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
                    intent.putExtra("gazette_url", url);
                    intent.putExtra("is_from_hp", false);
                } else if (pushType == 7) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
                    intent.putExtra("convo_id", convoIdVal);
                } else if (pushType == 5) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
                    intent.putExtra("url", url);

                } else if (pushType == 9) {
                    // For uri pushes the class-bound Intent is replaced by a plain ACTION_VIEW on
                    // the payload uri. The system resolves the handler from that uri rather than
                    // from GCM_PUSH_CLASSES.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
                    intent.putExtra("url", url);
                } else if (pushType == 6) {
                    intent.putExtra("match_id", matchId);
                    intent.putExtra("competition", mainCompetition);
                    intent.putExtra("competition_id", competitionId);
                    // Boolean.parseBoolean returns false for null or any text other than "true"
                    // (case ignored). The default of true is therefore always overwritten.
                    boolean hasCommentsB = true;
                    try {
                        hasCommentsB = Boolean.parseBoolean(hasComments);
                    } catch (Exception e) {
                        // Nothing to do
                    }
                    intent.putExtra("has_comments", hasCommentsB);
                } else if (pushType == 10) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(context.getString(R.string.kiosk_deeplink)));
                } else if (pushType == 3) {
                    intent.putExtra("category_id", GraphQLCategories.UNCATEGORIZED);
                    intent.putExtra("label", title);
                    intent.putExtra("url", url);
                    intent.putExtra("type_ranking", typeRanking);
                }
            } catch (Exception ex) {
                // Any exception returns the intent as it stands, without the shared extras. When
                // the class lookup fails this is still null, and the push is dropped.
                return intent;
            }

            // The url extra is written last for every type. It replaces any url set in a branch
            // with the same payload value, which may be null.
            intent.putExtra("is_from_push", true);
            intent.putExtra("push_title", message);
            intent.putExtra("url", url);
        }
        return intent;

    }

    /**
     * Posts at most one notification per payload, in order: de-duplication and type gating, then
     * an empty-message check, then the global push setting, then an 8-hour freshness window, then
     * intent building, then the choice of notification id and de-duplication record, then the
     * actions, and finally the optional image. Each early exit logs its reason through
     * UtilsBase.logGCMInfo.
     */
    private void sendNotification(Map<String, String> data, String from) {

        final String convoId = data.get("convoId");
        final String message = data.get("message");
        final String title = data.get("title");
        final String categoryId = data.get("categoryId");
        final String pubDate = data.get("timestamp");
        final String url = data.get("url");
        final String image = data.get("image");
        final String matchId = data.get("matchId");
        final String mainCompetition = data.get("mainCompetition");
        final String pushSource = data.get("push_source");
        final String pushFormat = data.get("push_format");
        final String pushId = data.get("push_id");
        final String programId = data.get("programId");
        final String broadcastId = data.get("broadcastId");
        final String start = data.get("startTime");
        final String end = data.get("endTime");

        SharedPreferences gcmData = getSharedPreferences("com.sport24.android.data", MODE_PRIVATE);
        Set<String> pushList = gcmData.getStringSet("com.sport24.android.data.push_articles", new HashSet<String>());
        // SharedPreferences sets must not be modified in place, so both stored sets are copied
        // before keys are added and the copies are written back.
        final Set<String> articlesList = new HashSet<String>(pushList);
        Set<String> pushBroadcastList = gcmData.getStringSet("com.sport24.android.data.push_broadcasts", new HashSet<String>());
        final Set<String> broadcasts = new HashSet<String>(pushBroadcastList);

        String msg = message;

        String titleStr = title;
        if (TextUtils.isEmpty(titleStr)) {
            titleStr = getString(R.string.push_app_title);
        }

        String timestamp = pubDate;
        if (timestamp == null) {
            timestamp = "";
        }

        int pushType = definePushType(data);
        // A program push is allowed only when programId is present, the programs notification
        // setting is on (default true), and broadcastId is empty or has not been recorded yet.
        boolean programsAllowed = !TextUtils.isEmpty(programId) && getSharedPreferences("com.sport24.android.settings", MODE_PRIVATE).getBoolean("com.sport24.android.settings.notifications.programs", true) && (TextUtils.isEmpty(broadcastId) || !broadcasts.contains(broadcastId));

        UtilsBase.logGCMInfo(this, "Message received: ", msg + " " + from);

        // Types 2, 6, 9 and 10 are never de-duplicated. The others are checked against their
        // stored key. Type 3 is keyed by the timestamp alone, so two page_v1 pushes with the same
        // timestamp collapse into one.
        if ((pushType == 1 && !articlesList.contains(ARTICLE_PREFIX + url + "_" + timestamp))
                || (pushType == 8 && programsAllowed)
                || (pushType == 3 && !articlesList.contains(timestamp))
                || (pushType == 4 && !articlesList.contains(url + "_" + timestamp))
                || (pushType == 7 && !articlesList.contains(CONVO_PREFIX + convoId))
                || pushType == 2
                || pushType == 6
                || (pushType == 5 && !articlesList.contains(url + "_" + timestamp))
                || pushType == 9
                || pushType == 10) {

            // Nothing is shown without a message body, whatever the type.
            if (TextUtils.isEmpty(msg)) {
                UtilsBase.logGCMInfo(this, "Message not posted due to missing required fields: ", msg);
                return;
            }

            // Defaults to now, so a payload without a parseable timestamp gives a difference of 0
            // and always passes the 8-hour check.
            long pubMillis = System.currentTimeMillis();
            long startMillis = 0;
            long endMillis = 0;
            // The master notification setting is read per message and defaults to on.
            if (!getSharedPreferences("com.sport24.android.settings", MODE_PRIVATE).getBoolean("com.sport24.android.settings.notifications", true)) {
                UtilsBase.logGCMInfo(this, "Message not posted due to disabled pushes: " + url, msg);
                return;
            }

            // Payload times are in seconds. For example, "1700000000" becomes 1700000000000 ms. A
            // value that fails to parse keeps the default.
            if (!TextUtils.isEmpty(timestamp)) {
                try {
                    pubMillis = Long.parseLong(timestamp) * 1000;
                } catch (Exception e) {
                    // Nothing to do
                }
            }
            if (!TextUtils.isEmpty(start)) {
                try {
                    startMillis = Long.parseLong(start) * 1000;
                } catch (Exception e) {
                    // Nothing to do
                }
            }

            if (!TextUtils.isEmpty(end)) {
                try {
                    endMillis = Long.parseLong(end) * 1000;
                } catch (Exception e) {
                    // Nothing to do
                }
            }

            // Age of the push in milliseconds. A future timestamp gives a negative age, which also
            // passes the check below.
            long diffTimes = System.currentTimeMillis() - pubMillis;

            // 480 minutes equals 8 hours. A push stamped 9 hours ago gives 540 minutes and is
            // logged as rejected by timestamp.
            if (TimeUnit.MILLISECONDS.toMinutes(diffTimes) < 480) { // less than 8
                // hours
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

                // A null here means type 0 or a failed class lookup, so nothing is posted.
                final Intent startIntent = createPushIntent(this, data);
                if (startIntent == null) {
                    return;
                }

                String channelName = "";

                // We need to check source, where notification from
                if (TextUtils.isEmpty(from) || from.equals("YOUR_FCM_SENDER_ID")) {
                    // An empty sender, or the sender literal compared above, is labelled Interne
                    // in push_channel_name.
                    channelName = "Interne";
                    startIntent.putExtra("push_channel_name", channelName);
                } else if (from.startsWith("/topics/")) {
                    // Topic senders keep only the topic name. For example, "/topics/sport" gives
                    // "sport".
                    channelName = from.substring("/topics/".length());

                    startIntent.putExtra("push_channel_name", channelName);
                } else {
                    channelName = from;
                    startIntent.putExtra("push_channel_name", channelName);


                }

                // push_info is added only when all three parts exist. For example, id 12, source
                // app and format article give "12_app_article".
                if (!TextUtils.isEmpty(pushFormat) && !TextUtils.isEmpty(pushSource) && !TextUtils.isEmpty(pushId)) {
                    startIntent.putExtra("push_info", pushId + "_" + pushSource + "_" + pushFormat);
                }

                startIntent.putExtra("push_source", pushSource);
                startIntent.putExtra("push_id", pushId);
                startIntent.putExtra("push_format", pushFormat);

                // push_hour (HHmm) and push_date (ddMMyyyy) are derived from the payload timestamp
                // in the device time zone. They are skipped when the timestamp is 0 or
                // unparseable.
                if (!TextUtils.isEmpty(timestamp)) {
                    long timestampLong = 0;
                    try {
                        timestampLong = Long.parseLong(timestamp) * 1000;
                    } catch (Exception e) {
                        // Ignore
                    }
                    if (timestampLong > 0) {
                        startIntent.putExtra("push_hour", HOUR_FORMAT.format(new Date(timestampLong)));
                        startIntent.putExtra("push_date", DATE_FORMAT.format(new Date(timestampLong)));
                    }
                }

                // Default channel. Program and match pushes switch to their own channel ids below.
                String channelId = "news_channel_notifications";

                // The notification id comes from a per-type key's hashCode, so a later push with
                // the same key replaces the earlier notification instead of adding a new one.
                int notificationId = 0;
                if (pushType == 1) {
                    // In DEBUG builds article, page_v2, conversation and webview keys are not
                    // recorded, so repeats keep showing. Type 3 and the fallback branch always
                    // record.
                    notificationId = url.hashCode();
                    if (!CommonsBase.DEBUG) {
                        articlesList.add(ARTICLE_PREFIX + url + "_" + timestamp);
                        getSharedPreferences("com.sport24.android.data", MODE_PRIVATE).edit().putStringSet("com.sport24.android.data.push_articles", articlesList).apply();
                    }

                } else if (pushType == 8) {
                    // commit writes the broadcast set synchronously, unlike the apply calls
                    // elsewhere, so the broadcastId is stored before the notification is built.
                    notificationId = programId.hashCode();
                    channelId = "broadcast_channel_notifications";
                    if (!TextUtils.isEmpty(broadcastId)) {
                        broadcasts.add(broadcastId);
                        getSharedPreferences("com.sport24.android.data", MODE_PRIVATE).edit().putStringSet("com.sport24.android.data.push_broadcasts", broadcasts).commit();
                        // When the broadcast has not started yet, its formatted start date is put
                        // in front of the message.
                        if (startMillis > System.currentTimeMillis()) {
                            msg = UtilsBase.getBroadcastFormattedDate(startMillis) + " " + msg;
                        }
                    }
                } else if (pushType == 2) {
                    notificationId = categoryId.hashCode();
                } else if (pushType == 3) {
                    notificationId = timestamp.hashCode();
                    articlesList.add(timestamp);
                    getSharedPreferences("com.sport24.android.data", MODE_PRIVATE).edit().putStringSet("com.sport24.android.data.push_articles", articlesList).apply();
                } else if (pushType == 4) {
                    notificationId = url.hashCode();
                    if (!CommonsBase.DEBUG) {
                        articlesList.add(url + "_" + timestamp);
                        getSharedPreferences("com.sport24.android.data", MODE_PRIVATE).edit().putStringSet("com.sport24.android.data.push_articles", articlesList).apply();
                    }
                } else if (pushType == 7) {
                    notificationId = convoId.hashCode();
                    if (!CommonsBase.DEBUG) {
                        articlesList.add(CONVO_PREFIX + convoId);
                        getSharedPreferences("com.sport24.android.data", MODE_PRIVATE).edit().putStringSet("com.sport24.android.data.push_articles", articlesList).apply();
                    }
                } else if (pushType == 5) {
                    notificationId = url.hashCode();

                    if (!CommonsBase.DEBUG) {
                        articlesList.add(url + "_" + timestamp);
                        getSharedPreferences("com.sport24.android.data", MODE_PRIVATE).edit().putStringSet("com.sport24.android.data.push_articles", articlesList).apply();
                    }

                } else if (pushType == 6) {
                    notificationId = (mainCompetition + "_" + matchId).hashCode();
                    channelId = "match_channel_notifications";
                } else {
                    // Reached by types 9 and 10. An empty timestamp hashes to 0, so all such
                    // pushes without a timestamp share id 0 and replace one another.
                    notificationId = timestamp.hashCode();
                    articlesList.add(timestamp);
                    getSharedPreferences("com.sport24.android.data", MODE_PRIVATE).edit().putStringSet("com.sport24.android.data.push_articles", articlesList).apply();
                }


                // Shifts a negative hash up. For example, -5 becomes 2147483642.
                if (notificationId < 0) {
                    notificationId += Integer.MAX_VALUE;
                }

                // The notification id is also the request code. FLAG_UPDATE_CURRENT means a later
                // push with the same id replaces this PendingIntent's extras rather than keeping
                // stale ones.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, startIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                // BigTextStyle is the default expanded view. The image code below may replace it
                // with BigPictureStyle.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(titleStr).setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg).setAutoCancel(true).setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setColor(UtilsBase.getColor(getResources(), R.color.notification_color));

                // Lights, vibration and sound are set per notification only before Oreo. From Oreo
                // on, these belong to the notification channel.
                if (!UtilsBase.hasOreo()) {
                    builder.setLights(UtilsBase.getColor(getResources(), R.color.notification_lights_color), 1000, 1000);
                    if (getSharedPreferences("com.sport24.android.settings", MODE_PRIVATE).getBoolean("com.sport24.android.settings.notifications.vibration", true)) {
                        builder.setDefaults(Notification.DEFAULT_VIBRATE);
                    } else {
                        builder.setVibrate(new long[]{0});
                    }

                    // Sound plays only between 06:00 and 21:59 local time and only when the sound
                    // setting is on. Outside those hours the notification is silent.
                    if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 6 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22 && getSharedPreferences("com.sport24.android.settings", MODE_PRIVATE).getBoolean("com.sport24.android.settings.notifications.sound", true)) {
                        builder.setSound(Uri.parse("android.resource://com.sport24.android/" + R.raw.har));
                    }
                }

                // Optional favourites action: a service call for articles and a broadcast for
                // programs, both located by class name. If lookup fails, or programId is not
                // numeric for type 8, no action is added.
                PendingIntent pendingIntentSecond = null;

                if (pushType == 1) {
                    try {
                        Intent intentSecond = new Intent(getApplicationContext(), Class.forName("fr.fentefen.lefigarov3.data.ArticleDatabaseService"));
                        intentSecond.putExtra(Intent.EXTRA_TEXT, 30);
                        intentSecond.putExtra("url", url);
                        pendingIntentSecond = PendingIntent.getService(this, notificationId, intentSecond, PendingIntent.FLAG_IMMUTABLE);
                    } catch (Exception ex) {
                    }
                } else if (pushType == 8) {
                    try {
                        Intent intentSecond = new Intent(getApplicationContext(), Class.forName("fr.fentefen.lefigarov3.data.BroadcastBackgroundUpdateReceiver"));
                        intentSecond.putExtra(Intent.EXTRA_TEXT, 4);
                        intentSecond.putExtra("program_id", Long.parseLong(programId));
                        intentSecond.putExtra("is_favourite", true);
                        pendingIntentSecond = PendingIntent.getBroadcast(this, notificationId, intentSecond, PendingIntent.FLAG_IMMUTABLE);
                    } catch (Exception ex) {
                    }
                }

                // The same action is added to the phone notification and, through
                // WearableExtender, to wearable devices.
                if (pendingIntentSecond != null) {
                    NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.favourites, getString(R.string.favorites), pendingIntentSecond).build();
                    builder.addAction(action);

                    // Wear actions
                    NotificationCompat.WearableExtender wearableExtender =
                            new NotificationCompat.WearableExtender().addAction(action);
                    builder.extend(wearableExtender);
                }

                // The alarm action is offered only for a program push whose start and end are both
                // still in the future and which has a broadcastId.
                if (pushType == 8 && System.currentTimeMillis() < startMillis && System.currentTimeMillis() < endMillis && !TextUtils.isEmpty(broadcastId)) {
                    try {
                        Intent notificationIntent = new Intent(this, Class.forName("fr.fentefen.lefigarov3.data.BroadcastOtherService"));
                        notificationIntent.putExtra(Intent.EXTRA_TEXT, 4);
                        notificationIntent.putExtra("broadcast_id", Long.parseLong(broadcastId));
                        BroadcastAlarm broadcastAlarm = new BroadcastAlarm(message, image, startMillis, endMillis, Long.parseLong(programId));
                        notificationIntent.putExtra("data", CommonsLowerBase.sGson.toJson(broadcastAlarm));
                        // The variable is reused for the alarm service. The builder already holds
                        // the earlier content intent, so the tap target does not change.
                        pendingIntent = PendingIntent.getService(this, notificationId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

                        NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.alarm_grey_light, getString(R.string.alarm), pendingIntent).build();
                        builder.addAction(action);

                        // Wear actions
                        NotificationCompat.WearableExtender wearableExtender =
                                new NotificationCompat.WearableExtender().addAction(action);
                        builder.extend(wearableExtender);
                    } catch (Exception ex) {
                    }

                } else if (!TextUtils.isEmpty(url)) {
                    // A share action is offered for any push with a url when the alarm action was
                    // not added. The chooser Intent wraps the message and url.
                    Intent shareIntent = UtilsBase.buildSimpleShareIntent(msg, url);
                    builder.addAction(R.drawable.sharenotification, getString(R.string.share), PendingIntent.getActivity(this, notificationId, Intent.createChooser(shareIntent, getString(R.string.share_push_text)), PendingIntent.FLAG_IMMUTABLE));
                }

                // Images are downloaded synchronously into the private push directory.
                // FirebaseMessagingService calls onMessageReceived off the main thread, so the
                // blocking download is allowed.
                if (!TextUtils.isEmpty(image)) {
                    File pushDirectory = getApplicationContext().getDir("push", MODE_PRIVATE);

                    // Old files are cleared out of the push directory before new downloads are
                    // added.
                    UtilsLowerBase.removeFiles(pushDirectory, 7);

                    // The large icon is a square of push_icon_size. A failed download leaves the
                    // notification without a large icon.
                    int iconSize = (int) (getResources().getDimension(R.dimen.push_icon_size));
                    String filename = URLUtil.guessFileName(image, null, null);
                    File iconFile = new File(pushDirectory, filename);
                    String result = UtilsBase.downloadAndSaveImage(UtilsBase.buildImageUrl(image, iconSize, iconSize, true, false), iconFile, false);
                    if (result != null) {
                        Bitmap icon = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
                        builder.setLargeIcon(icon);
                    }

                    if (UtilsBase.hasJellyBean() && !getApplicationContext().getSharedPreferences("com.sport24.android.settings", MODE_PRIVATE).getBoolean("com.sport24.android.settings.notifications.image_disabled", false)) {
                        // The big picture is 70% of the normalized screen width, with a height of
                        // width / 1.78. For example, a width of 700 gives a height of 393. The
                        // file name gets a _big suffix so it does not overwrite the icon file.
                        int bigIconWidth = (int) (UtilsBase.getNormalizedSize(UtilsBase.getScreenWidth(getApplicationContext())) * 0.7f);
                        filename = URLUtil.guessFileName(image, null, null);

                        filename = filename + "_big";

                        File bigIconFile = new File(pushDirectory, filename);
                        String target = UtilsBase.downloadAndSaveImage(UtilsBase.buildImageUrl(image, bigIconWidth, (int) (bigIconWidth / 1.78f), false, true), bigIconFile, false);

                        if (target != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(bigIconFile.getAbsolutePath());
                            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);

                            bigPictureStyle.setBigContentTitle(titleStr);
                            bigPictureStyle.setSummaryText(msg);
                            builder.setStyle(bigPictureStyle);
                        }
                    }
                } else {
                    // Without an image, the expanded view gets an explicit big title. When an
                    // image is present but the big picture is skipped or fails, the builder's
                    // original BigTextStyle remains.
                    builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(titleStr).bigText(msg));
                }

                // Posting with an id already in use replaces that notification.
                notificationManager.notify(notificationId, builder.build());

                UtilsBase.logGCMInfo(this, "Message posted: " + url, msg);
            } else {
                UtilsBase.logGCMInfo(this, "Message not posted due to timestamp: " + url, msg);
            }
        } else {
            UtilsBase.logGCMInfo(this, "Message not posted due to duplicate articleId: ", url);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // A message is handled only when the system-level notification permission for the app is
        // enabled. Otherwise it is dropped silently without logging.
        if (message != null) {
            if (UtilsBase.areSystemNotificationEnabled(getApplicationContext())) {
                Map<String, String> data = message.getData();
                sendNotification(data, message.getFrom());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Stores the new token and sets the stored version to Integer.MIN_VALUE.
        getSharedPreferences("com.sport24.android.data", MODE_PRIVATE).edit().putString("com.sport24.android.data.token", token).putInt("com.sport24.android.data.version", Integer.MIN_VALUE).apply();
        // initFcm is called only when the Application implements LeFigaroApplicationInterface.
        if (getApplication() instanceof LeFigaroApplicationInterface) {
            ((LeFigaroApplicationInterface) getApplication()).initFcm();
        }
    }
}
