/*
 * Runs small background tasks on the IntentService worker thread, picked by an int action code in
 * the EXTRA_TEXT extra. The static helpers getIdfa, makePixelTracking and subscribePush pack that
 * code and their arguments into an Intent and start the service. onHandleIntent unpacks the intent
 * and calls the matching worker method. The push helpers also call Firebase Messaging topics
 * directly. sendPremiumRequestResult sends a local broadcast with BROADCAST_PREMIUM that receivers
 * in the same process can listen for.
 */
package fr.fentefen.lefigarov3.data;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.messaging.FirebaseMessaging;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.communication.BaseRestClient;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Intent Action Runner for Service usage.
 */
public class BaseDownloadService extends IntentService {

    private static final String TAG = BaseDownloadService.class.getSimpleName();


    /**
     * Action codes carried in EXTRA_TEXT; onHandleIntent switches on them, so a new action needs
     * both a constant here and a case there.
     */
    public static final int MAKE_PIXEL_TRACKING = 1;
    public static final int GET_IDFA = 3;
    public static final int SUBSCRIBE_PUSH = 6;

    public static final String BROADCAST_PREMIUM = "figaro.action.PREMIUM";
    public static final String BROADCAST_CREATE = "figaro.action.CREATE";

    /**
     * Exceptions from startService are swallowed here, so a start that fails leaves
     * CommonsBase.sIdfa as it was.
     */
    public static void getIdfa(Context context) {
        try {
            Intent intent = new Intent(context, BaseDownloadService.class);
            intent.putExtra(Intent.EXTRA_TEXT, GET_IDFA);
            context.startService(intent);
        } catch (Exception e) {

        }
    }

    public static void makePixelTracking(Context context, String url) {
        if (null == context) {
            return;
        }
        try {
            Intent intent = new Intent(context, BaseDownloadService.class);
            intent.putExtra(Intent.EXTRA_TEXT, MAKE_PIXEL_TRACKING);
            // The raw URL travels as the "url" extra with its cache buster placeholder still in
            // it; the placeholder is filled only when the service handles the intent.
            intent.putExtra("url", url);
            context.startService(intent);
        } catch (Exception e) {
            if (context.getApplicationContext() instanceof LeFigaroApplicationInterface) {
                ((LeFigaroApplicationInterface) context.getApplicationContext()).handleException(e);
            }
        }
    }

    public static void sendPremiumRequestResult(Context context) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction(BaseDownloadService.BROADCAST_PREMIUM);
        broadcastManager.sendBroadcast(intent);
    }

    public static void subscribePush(Context context, String categoryId, boolean subscribe) {
        try {
            Intent intent = new Intent(context, BaseDownloadService.class);
            intent.putExtra(Intent.EXTRA_TEXT, SUBSCRIBE_PUSH);
            intent.putExtra("category_id", categoryId);
            intent.putExtra("subscribe", subscribe);
            context.startService(intent);
        } catch (Exception e) {
            if (context.getApplicationContext() instanceof LeFigaroApplicationInterface) {
                ((LeFigaroApplicationInterface) context.getApplicationContext()).handleException(e);
            }
        }
    }

    public static void subscribeToPush(String categoryId) {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic(categoryId);
            // Subscribing to a topic such as "graphql_42" also unsubscribes from the bare topic
            // "42", so the device is not left on both names.
            if (categoryId.contains("graphql_")) {
                unsubscribeFromPush(categoryId.replace("graphql_", ""));
            }
        } catch (Exception e) {

        }
    }

    public static void unsubscribeFromPush(String categoryId) {
        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(categoryId);
        } catch (Exception e) {

        }
    }

    public static void subscribeToPushDirectly(Context context, String categoryId, boolean subscribe) {
        // The settings flag defaults to true, so a device that never saved it gets subscribed;
        // with the flag false, even subscribe true ends in an unsubscribe.
        boolean givePush = context.getSharedPreferences("com.sport24.android.settings", MODE_PRIVATE).getBoolean(
                "com.sport24.android.settings.notifications", true);
        if (subscribe && givePush) {
            subscribeToPush(categoryId);
        } else {
            unsubscribeFromPush(categoryId);
        }
    }

    public BaseDownloadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Lowers the priority of the worker thread only, so these tasks yield to the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        if (null == intent) {
            // Do nothing
            return;
        }
        // A missing action extra reads as 0, which matches no case and falls to the default branch
        // and its exception.
        int actionExtra = intent.getIntExtra(Intent.EXTRA_TEXT, 0);
        switch (actionExtra) {
            case MAKE_PIXEL_TRACKING:
                String trackUrl = intent.getStringExtra("url");
                makePixelTracking(trackUrl);
                break;
            case GET_IDFA:
                getIdfa();
                break;
            case SUBSCRIBE_PUSH:
                String categoryId = intent.getStringExtra("category_id");
                boolean subscribe = intent.getBooleanExtra("subscribe", true);
                subscribeToPushDirectly(getApplicationContext(), categoryId, subscribe);
                break;
            default:
                throw new UnsupportedOperationException("Download Service hasn't recognized: " + actionExtra);
        }


    }

    private void getIdfa() {
        try {
            // The Play services lookup blocks, so it runs here on the worker thread; the ID it
            // returns goes into the static field CommonsBase.sIdfa, shared with the rest of the
            // app.
            CommonsBase.sIdfa = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext())
                    .getId();
        } catch (Exception e) {
            if (getApplication() instanceof LeFigaroApplicationInterface) {
                ((LeFigaroApplicationInterface) getApplication()).handleException(e);
            }
        }
    }

    private void makePixelTracking(String trackUrl) {
        // Replace the cache buster placeholder with the current time
        if (!TextUtils.isEmpty(trackUrl)) {
            // Pattern.quote makes the dollar sign and braces literal, so every ${CACHEBUSTER} in
            // the URL becomes the current epoch milliseconds and each hit gets a distinct URL.
            String url = trackUrl.replaceAll(Pattern.quote("${CACHEBUSTER}"),
                    String.valueOf(System.currentTimeMillis()));
            BaseRestClient.get()
                    .statHit(url)
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                        }
                    });
        }
    }


}
