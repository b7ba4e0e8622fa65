package fr.fentefen.lefigarov3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import fr.fentefen.lefigarov3.data.BackgroundJobsTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command (README), not a test: launches the phone app as the launcher does (or opens
 * -Dstart.url=<deep link> as the system would, or adds -Dstart.extras=key=value;... to the launch,
 * as a tray push does) with its hosts on the stand-in server, lets its timers run, runs the
 * services it starts, follows each activity it starts (and, with -Dstart.then=<link>, opens that
 * link once settled; with -Dstart.widget='provider|...', places those widgets as a launcher does;
 * with -Dstart.jobs='tag|...', runs those scheduled jobs as when due; with -Dstart.click='text|...',
 * taps those texts), then prints the visible texts of the screen it lands on (and the rows of each
 * widget) and writes a PNG screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        if (System.getProperty("start.url") != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("start.url")));
            intent.setPackage(app.getPackageName());
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (System.getProperty("start.extras") != null) {
                for (String extra : System.getProperty("start.extras").split(";")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
        }
        ActivityController<? extends Activity> screen = null;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        String[] widgetNames = System.getProperty("start.widget", "").split("\\|");
        int[] widgetIds = new int[widgetNames.length];
        // Half-second steps of the app's clock, each with real time for the background work.
        for (int step = 0; step < 40; step++) {
            if (intent != null) {
                String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
                System.out.println("Opens " + name);
                ActivityController<? extends Activity> previous = screen;
                if (previous != null) {
                    previous.pause();
                }
                ActivityController<? extends Activity> opened = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).create();
                if (opened.get().isFinishing()) {
                    // Finished in onCreate: Android runs none of its later steps.
                    System.out.println("Finishes at once: " + name);
                    opened.destroy();
                    if (previous != null) {
                        previous.resume();
                    }
                } else {
                    screen = opened.start().postCreate(null).resume().visible();
                    if (previous != null) {
                        previous.stop();
                        if (previous.get().isFinishing()) {
                            previous.destroy();
                        }
                    }
                }
            }
            // The services the app started run as Android runs them.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                Class<? extends Service> serviceClass = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                if (IntentService.class.isAssignableFrom(serviceClass)) {
                    Robolectric.buildIntentService(serviceClass.asSubclass(IntentService.class), service).create().handleIntent().destroy();
                } else {
                    Robolectric.buildService(serviceClass, service).create().startCommand(0, 1);
                }
            }
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            intent = shadowOf(app).getNextStartedActivity();
            // -Dstart.then=<link>: once the start has settled, a link opened as the system would.
            if (step == 20 && intent == null && System.getProperty("start.then") != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("start.then"))).setPackage(app.getPackageName());
            }
            // -Dstart.widget='provider|...' (of data.widget): then a launcher places those widgets.
            for (int i = 0; step == 20 && System.getProperty("start.widget") != null && i < widgetNames.length; i++) {
                Class<? extends AppWidgetProvider> provider = Class.forName("fr.fentefen.lefigarov3.data.widget." + widgetNames[i]).asSubclass(AppWidgetProvider.class);
                widgetIds[i] = widgets.createWidget(provider, android.R.layout.simple_list_item_1);
                // The system tells a provider of its first widget.
                app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, provider));
            }
            // -Dstart.jobs='tag|tag...': then the system runs those scheduled jobs, as when due.
            if (step == 22 && System.getProperty("start.jobs") != null) {
                for (String tag : System.getProperty("start.jobs").split("\\|")) {
                    System.out.println(BackgroundJobsTest.request(tag) == null ? "No job scheduled: " + tag : "Runs job " + tag + ": " + BackgroundJobsTest.runJob(tag));
                }
            }
            // -Dstart.click='text|text...': then, every two seconds, a tap on the shown text.
            int click = (step - 24) / 4;
            if (step >= 24 && step % 4 == 0 && System.getProperty("start.click") != null && click < System.getProperty("start.click").split("\\|").length) {
                String text = System.getProperty("start.click").split("\\|")[click];
                View decor = screen.get().getWindow().getDecorView();
                View target = find(decor, text);
                // A finger on the text's centre: whichever view takes touches there gets it.
                boolean tapped = false;
                if (target != null) {
                    int[] at = new int[2];
                    target.getLocationInWindow(at);
                    float x = at[0] + target.getWidth() / 2f;
                    float y = at[1] + target.getHeight() / 2f;
                    long time = SystemClock.uptimeMillis();
                    tapped = decor.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
                    decor.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
                }
                System.out.println(tapped ? "Taps " + text : "Nothing to tap: " + text);
            }
        }
        if (screen == null) {
            System.out.println("No screen is left open.");
            return;
        }
        Activity activity = screen.get();
        View root = activity.getWindow().getDecorView();
        print("Screen: " + activity.getClass().getName(), root);
        for (int i = 0; i < widgetIds.length && widgetIds[i] != 0; i++) {
            // Its rows, as the launcher gets them from the widget's service.
            System.out.println("Widget: " + widgetNames[i]);
            AdapterView<?> collection = widgets.getViewFor(widgetIds[i]).findViewById(R.id.widget_view);
            Intent service = ((RemoteViewsAdapter) collection.getAdapter()).getRemoteViewsServiceIntent();
            RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(RemoteViewsService.class), service).create().get().onGetViewFactory(service);
            rows.onCreate();
            rows.onDataSetChanged();
            for (int wait = 0; wait < 20; wait++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (int row = 0; row < rows.getCount(); row++) {
                print("Row " + row + ":", rows.getViewAt(row).apply(app, new FrameLayout(app)));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void print(String title, View view) {
        System.out.println(title);
        Set<String> texts = new LinkedHashSet<>();
        collectTexts(view, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, Set<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
