/*
 * Plays the watch's side of the data layer. watchSends calls WearUtils.sendWearData on a new
 * thread, then the tests poll what the phone produced: data items in Wearable.SENT_DATA, messages
 * in SENT_MESSAGES, or services and activities recorded by Robolectric. Both Wearable lists are
 * static and keep their entries across tests, so @Before empties them. Polling through
 * NewsDataTest.await gives the phone's handling time to finish on its own threads.
 */
package fr.fentefen.lefigarov3.data.workers;

import static fr.fentefen.lefigarov3.data.NewsDataTest.await;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.graphics.BitmapFactory;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.GraphQLCategories;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDatabaseService;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;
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
import java.util.function.Predicate;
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

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        Wearable.SENT_DATA.clear();
        Wearable.SENT_MESSAGES.clear();
    }

    /** The watch's message; sending blocks, so it runs off the main thread as on the watch. */
    private void watchSends(String path, String payload) {
        // The thread is not joined, so results can only be seen by polling.
        new Thread(() -> WearUtils.sendWearData(context, path, payload)).start();
    }

    /** The data maps the phone put on the path, oldest first, once it has put count of them. */
    private List<DataMap> putOn(String path, int count) throws Exception {
        // Once at least count items exist, this returns every matching item at that moment, which
        // may be more than count.
        await(() -> items(path).size() >= count);
        return items(path);
    }

    private static List<DataMap> items(String path) {
        // Keeps SENT_DATA's order and matches the uri path exactly.
        return Wearable.SENT_DATA.stream().filter(item -> item.getUri().getPath().equals(path))
                .map(item -> DataMapItem.fromDataItem(item).getDataMap()).collect(Collectors.toList());
    }

    @Test
    public void downloadSendsTheCategoryArticlesWithTheirImages() throws Exception {
        // The phone needs downloaded categories before it can answer a download request.
        await(() -> ArticleDirectDatabase.isCategoriesDownloaded(context));
        watchSends("/figaro_start/download", "74088");

        // First the texts, then the same articles with their images.
        List<DataMap> articles = putOn("/article", 2).get(1).getDataMapArrayList("extra_articles");
        assertEquals(List.of("art-1001", "art-1002", "art-1003", "art-1004", "art-1005"),
                articles.stream().map(article -> article.getString("_id")).collect(Collectors.toList()));
        assertEquals(GraphQLCategories.MAIN_HP, articles.get(0).getLong("category_id"));
        // Positions start at 1, not 0.
        assertEquals(1, articles.get(0).getInt("position"));
        // date_created should be about 45 minutes ago, within a one-minute tolerance.
        assertEquals(System.currentTimeMillis() - 45 * 60000, articles.get(0).getLong("date_created"), 60000);
        assertNotNull(articles.get(4).getAsset("image"));
    }

    @Test
    public void favouritesAsksForTheArticleToBeSaved() throws Exception {
        watchSends("/figaro_start/favourites", "https://www.sport24.example/rugby/art-1007");
        // Other services may start too, so the intent is picked out by its component class.
        Predicate<Intent> favourite = intent -> intent.getComponent().getClassName().equals(ArticleDatabaseService.class.getName());
        await(() -> shadowOf(context).getAllStartedServices().stream().anyMatch(favourite));

        // The favourite save that a push's action asks for too.
        Intent intent = shadowOf(context).getAllStartedServices().stream().filter(favourite).findFirst().get();
        assertEquals(30, intent.getIntExtra(Intent.EXTRA_TEXT, 0));
        assertEquals("https://www.sport24.example/rugby/art-1007", intent.getStringExtra("url"));
    }

    @Test
    public void articleOpensOnThePhone() throws Exception {
        watchSends("/figaro_start/article", "https://www.sport24.example/tennis/art-1003");
        // Peeking leaves the activity recorded, so getNextStartedActivity below still returns it.
        await(() -> shadowOf(context).peekNextStartedActivity() != null);

        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.sport24.example/tennis/art-1003", opened.getStringExtra("article_url"));
    }

    @Test
    public void diaporamaSendsTheImage() throws Exception {
        watchSends("/figaro_start/diaporama", "https://www.sport24.example/photos/stade.jpg");

        // The /diaporama item nests the image's url and asset under the key image.
        DataMap image = putOn("/diaporama", 1).get(0).getDataMap("image");
        assertEquals("https://www.sport24.example/photos/stade.jpg", image.getString("url"));
        byte[] png = image.getAsset("image").getData();
        // decodeByteArray returns null for bytes it cannot decode, so a non-null result shows that
        // the asset holds a real image.
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    @Test
    public void aPremiumChangeIsSentToTheWatch() throws Exception {
        // The static flag is what saveSubscriptionStatus reports.
        CommonsBase.sIsPremiumSubscription = true;
        try {
            UtilsBase.saveSubscriptionStatus(context);
            await(() -> !Wearable.SENT_MESSAGES.isEmpty());
        } finally {
            // Reset in finally, so a failed wait cannot leave later tests running as premium.
            CommonsBase.sIsPremiumSubscription = false;
        }
        MessageEvent message = Wearable.SENT_MESSAGES.get(0);
        assertEquals("/figaro_start/premium", message.getPath());
        // The message body is the text true, encoded as UTF-8.
        assertEquals("true", new String(message.getData(), StandardCharsets.UTF_8));
    }
}
