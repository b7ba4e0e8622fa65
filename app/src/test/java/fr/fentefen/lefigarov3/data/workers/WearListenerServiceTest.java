package fr.fentefen.lefigarov3.data.workers;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.lefigarov3.utils.WearUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's answers to the watch: each message goes out as the watch's UtilityService sends it,
 * through the data layer to the phone's WearListenerService.
 */
@RunWith(RobolectricTestRunner.class)
public class WearListenerServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        Wearable.SENT_DATA.clear();
        Wearable.SENT_MESSAGES.clear();
    }

    /** The watch's message; sending blocks, so it runs off the main thread as on the watch. */
    private void watchSends(String path, String payload) {
        new Thread(() -> WearUtils.sendWearData(context, path, payload)).start();
    }

    /** The data maps the phone put on the path, oldest first, once it has put count of them. */
    private List<DataMap> putOn(String path, int count) throws InterruptedException {
        waitFor(() -> items(path).size() >= count);
        return items(path);
    }

    private static List<DataMap> items(String path) {
        return Wearable.SENT_DATA.stream().filter(item -> item.getUri().getPath().equals(path))
                .map(item -> DataMapItem.fromDataItem(item).getDataMap()).collect(Collectors.toList());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void diaporamaSendsTheImage() throws Exception {
        watchSends("/figaro_start/diaporama", "https://www.sport24.example/photos/stade.jpg");

        DataMap image = putOn("/diaporama", 1).get(0).getDataMap("image");
        assertEquals("https://www.sport24.example/photos/stade.jpg", image.getString("url"));
        byte[] png = image.getAsset("image").getData();
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    @Test
    public void aPremiumChangeIsSentToTheWatch() throws Exception {
        CommonsBase.sIsPremiumSubscription = true;
        try {
            UtilsBase.saveSubscriptionStatus(context);
            waitFor(() -> !Wearable.SENT_MESSAGES.isEmpty());
        } finally {
            CommonsBase.sIsPremiumSubscription = false;
        }
        MessageEvent message = Wearable.SENT_MESSAGES.get(0);
        assertEquals("/figaro_start/premium", message.getPath());
        assertEquals("true", new String(message.getData(), StandardCharsets.UTF_8));
    }
}
