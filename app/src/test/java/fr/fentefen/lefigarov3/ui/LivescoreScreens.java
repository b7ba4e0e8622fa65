package fr.fentefen.lefigarov3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseService;
import fr.fentefen.lefigarov3.data.LivescoreDirectDatabase;
import fr.fentefen.lefigarov3.data.LivescoreDownloadService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the livescore screen tests share: the stand-in server, the livescore services that the
 * screens start, and the texts that a screen shows.
 */
final class LivescoreScreens {

    /**
     * As a new process of the app, forgets the team pushes of the last test, then downloads the
     * competitions and teams as the main screen does first.
     */
    static void start() throws Exception {
        LivescoreCommons.sTeamPushesList.clear();
        LivescoreCommons.sPushesMap.clear();
        LivescoreDownloadService.downloadCompetitions(RuntimeEnvironment.getApplication());
        LivescoreDownloadService.downloadTeams(RuntimeEnvironment.getApplication());
        waitFor(() -> LivescoreDirectDatabase.getInternalCompetitionId(RuntimeEnvironment.getApplication(), "24", "football") > 0
                && count(LivescoreDatabaseContract.TeamEntry.CONTENT_URI) > 0);
    }

    static int count(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Runs the livescore services that the app started, each intent as their worker thread would
     * (the other intents stay in the started list), and the main looper until done holds.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        List<Intent> others = new ArrayList<>();
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        while (true) {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                if (name.equals(LivescoreDownloadService.class.getName()) || name.equals(LivescoreDatabaseService.class.getName())) {
                    handle.invoke(Robolectric.buildService(Class.forName(name).asSubclass(IntentService.class), intent).get(), intent);
                } else {
                    others.add(intent);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                break;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
        for (Intent other : others) {
            RuntimeEnvironment.getApplication().startService(other);
        }
    }

    /**
     * Starts the activity of the intent that the app asked to start from host.
     */
    static <T extends Activity> T open(Activity host, Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the activity that Android picks for a link.
     */
    static <T extends Activity> T openLink(String link, Class<T> type) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The shown texts under view, in layout order.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
