/*
 * Robolectric tests of the article and single-section activities when they are opened directly by
 * an intent. The static helpers read the screen and are shared with NewsTabsTest. count uses the
 * adapter's full item count, titles reads only the row views currently laid out, and text gives
 * null for a missing or non-text view. The tests poll with await until the downloads fill the
 * views, then check the content, the rate-me counter and that recreation does not duplicate the
 * section.
 */
package fr.fentefen.lefigarov3.ui.activities;

import static fr.fentefen.lefigarov3.data.NewsDataTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The news screens that open on their own: a section from its links, an article.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    /**
     * The number of articles of the list the screen shows.
     */
    static int count(Activity activity) {
        RecyclerView articles = activity.findViewById(R.id.articles);
        // Returns 0 while the list is not inflated, so an await condition stays false instead of
        // throwing.
        return articles != null ? articles.getAdapter().getItemCount() : 0;
    }

    /**
     * The titles of the article rows on screen.
     */
    static List<String> titles(Activity activity) {
        RecyclerView articles = activity.findViewById(R.id.articles);
        List<String> titles = new ArrayList<>();
        // The null check sits in the loop condition, so a missing list yields an empty result.
        // Only attached child rows are read, not every adapter item.
        for (int i = 0; articles != null && i < articles.getChildCount(); i++) {
            titles.add(((TextView) articles.getChildAt(i).findViewById(R.id.article_title)).getText().toString());
        }
        return titles;
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Null for an absent id or a non-text view; the callers compare with literal.equals(...),
        // so null just reads as a mismatch.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void articleIsDownloadedByUrlOrIdThenShown() throws Exception {
        // The article is requested by its URL extra.
        Activity byUrl = Robolectric.buildActivity(ArticleActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("article_url", "https://www.sport24.example/tennis/art-1003")).setup().get();
        await(() -> "Tennis : victoire en trois sets pour la tête de série numéro 1".equals(text(byUrl, R.id.article_title)));
        assertEquals(true, text(byUrl, R.id.article_text).startsWith("Sans jamais perdre son service"));
        // The same screen is requested by an article_id extra instead.
        Activity byId = Robolectric.buildActivity(ArticleActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("article_id", "art-1008")).setup().get();
        await(() -> "Basket : les Bleues qualifiées pour l'Euro".equals(text(byId, R.id.article_title)));
        // After the two articles opened in this test, the rate-me counter reads 2.
        assertEquals(2, byId.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE).getInt("com.sport24.android.data.rate_me_minimum_requirement_number", 0));
    }

    @Test
    public void sectionLinksShowTheirSectionOnceAfterRecreation() throws Exception {
        // Base64 with NO_WRAP keeps "/rugby" and "Le rugby" inside single URI segments of the
        // full_section/<url>/LATEST/<label> link.
        String url = Base64.encodeToString("/rugby".getBytes(), Base64.NO_WRAP);
        String label = Base64.encodeToString("Le rugby".getBytes(), Base64.NO_WRAP);
        ActivityController<SingleSectionCategoryActivity> controller = Robolectric.buildActivity(SingleSectionCategoryActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("sport24://full_section/" + url + "/LATEST/" + label))).setup();
        await(() -> titles(controller.get()).size() == 2);
        assertEquals("XV de France : le groupe pour la tournée d'automne dévoilé", titles(controller.get()).get(0));
        // The header shows the decoded label.
        assertEquals("Le rugby", text(controller.get(), R.id.section_title));

        controller.recreate();
        await(() -> titles(controller.get()).size() == 2);
        // A single child shows that the recreated activity did not add a second section fragment.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fragment_container)).getChildCount());

        // The numeric category link can only be resolved after the categories are downloaded.
        await(() -> ArticleDirectDatabase.isCategoriesDownloaded(RuntimeEnvironment.getApplication()));
        FragmentActivity category = Robolectric.buildActivity(SingleSectionCategoryActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("sport24://category/3/"))).setup().get();
        await(() -> titles(category).size() == 2);
        // Category 3 resolves to the Tennis section.
        assertEquals("Tennis", text(category, R.id.section_title));
    }
}
