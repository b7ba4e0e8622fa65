/*
 * Opens ListActivity on category 74088 and checks each message it sends to the phone. It then
 * supplies two articles as a data item and checks the first card, the article screen it opens, and
 * its favourites and open-on-phone pages.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.GridViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.WearTestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    private ListActivity activity;
    private GridViewPager pager;

    @Before
    public void openTheLatestNews() throws Exception {
        // The database singleton and the sent-message list are both static, so both are reset so
        // that no rows or messages carry over from an earlier test.
        WearTestData.resetDatabase();
        Wearable.SENT_MESSAGES.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("category_id", 74088L);
        activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        pager = activity.findViewById(R.id.pager);
    }

    /**
     * Runs the UtilityService request the activity started, checks that the message went to the
     * given path, and returns its payload as UTF-8 text.
     */
    private String sent(String path) throws Exception {
        MessageEvent message = WearTestData.sent(activity);
        assertEquals(path, message.getPath());
        return new String(message.getData(), StandardCharsets.UTF_8);
    }

    private void showArticles() throws Exception {
        // Both articles share one image URL, so each gets an image asset; the list counts as shown
        // once the progress view is GONE.
        WearTestData.putArticles(activity, 74088L, "https://images.example/une.jpg", "Premier", "Second");
        WearTestData.waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    public void asksThePhoneAndShowsTheStoredArticles() throws Exception {
        // The download request carries the category id as decimal text.
        assertEquals("74088", sent("/figaro_start/download"));
        showArticles();

        assertEquals("Premier", ((TextView) pager.findViewById(R.id.title)).getText().toString());
        // The expected date is the first article's time: putArticles adds 60000 ms per index, so
        // index 0 has exactly 1700000000000, formatted in the default time zone with kk giving
        // hours 1 to 24.
        assertEquals(new SimpleDateFormat("dd/MM kk:mm").format(new Date(1700000000000L)),
                ((TextView) pager.findViewById(R.id.date)).getText().toString());
        assertTrue(((ImageView) pager.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);

        // Tapping the first card opens ArticleActivity, and that started intent is then used to
        // build the article screen itself.
        pager.getChildAt(0).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        Activity articleActivity = Robolectric.buildActivity(ArticleActivity.class, article).setup().get();
        assertEquals("Premier", ((TextView) articleActivity.findViewById(R.id.title)).getText().toString());
        // trim removes the line breaks that Html.fromHtml leaves after the paragraph around the
        // text.
        assertEquals("Texte de Premier", ((TextView) articleActivity.findViewById(R.id.text)).getText().toString().trim());
    }

    @Test
    public void savesToFavouritesAndOpensOnThePhone() throws Exception {
        // WearTestData.sent takes the oldest message, so the download request must be taken first
        // or it would stand in for the favourites message.
        sent("/figaro_start/download");
        showArticles();

        // One swipe moves from the article card to its favourites page, whose tap sends the
        // article's URL, index 0 from putArticles, and shows the success animation.
        WearTestData.swipeLeft(pager);
        pager.getChildAt(0).performClick();
        assertEquals("https://news.example/0.html", sent("/figaro_start/favourites"));
        Intent confirmation = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmationActivity.SUCCESS_ANIMATION, confirmation.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));

        // A second swipe reaches the open-on-phone page, which sends the same URL on another path
        // and shows the open-on-phone animation.
        WearTestData.swipeLeft(pager);
        pager.getChildAt(0).performClick();
        assertEquals("https://news.example/0.html", sent("/figaro_start/article"));
        confirmation = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmationActivity.OPEN_ON_PHONE_ANIMATION, confirmation.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));
    }
}
