package fr.fentefen.lefigarov3.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.ui.activities.MainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens of the menu as a user reaches them, and the waits their loaders and services need.
 */
public final class MenuScreens {

    /**
     * Opens the main screen's menu tab and taps one of its entries; the screen it opens is the
     * overlay's.
     */
    public static MainActivity openFromMenu(int entryId) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(entryId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static View screen(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /**
     * Runs each service the app started, as Android does, until none is left.
     */
    public static void runStartedServices() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(context).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().handleIntent();
        }
    }

    /**
     * Lets the loaders, the main thread and the network run until value gives something.
     */
    public static <T> T waitFor(Supplier<T> value) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("nothing came");
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Firebase Messaging's queue of topic operations ("S!topic" subscribes, "U!topic"
     * unsubscribes), which it keeps while its servers are unreachable, as here.
     */
    public static List<String> topicOperations() throws Exception {
        Thread.sleep(50);
        String queue = RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).getString("topic_operation_queue", "");
        return Arrays.asList(queue.split(","));
    }
}
