/*
 * Tests run the news data path end to end: they schedule a worker or call a service, wait for the
 * content notification or broadcast it sends, then read the result back through
 * ArticleDirectDatabase. awaitChange and await are static so other test classes reuse them to wait
 * for asynchronous work while pumping the main looper. Section downloads depend on stored
 * categories, so those tests first wait for the configuration download to finish.
 */
package fr.fentefen.lefigarov3.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.GraphQLCategories;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.ArticleEntry;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.CategoryEntry;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.SectionEntry;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.work.ConfigurationWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLFlashesWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLMostPopularWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLSectionWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news data path against the stand-in server: the configuration, the workers that download
 * sections, flashes and the daily news, and the favourite saved by the push action.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDataTest {

    private Application mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs action and waits until uri (or a uri below it) is notified.
     */
    static void awaitChange(Uri uri, Runnable action) throws Exception {
        // One count is enough because the wait ends at the first matching notification.
        CountDownLatch notified = new CountDownLatch(1);
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri changed) {
                // A change of the table above uri reaches its observers too, as on Android.
                if (changed == null || changed.toString().startsWith(uri.toString())) {
                    notified.countDown();
                }
            }
        };
        // Passing true for notifyForDescendants delivers changes of child uris to the observer
        // too.
        RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(uri, true, observer);
        // The observer is registered before the action, so a notification the action sends at once
        // is not lost.
        action.run();
        await(() -> notified.getCount() == 0);
        RuntimeEnvironment.getApplication().getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * Waits, running the main looper, until the condition holds (at most 20 s).
     */
    public static void await(BooleanSupplier condition) throws Exception {
        // 400 rounds of 50 ms give the 20 s limit; idling the main looper each round lets posted
        // callbacks and observer notifications run.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Asserting the condition once more turns a timeout into a test failure.
        assertTrue(condition.getAsBoolean());
    }

    private void downloadConfiguration() throws Exception {
        List<Intent> received = new ArrayList<>();
        // The receiver is registered before the work is scheduled, so the broadcast cannot be sent
        // before anyone listens.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("figaro.action.broadcast_configuration_downloaded"));
        ConfigurationWorker.Companion.scheduleWork();
        await(() -> !received.isEmpty());
        // The broadcast may be that of the start's run: the test's own run is awaited too.
        BaseServerTest.awaitWork(mContext, ConfigurationWorker.class);
    }

    private List<String> ids(List<Article> articles) {
        List<String> ids = new ArrayList<>();
        for (Article article : articles) {
            ids.add(article.getId());
        }
        return ids;
    }

    @Test
    public void configurationStoresSectionsKeepsUserChoiceAndDropsStaleOnes() throws Exception {
        ContentValues chosen = new ContentValues();
        // Category 2 is stored as chosen at user position 4 before the download, to prove the
        // download keeps that choice.
        chosen.put("_id", 2L);
        chosen.put("chosen", true);
        chosen.put("user_position", 4);
        mContext.getContentResolver().insert(CategoryEntry.INSTANCE.getCONTENT_URI(), chosen);
        ContentValues stale = new ContentValues();
        // Category 99 is absent from the downloaded configuration, so the download must delete it.
        stale.put("_id", 99L);
        mContext.getContentResolver().insert(CategoryEntry.INSTANCE.getCONTENT_URI(), stale);

        downloadConfiguration();

        assertTrue(ArticleDirectDatabase.isCategoriesDownloaded(mContext));
        assertEquals("MOST_READ", ArticleDirectDatabase.getRankingTypeOfCategory(mContext, 4L));
        assertTrue(ArticleDirectDatabase.isThereAnyMauUneCategory(mContext));
        assertEquals(4, fr.fentefen.lefigarov3.utils.ArticleUtils.getGraphQLCategory(mContext, 2L).getUserPosition());
        // The stale category must be gone, so its lookup returns null.
        assertEquals(null, fr.fentefen.lefigarov3.utils.ArticleUtils.getGraphQLCategory(mContext, 99L));
        assertEquals("EDITORIAL", CommonsBase.SECTION_DEFAULT_RANKING_TYPE);
        assertTrue(ArticleCommons.sEvents.containsKey("tour"));
        assertTrue(ArticleCommons.sEvents.get("tour").isCurrentlyOngoing());
        assertFalse(ArticleCommons.sEvents.containsKey("hiver"));
        // The configuration also stores a policy key in the app's shared preferences.
        assertEquals("policy-key-sport24", mContext.getSharedPreferences("com.sport24.android.policy_keys", Context.MODE_PRIVATE).getString("account-sport24", null));
    }

    @Test
    public void sectionsAreStoredInTheirRankingOrder() throws Exception {
        downloadConfiguration();
        awaitChange(SectionEntry.INSTANCE.buildSectionCategory(4L), () -> GraphQLSectionWorker.Companion.scheduleWork(4L, null, null));
        // Articles must come back in the section's ranking order, not by id.
        assertEquals(List.of("art-1004", "art-1008"), ids(ArticleDirectDatabase.getSectionArticles(mContext, 4L)));

        // The uncategorized section is fetched by path with the LATEST ranking and stored under
        // the UNCATEGORIZED id.
        awaitChange(SectionEntry.INSTANCE.buildSectionCategory(GraphQLCategories.UNCATEGORIZED), () -> GraphQLSectionWorker.Companion.scheduleWork(GraphQLCategories.UNCATEGORIZED, "/tennis", "LATEST"));
        assertEquals(List.of("art-1003", "art-1010"), ids(ArticleDirectDatabase.getSectionArticles(mContext, GraphQLCategories.UNCATEGORIZED)));
    }

    @Test
    public void pushFavouriteActionSavesTheArticleAndSectionDownloadsKeepIt() throws Exception {
        String url = "http://www.sport24.example/rugby/art-1007";
        // The intent carries an int extra under EXTRA_TEXT together with the url of the article
        // the service acts on.
        Intent intent = new Intent(mContext, ArticleDatabaseService.class).putExtra(Intent.EXTRA_TEXT, 30).putExtra("url", url);
        ArticleDatabaseService service = Robolectric.buildService(ArticleDatabaseService.class, intent).create().get();
        // The service is called directly, and the wait ends when the article uri built from the
        // url is notified.
        awaitChange(ArticleEntry.INSTANCE.buildArticleUrl(url), () -> service.onHandleIntent(intent));
        assertEquals(1, ArticleDirectDatabase.getNumberOFavouriteArticles(mContext));
        assertEquals("art-1007", ArticleDirectDatabase.getFavouriteArticles(mContext).get(0).getId());

        awaitChange(SectionEntry.INSTANCE.buildSectionCategory(GraphQLCategories.MAIN_HP), () -> GraphQLSectionWorker.Companion.scheduleWork(GraphQLCategories.MAIN_HP, "/", "EDITORIAL"));
        assertEquals(10, ArticleDirectDatabase.getSectionArticles(mContext, GraphQLCategories.MAIN_HP).size());
        // The homepage download stores ten articles yet must leave the favourite saved before it
        // untouched.
        assertEquals(1, ArticleDirectDatabase.getNumberOFavouriteArticles(mContext));
    }
}
