/*
 * Each static helper packs an action code into EXTRA_TEXT plus one payload extra and starts this
 * service; onHandleIntent then reads the code back and sends a fixed path with that payload to the
 * phone. The payload is an article id under "url" or a category id under "category_id". The
 * helpers and the handler must agree on these codes and keys.
 */
package fr.fentefen.lefigarov3.data.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import fr.fentefen.lefigarov3.utils.WearUtils;

/**
 * Forwards watch-side requests to the phone through WearUtils.sendWearData. Intents are handled
 * one at a time on the IntentService worker thread.
 */
public class UtilityService extends IntentService {

    private static final String TAG = UtilityService.class.getSimpleName();

    /**
     * Action codes travel in EXTRA_TEXT. A missing code reads as 0 and falls to the default, doing
     * nothing.
     */
    private static final int OPEN_ARTICLE = 1;
    private static final int GET_DATA = 2;
    private static final int SAVE_ARTICLE = 3;
    private static final int GET_DIAPORAMA_IMAGE = 5;

    /**
     * TAG becomes the name IntentService gives its worker thread.
     */
    public UtilityService() {
        super(TAG);
    }

    public static void startDeviceActivity(Context context, String articleId) {
        Intent intent = new Intent(context, UtilityService.class);
        intent.putExtra(Intent.EXTRA_TEXT, OPEN_ARTICLE);
        // The "url" extra carries the article id passed in.
        intent.putExtra("url", articleId);

        context.startService(intent);
    }

    /**
     * The category id is stored as a long, so the handler must read it with getLongExtra; a
     * getIntExtra read would miss it.
     */
    public static void getData(Context context, long categoryId) {
        Intent intent = new Intent(context, UtilityService.class);
        intent.putExtra(Intent.EXTRA_TEXT, GET_DATA);
        intent.putExtra("category_id", categoryId);

        context.startService(intent);
    }

    /**
     * This reuses the "url" key, so only the action code tells the handler which phone path gets
     * the id.
     */
    public static void saveArticle(Context context, String articleId) {
        Intent intent = new Intent(context, UtilityService.class);
        intent.putExtra(Intent.EXTRA_TEXT, SAVE_ARTICLE);
        intent.putExtra("url", articleId);

        context.startService(intent);
    }

    public static void getDiaporamaImage(Context context, String articleId) {
        Intent intent = new Intent(context, UtilityService.class);
        intent.putExtra(Intent.EXTRA_TEXT, GET_DIAPORAMA_IMAGE);
        intent.putExtra("url", articleId);

        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no action code, so nothing is sent.
        if (intent == null) {
            return;
        }
        // For example, saveArticle(context, "a1") stores 3 here, so "a1" is sent on
        // "/figaro_start/favourites".
        final int what = intent.getIntExtra(Intent.EXTRA_TEXT, 0);
        switch (what) {
            case OPEN_ARTICLE:
                WearUtils.sendWearData(this, "/figaro_start/article", intent.getStringExtra("url"));
                break;
            case GET_DATA:
                // Without a category_id extra, "-1" is sent.
                WearUtils.sendWearData(this, "/figaro_start/download", String.valueOf(intent.getLongExtra("category_id", -1L)));
                break;
            case SAVE_ARTICLE:
                WearUtils.sendWearData(this, "/figaro_start/favourites", intent.getStringExtra("url"));
                break;
            case GET_DIAPORAMA_IMAGE:
                WearUtils.sendWearData(this, "/figaro_start/diaporama", intent.getStringExtra("url"));
                break;
            default:
                break;
        }
    }
}
