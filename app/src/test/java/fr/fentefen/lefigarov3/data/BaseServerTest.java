/*
 * Checks what the app sends to the server at sport24.base.root, by reading back the JSON that the
 * server returns at its "received" path: the bodies under register_token and the paths under hits.
 * awaitWork waits for WorkManager runs of a worker, and registrations keeps the received
 * registrations of one token. The token test restarts the app's start through
 * UtilsBase.initializeConfiguration and switches the server's base/ path down and up through
 * TestLeFigaroApplication.sServer.
 */
package fr.fentefen.lefigarov3.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.TestLeFigaroApplication;
import fr.fentefen.lefigarov3.data.workers.RegisterTokenWorker;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the app sends to its base server, as the stand-in server records it: the push token
 * registration and the tracking pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseServerTest {

    private final Application mContext = RuntimeEnvironment.getApplication();

    /**
     * Waits until every run of the worker that the app enqueued is finished.
     */
    public static void awaitWork(Application context, Class<?> worker) throws Exception {
        // Up to 200 rounds of idling and sleeping 50 ms each, about ten seconds, before failing.
        for (int i = 0; i < 200; i++) {
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag(worker.getName()).get();
            // An empty list means that nothing is enqueued yet, so the loop keeps waiting; every
            // run must be finished, whether it succeeded, failed or was cancelled.
            if (!infos.isEmpty() && infos.stream().allMatch(info -> info.getState().isFinished())) {
                return;
            }
            // Work that posts to the main thread goes on only when the main looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        fail(worker.getSimpleName() + " did not finish");
    }

    private static JsonObject received() throws Exception {
        try (InputStream in = new URL(System.getProperty("sport24.base.root") + "received").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static List<JsonObject> registrations(String token) throws Exception {
        List<JsonObject> found = new ArrayList<>();
        // The server keeps the registrations of every test, so only those with this test's token
        // are counted.
        for (JsonElement registration : received().getAsJsonArray("register_token")) {
            if (token.equals(registration.getAsJsonObject().get("token").getAsString())) {
                found.add(registration.getAsJsonObject());
            }
        }
        return found;
    }

    @Test
    public void pushTokenIsRegisteredOnlyWhenSomethingChanged() throws Exception {
        // The run that the test's own start scheduled, with no token yet, goes first.
        awaitWork(mContext, RegisterTokenWorker.class);
        // Sets the device id that the registration must carry.
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // nanoTime makes the token unique, so registrations from other runs are never counted.
        String token = "token-" + System.nanoTime();
        mContext.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE).edit().putString("com.sport24.android.data.token", token).commit();

        // The app's start (LeFigaroApplication.onCreate) schedules the worker here; a start while
        // the server is down, then two more.
        TestLeFigaroApplication.sServer.setDown("base/", true);
        // A start while base/ is down: its send fails, so the server records nothing for it.
        UtilsBase.initializeConfiguration();
        awaitWork(mContext, RegisterTokenWorker.class);
        TestLeFigaroApplication.sServer.setDown("base/", false);
        // The server is up again: this start sends the token; the next one finds nothing changed
        // and sends nothing.
        UtilsBase.initializeConfiguration();
        awaitWork(mContext, RegisterTokenWorker.class);
        UtilsBase.initializeConfiguration();
        awaitWork(mContext, RegisterTokenWorker.class);

        List<JsonObject> sent = registrations(token);
        // One registration after three starts: the first failed, the second sent, the third was
        // skipped.
        assertEquals(1, sent.size());
        assertEquals("prod", sent.get(0).get("env").getAsString());
        assertEquals(CommonsBase.CONFIGURATION_PROJECT, sent.get(0).get("project").getAsString());
        assertEquals("5.0.10", sent.get(0).get("version").getAsString());
        assertEquals("device-1", sent.get(0).get("device_id").getAsString());

        // A new token is sent again.
        String newToken = token + "-new";
        // A changed token alone is enough for the next start to register again.
        mContext.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE).edit().putString("com.sport24.android.data.token", newToken).commit();
        UtilsBase.initializeConfiguration();
        awaitWork(mContext, RegisterTokenWorker.class);
        assertEquals(1, registrations(newToken).size());
    }

    @Test
    public void pixelHitGetsTheTimeAsCacheBuster() throws Exception {
        String pixel = "pixel/" + System.nanoTime();
        long before = System.currentTimeMillis();
        // The url carries ${CACHEBUSTER} twice, and both must be replaced.
        BaseDownloadService.makePixelTracking(mContext, System.getProperty("sport24.base.root") + pixel + "?cb=${CACHEBUSTER}&again=${CACHEBUSTER}");
        // makePixelTracking only starts BaseDownloadService, so the test runs that started service
        // by hand.
        Robolectric.buildIntentService(BaseDownloadService.class, shadowOf(mContext).getNextStartedService()).create().handleIntent();

        Matcher hit = null;
        // Up to 400 rounds of 50 ms, about 20 seconds, each rescanning every hit and keeping the
        // last match.
        for (int i = 0; i < 400 && hit == null; i++) {
            for (JsonElement path : received().getAsJsonArray("hits")) {
                // Pattern.quote matches the pixel path literally; the two groups capture the
                // digits that replaced each placeholder.
                Matcher matcher = Pattern.compile(Pattern.quote("/base/" + pixel) + "\\?cb=(\\d+)&again=(\\d+)").matcher(path.getAsString());
                hit = matcher.matches() ? matcher : hit;
            }
            Thread.sleep(50);
        }
        assertTrue(hit != null);
        // Both placeholders get the same value.
        assertEquals(hit.group(1), hit.group(2));
        // The value is a time in milliseconds, taken between the call and now.
        assertTrue(Long.parseLong(hit.group(1)) >= before && Long.parseLong(hit.group(1)) <= System.currentTimeMillis());
    }
}
