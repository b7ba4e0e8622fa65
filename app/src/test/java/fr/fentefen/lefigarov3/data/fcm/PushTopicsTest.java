package fr.fentefen.lefigarov3.data.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import fr.fentefen.lefigarov3.data.BaseDownloadService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Topic subscriptions as the app asks them: each goes through Firebase Messaging, which keeps the
 * operations it could not yet send to its servers (unreachable here) in its topic queue.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTopicsTest {

    private final Application mContext = RuntimeEnvironment.getApplication();

    /**
     * Runs each service the app started, as Android does, until none is left.
     */
    static void runStartedServices(Application context) throws Exception {
        Intent intent;
        while ((intent = shadowOf(context).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().handleIntent();
        }
    }

    /**
     * Waits until Firebase Messaging's queue holds the expected operations ("S!topic" subscribes,
     * "U!topic" unsubscribes), then checks them.
     */
    static void assertTopicOperations(Application context, String... expected) throws Exception {
        List<String> operations = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String queue = context.getSharedPreferences("com.google.android.gms.appid", 0).getString("topic_operation_queue", "");
            operations = queue.isEmpty() ? List.of() : Arrays.asList(queue.split(","));
            if (operations.size() >= expected.length) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList(expected), operations);
    }

    @Test
    public void subscribePushFollowsTheMasterSetting() throws Exception {
        BaseDownloadService.subscribePush(mContext, "graphql_sport24_match_football_1001_goal", true);
        BaseDownloadService.subscribePush(mContext, "graphql_sport24_team_football_psg", false);
        runStartedServices(mContext);
        mContext.getSharedPreferences("com.sport24.android.settings", 0).edit().putBoolean("com.sport24.android.settings.notifications", false).commit();
        BaseDownloadService.subscribePush(mContext, "graphql_sport24_general", true);
        runStartedServices(mContext);

        // A "graphql_" topic also drops its older name without the prefix.
        assertTopicOperations(mContext, "S!graphql_sport24_match_football_1001_goal", "U!sport24_match_football_1001_goal",
                "U!graphql_sport24_team_football_psg", "U!graphql_sport24_general");
    }
}
