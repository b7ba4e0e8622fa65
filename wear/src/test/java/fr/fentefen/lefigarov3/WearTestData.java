package fr.fentefen.lefigarov3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import fr.fentefen.lefigarov3.data.DatabaseHelper;
import fr.fentefen.lefigarov3.data.graphql.WearArticleBase;
import fr.fentefen.lefigarov3.data.services.UtilityService;
import fr.fentefen.lefigarov3.utils.WearUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * What the phone would put for the watch, what the watch sent it, a swipe, and a wait that lets the main looper run
 * meanwhile, as the data layer's GoogleApiClient needs.
 */
public class WearTestData {

    /** An /article data item of the category, one article per title, with an image when imageUrl is set. */
    public static void putArticles(Context context, long categoryId, String imageUrl, String... titles) {
        ArrayList<DataMap> articles = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            WearArticleBase article = new WearArticleBase("id-" + titles[i], "https://news.example/" + i + ".html", titles[i],
                    null, imageUrl, "<p>Texte de " + titles[i] + "</p>", 1700000000000L + i * 60000L, false);
            article.setCategoryId(categoryId);
            DataMap dataMap = WearUtils.getDataMap(article);
            if (imageUrl != null) {
                dataMap.putAsset("image", image());
            }
            articles.add(dataMap);
        }
        PutDataMapRequest request = PutDataMapRequest.create("/article");
        request.getDataMap().putDataMapArrayList("extra_articles", articles);
        request.getDataMap().putLong("time", System.nanoTime());
        put(context, request);
    }

    /** Puts the data item through the data layer, as the phone would. */
    public static void put(Context context, PutDataMapRequest request) {
        Wearable.DataApi.putDataItem(new GoogleApiClient.Builder(context).addApi(Wearable.API).build(), request.asPutDataRequest());
    }

    /** A swipe from right to left across the view, to its next column. */
    public static void swipeLeft(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 40, 100, 0));
    }

    public static Asset image() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFC62828);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Asset.createFromBytes(out.toByteArray());
    }

    /** Robolectric keeps static fields from test to test: each test gets its own database. */
    public static void resetDatabase() throws ReflectiveOperationException {
        Field instance = DatabaseHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the UtilityService request that the activity started and returns the message it sent. */
    public static MessageEvent sent(Activity activity) throws InterruptedException {
        Robolectric.buildService(UtilityService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> !Wearable.SENT_MESSAGES.isEmpty());
        return Wearable.SENT_MESSAGES.remove(0);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
