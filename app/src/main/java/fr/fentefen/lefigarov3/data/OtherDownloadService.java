/*
 * Runs background jobs for push-topic subscriptions, hot-tag downloads and widget image caching on
 * an IntentService worker thread. Each static helper puts an action code into the intent's
 * EXTRA_TEXT along with its arguments and starts the service; onHandleIntent switches on that code
 * and calls the matching private method. Subscription state lives in shared preferences files, the
 * static livescore push map and the team database, and subscribeToAllPushes replays all of it. The
 * login helper alone skips the service and sends a local broadcast.
 */
package fr.fentefen.lefigarov3.data;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.communication.FigaroRestClient;
import fr.fentefen.lefigarov3.data.model.livescore.Team;
import fr.fentefen.lefigarov3.data.model.tags.TagFamily;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.Utils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherDownloadService extends IntentService {
    /**
     * Action codes travel in EXTRA_TEXT and are read back in onHandleIntent. A new code needs both
     * a helper and a switch case, otherwise the service throws.
     */
    public static final int DOWNLOAD_IMAGES_WIDGET = 3;
    public static final int GET_FCM_TOKEN = 1;
    public static final int DOWNLOAD_HOT_TAGS = 4;
    public static final int SUBSCRIBE_TO_HOT_TAG = 5;
    public static final int SUBSCRIBE_TO_ALL_PUSHES = 6;

    public static final String BROADCAST_LOGIN = "figaro.action.LOGIN";
    public static final String BROADCAST_CREATE = "figaro.action.CREATE";
    public static final String BROADCAST_PREMIUM = "figaro.action.PREMIUM";

    private static final String TAG = OtherDownloadService.class.getSimpleName();

    /**
     * The result int goes in the EXTRA_TEXT of a LocalBroadcastManager broadcast, so only
     * receivers registered in this process for BROADCAST_LOGIN get it.
     */
    public static void sendLoginRequestResult(Context context, int result) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

        Intent i = new Intent();
        i.setAction(OtherDownloadService.BROADCAST_LOGIN);
        i.putExtra(Intent.EXTRA_TEXT, result);
        localBroadcastManager.sendBroadcast(i);
    }

    public static void getFcmToken(Context context) {
        // Failures to start the service are passed to Utils.handleException here; the other
        // helpers let them propagate to the caller.
        try {
            Intent intent = new Intent(context, OtherDownloadService.class);
            intent.putExtra(Intent.EXTRA_TEXT, GET_FCM_TOKEN);
            context.startService(intent);
        } catch (Exception e) {
            Utils.handleException(e);
        }
    }

    public static void downloadWidgetImages(Context context, String widgetFolder, String[] urlsArray, int widgetId) {
        // A null or empty URL array starts no service, which is why downloadWidgetImages can loop
        // without checking.
        if (urlsArray != null && urlsArray.length > 0) {
            Intent intent = new Intent(context, OtherDownloadService.class);
            intent.putExtra(Intent.EXTRA_TEXT, DOWNLOAD_IMAGES_WIDGET);
            intent.putExtra("widget_folder", widgetFolder);
            intent.putExtra("urls", urlsArray);
            intent.putExtra("widget_id", widgetId);
            context.startService(intent);
        }
    }

    public static void subscribeToHotTag(Context context, String hotTagId, String hotTagName, boolean isSubscribe) {
        Intent intent = new Intent(context, OtherDownloadService.class);
        intent.putExtra(Intent.EXTRA_TEXT, SUBSCRIBE_TO_HOT_TAG);
        intent.putExtra("tag_key", hotTagId);
        intent.putExtra("tag_value", hotTagName);
        // is_subscribe decides both whether the tag is saved or removed and which way the topic
        // subscription goes.
        intent.putExtra("is_subscribe", isSubscribe);
        context.startService(intent);
    }

    public static void downloadHotTags(Context context) {
        Intent intent = new Intent(context, OtherDownloadService.class);
        intent.putExtra(Intent.EXTRA_TEXT, DOWNLOAD_HOT_TAGS);
        context.startService(intent);
    }

    public static void subscribeToAllPushes(Context context, boolean isTestFlavor) {
        Intent intent = new Intent(context, OtherDownloadService.class);
        intent.putExtra(Intent.EXTRA_TEXT, SUBSCRIBE_TO_ALL_PUSHES);
        // When true, subscribeToAllPushes puts a "test_" prefix on the general, author, page and
        // hot-tag topic names.
        intent.putExtra("is_test", isTestFlavor);
        context.startService(intent);
    }

    public OtherDownloadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The worker thread runs at background priority. IntentService handles intents one at a
        // time, in arrival order.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        if (intent == null) {
            return;
        }
        // A missing action extra reads as 0, which matches no case and falls through to the
        // exception below.
        int action = intent.getIntExtra(Intent.EXTRA_TEXT, 0);
        switch (action) {
            case GET_FCM_TOKEN:
                getFcmToken();
                break;
            case DOWNLOAD_IMAGES_WIDGET:
                downloadWidgetImages(intent.getStringExtra("widget_folder"), intent.getStringArrayExtra("urls"), intent.getIntExtra("widget_id", 0));
                break;
            case SUBSCRIBE_TO_HOT_TAG:
                subscribeToHotTag(intent.getStringExtra("tag_key"), intent.getStringExtra("tag_value"), intent.getBooleanExtra("is_subscribe", false));
                break;
            case DOWNLOAD_HOT_TAGS:
                downloadHotTags();
                break;
            case SUBSCRIBE_TO_ALL_PUSHES:
                subscribeToAllPushes(intent.getBooleanExtra("is_test", false));
                break;
            default:
                throw new UnsupportedOperationException("Download Service hasn't recognized: " + action);
        }
    }

    private void downloadHotTags() {
        // The call is enqueued asynchronously, so onHandleIntent returns before the response
        // arrives; on Android, Retrofit delivers the callbacks on the main thread.
        FigaroRestClient.getGazette().getTags().enqueue(new Callback<List<TagFamily>>() {
            @Override
            public void onResponse(Call<List<TagFamily>> call, Response<List<TagFamily>> response) {
                if (response != null && response.body() != null) {
                    // The static family list is replaced and the same list is saved as JSON with
                    // commit, which writes synchronously. A null body leaves both the in-memory
                    // and the stored copy unchanged.
                    ArticleCommons.sTagsFamily = response.body();
                    getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                            .edit()
                            .putString("com.sport24.android.settings.all_hot_tags", CommonsLowerBase.sGson.toJson(response.body()))
                            .commit();
                } else {
                    Log.w(getTag(), "failure - downloadHotTags - empty body");
                }
            }

            @Override
            public void onFailure(Call<List<TagFamily>> call, Throwable t) {
                Log.w(getTag(), "failure - downloadHotTags " + t.toString());
            }
        });
    }

    private void getFcmToken() {
        // The token is read with an empty default. An empty token means nothing below runs and no
        // subscription is renewed.
        String token = getSharedPreferences("com.sport24.android.data", MODE_PRIVATE).getString("com.sport24.android.data.token", "");
        if (!TextUtils.isEmpty(token)) {
            // Token, the fixed number 38 and the device SDK_INT are each saved through a separate
            // editor with apply, which writes asynchronously.
            getSharedPreferences("com.sport24.android.data", MODE_PRIVATE)
                    .edit()
                    .putString("com.sport24.android.data.token", token)
                    .apply();

            getSharedPreferences("com.sport24.android.data", MODE_PRIVATE)
                    .edit()
                    .putInt("com.sport24.android.data.version", 38)
                    .apply();

            getSharedPreferences("com.sport24.android.data", MODE_PRIVATE)
                    .edit()
                    .putInt("com.sport24.android.data.os_version", Build.VERSION.SDK_INT)
                    .apply();

            UtilsBase.logGCMInfo(this, "Register device id: ", "Token: " + token);

            // Then every stored subscription is replayed under non-test topic names.
            subscribeToAllPushes(false);
        }
    }

    private void downloadWidgetImages(String widgetFolder, String[] urlsArray, int widgetId) {
        File widgetStorageDirectory = new File(widgetFolder);
        boolean isDataChanged = false;
        for (String url : urlsArray) {
            // URLUtil guesses each file name from the URL alone. If two URLs yield the same name
            // they share one file, and the second is skipped as already present.
            File file = new File(widgetStorageDirectory, URLUtil.guessFileName(url, null, null));
            if (!file.exists()) {
                // Example: with three URLs, two files already cached and one successful download,
                // isDataChanged becomes true and the widget is refreshed once. If every file
                // exists or every download returns null, the widget is not notified.
                if (UtilsBase.downloadAndSaveImage(url, file, false) != null) {
                    isDataChanged = true;
                }
            }
        }

        if (isDataChanged) {
            // Only the widget_view collection of the given widget id is told to reload.
            AppWidgetManager.getInstance(getApplicationContext()).notifyAppWidgetViewDataChanged(widgetId, R.id.widget_view);
        }
    }

    private void subscribeToAllPushes(boolean isTestFlavor) {
        String prefix = "";
        if (isTestFlavor) {
            prefix = "test_";
        }

        // The general topic follows the stored notifications setting, which counts as on when it
        // was never set.
        BaseDownloadService.subscribePush(this, prefix + "graphql_sport24_general", getSharedPreferences("com.sport24.android.data", MODE_PRIVATE).getBoolean("com.sport24.android.settings.notifications", true));
        SharedPreferences settings = getSharedPreferences("com.sport24.android.author_save_new", MODE_PRIVATE);
        String tag;
        if (settings.getAll() != null) {
            // Every key in this file is taken as an author id and subscribed with true; the stored
            // values are not read.
            for (String authorId : settings.getAll().keySet()) {
                tag = prefix + CommonsBase.GCM_PREFIX_AUTHORS + authorId;
                BaseDownloadService.subscribePush(this, tag, true);
            }
        }
        // Each page topic follows its own setting, and each counts as on when unset.
        BaseDownloadService.subscribePush(this, prefix + "graphql_sport24_page_summary", getSharedPreferences("com.sport24.android.settings", MODE_PRIVATE).getBoolean("com.sport24.android.settings.notifications.summry", true));
        BaseDownloadService.subscribePush(this, prefix + "graphql_sport24_page_weeklysummary", getSharedPreferences("com.sport24.android.settings", MODE_PRIVATE).getBoolean("com.sport24.android.settings.notifications.weekly_summary", true));
        BaseDownloadService.subscribePush(this, prefix + CommonsBase.GCM_SUBSCRIBE_GAZETTE_FOOTBALL, getSharedPreferences("com.sport24.android.settings", MODE_PRIVATE).getBoolean("com.sport24.android.settings.notifications.gazette_football", true));
        BaseDownloadService.subscribePush(this, prefix + CommonsBase.GCM_SUBSCRIBE_GAZETTE_RUGBY, getSharedPreferences("com.sport24.android.settings", MODE_PRIVATE).getBoolean("com.sport24.android.settings.notifications.gazette_rugby", true));

        BaseDownloadService.subscribePush(this, prefix + "graphql_sport24_webview", getSharedPreferences("com.sport24.android.settings", MODE_PRIVATE).getBoolean("com.sport24.android.settings.notifications.webview", true));

        // This is the same file that subscribeToHotTag updates, so hot tags the user chose are
        // restored here.
        settings = getSharedPreferences("com.sport24.android.user_hot_tag_save", MODE_PRIVATE);
        if (settings.getAll() != null) {
            for (String hotTagId : settings.getAll().keySet()) {
                tag = prefix + "graphql_sport24_hottags_" + hotTagId;
                BaseDownloadService.subscribePush(this, tag, true);
            }
        }
        // The livescore and team topics from here on get no test prefix.
        for (String matchId : LivescoreCommons.sPushesMap.keySet()) {
            if (LivescoreCommons.sPushesMap.get(matchId) == null || LivescoreCommons.sPushesMap.get(matchId).getPushState() == null) {
                continue;
            }

            // Each true slot i in a match's push state selects the topic ending
            // GCM_MATCH_ENDING[i]. For example, a state of {true, false, true} subscribes endings
            // 0 and 2 only. Matches with no entry or a null state are skipped.
            for (int i = 0; i < LivescoreCommons.sPushesMap.get(matchId).getPushState().length; i++) {
                if (LivescoreCommons.sPushesMap.get(matchId).getPushState()[i]) {
                    BaseDownloadService.subscribePush(OtherDownloadService.this, LivescoreUtils.buildMatchPushTopic(matchId, LivescoreCommons.GCM_MATCH_ENDING[i]), true);
                }
            }
        }
        // Teams saved in the local database are always subscribed, with a topic keyed by
        // competition id and team id.
        for (Team team : LivescoreDirectDatabase.getSubscribedTeams(this)) {
            BaseDownloadService.subscribePush(this, LivescoreUtils.getTeamPushKey(team.getCompetitionId(), team.getId()), true);
        }
    }

    private void subscribeToHotTag(String hotTagId, String hotTagName, boolean isSubscribe) {
        // An empty id or name changes nothing: neither the saved set nor the topic.
        if (TextUtils.isEmpty(hotTagId) || TextUtils.isEmpty(hotTagName)) {
            return;
        }

        SharedPreferences userHotTags = getSharedPreferences("com.sport24.android.user_hot_tag_save", MODE_PRIVATE);
        if (isSubscribe) {
            // commit writes synchronously, so the saved set is updated before the topic changes,
            // and a later subscribeToAllPushes replays it.
            userHotTags.edit().putString(hotTagId, hotTagName).commit();
        } else {
            userHotTags.edit().remove(hotTagId).commit();
        }

        // This topic never gets the test prefix, unlike the hot-tag topics that
        // subscribeToAllPushes builds.
        String tag = "graphql_sport24_hottags_" + hotTagId;
        BaseDownloadService.subscribePush(this, tag, isSubscribe);
    }

    /**
     * Package-visible accessor for the log tag, used inside the Retrofit callback.
     */
    static String getTag() {
        return TAG;
    }
}
