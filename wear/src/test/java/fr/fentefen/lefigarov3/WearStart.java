package fr.fentefen.lefigarov3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.wearable.view.GridViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageEvent;

import fr.fentefen.lefigarov3.ui.activities.ListActivity;
import fr.fentefen.lefigarov3.ui.activities.WearMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch's start under Robolectric (README), left out of the normal test run: opens
 * WearMainActivity on a watch-sized screen, prints the texts it shows and writes a screenshot.
 * System properties: wear.round=true for a round screen; wear.tile=0 or 1 opens that tile's list,
 * which asks the phone for its category; wear.articles="Title|Title..." is then the phone's answer,
 * put as an /article data item of that category; wear.action=1 or 2 then taps the first article's
 * "save to favourites" or "open on phone" page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w200dp-h200dp-xhdpi")
public class WearStart {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("wear.round")) {
            RuntimeEnvironment.setQualifiers("+round");
        }
        Activity activity = Robolectric.buildActivity(WearMainActivity.class).setup().get();
        String tile = System.getProperty("wear.tile");
        if (tile != null) {
            GridViewPager pager = activity.findViewById(R.id.pager);
            for (int i = 0; i < Integer.parseInt(tile); i++) {
                WearTestData.swipeLeft(pager);
            }
            pager.getChildAt(0).performClick();
            Intent list = shadowOf(activity).getNextStartedActivity();
            activity = Robolectric.buildActivity(ListActivity.class, list).setup().get();
            printSent(activity);

            String articles = System.getProperty("wear.articles");
            if (articles != null) {
                WearTestData.putArticles(activity, list.getLongExtra("category_id", -1), "https://images.example/start.jpg", articles.split("\\|"));
                View progress = activity.findViewById(R.id.progress);
                WearTestData.waitFor(() -> progress.getVisibility() == View.GONE);
                // wear.action=1 (save to favourites) or 2 (open on phone): that page of the first
                // article, tapped.
                for (int i = 0; i < Integer.getInteger("wear.action", 0); i++) {
                    WearTestData.swipeLeft(activity.findViewById(R.id.pager));
                }
                if (Integer.getInteger("wear.action", 0) > 0) {
                    ((GridViewPager) activity.findViewById(R.id.pager)).getChildAt(0).performClick();
                    printSent(activity);
                }
            }
        }
        shadowOf(getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(decor);
        Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screenshot));
        File file = new File("target/wear-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    private static void printSent(Activity activity) throws InterruptedException {
        MessageEvent message = WearTestData.sent(activity);
        System.out.println("Sent to the phone: " + message.getPath() + " " + new String(message.getData(), StandardCharsets.UTF_8));
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
