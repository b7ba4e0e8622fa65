/*
 * Robolectric tests of the news content of the main activity and of link routing through
 * MainDeeplinkActivity. They cover the home list, the rate-me banner, the flash tab, menu sections
 * and saved articles, the Ma une choice and logout. start waits until the categories are
 * downloaded before building the activity. The assertions then poll with await and read rows
 * through the NewsScreensTest helpers. findText from MenuScreens taps entries by their visible
 * text, and childCount and isShown return -1 or false when a view is missing, so polls keep
 * waiting instead of failing.
 */
package fr.fentefen.lefigarov3.ui.activities;

import static fr.fentefen.lefigarov3.data.NewsDataTest.await;
import static fr.fentefen.lefigarov3.ui.activities.NewsScreensTest.count;
import static fr.fentefen.lefigarov3.ui.activities.NewsScreensTest.text;
import static fr.fentefen.lefigarov3.ui.activities.NewsScreensTest.titles;
import static fr.fentefen.lefigarov3.ui.fragments.MenuScreens.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDatabaseService;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.model.graphql.User;
import fr.fentefen.lefigarov3.ui.dialogs.LogoutDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news tabs and overlays of the main screen, and the links that lead to them.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabsTest {

    /**
     * Opens the main screen once the configuration is there, as the splash does.
     */
    private static MainActivity start(Intent intent) throws Exception {
        // await polls until the downloaded flag is true.
        await(() -> ArticleDirectDatabase.isCategoriesDownloaded(RuntimeEnvironment.getApplication()));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static int childCount(MainActivity activity, int id) {
        ViewGroup group = activity.findViewById(id);
        // -1 tells a missing group from an empty one, so a wait for 5 children keeps polling.
        return group != null ? group.getChildCount() : -1;
    }

    private static boolean isShown(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        // isShown is false unless the view and all its ancestors are visible and attached.
        return view != null && view.isShown();
    }

    @Test
    public void homeShowsItsArticlesAndOpensOne() throws Exception {
        MainActivity activity = start(null);
        // Home lists 10 articles.
        await(() -> count(activity) == 10);
        assertEquals("Ligue 1 : Lyon renverse Lille au bout du suspense", titles(activity).get(0));
        ((RecyclerView) activity.findViewById(R.id.articles)).getChildAt(1).performClick();
        // Tapping the second row records, without launching, an ArticleActivity intent with id
        // art-1002.
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("art-1002", article.getStringExtra("article_id"));
    }

    @Test
    public void rateMeShowsAfterAReadArticleAndHidesOnceVoted() throws Exception {
        // With the counter preset to 1, the rate-me banner shows at start.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE).edit()
                .putInt("com.sport24.android.data.rate_me_minimum_requirement_number", 1).commit();
        MainActivity activity = start(null);
        await(() -> isShown(activity, R.id.rate_me_layout));
        // The neutral answer opens a pop-up of 3 items, and the banner then hides.
        activity.findViewById(R.id.rate_me_neutral_clickable).performClick();
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.rate_me_pop_up_items)).getChildCount());
        assertTrue(activity.findViewById(R.id.rate_me_pop_up_background).isShown());
        await(() -> !activity.findViewById(R.id.rate_me_layout).isShown());
    }

    @Test
    public void flashTabShowsTheFlashesNewestFirst() throws Exception {
        MainActivity activity = start(null);
        // The tab is switched through the public method rather than by a click.
        activity.moveToFlashTab();
        await(() -> count(activity) == 7);
        // The newest flash is the first row.
        assertEquals("Football : le capitaine prolonge jusqu'en 2028", titles(activity).get(0));
    }

    @Test
    public void menuOpensSectionsAndSavedArticles() throws Exception {
        String url = "https://www.sport24.example/cyclisme/art-1005";
        // This request, run synchronously through handleIntent, puts the cycling article among the
        // saved ones that Mes favoris lists later.
        Intent save = new Intent(RuntimeEnvironment.getApplication(), ArticleDatabaseService.class).putExtra(Intent.EXTRA_TEXT, 30).putExtra("url", url);
        Robolectric.buildIntentService(ArticleDatabaseService.class, save).create().handleIntent();
        MainActivity activity = start(null);
        activity.findViewById(R.id.tab_menu).performClick();
        // The menu lists 5 sections once its data has loaded.
        await(() -> childCount(activity, R.id.menu_sections) == 5);
        // findText only matches shown views, so the tap goes to the visible Tennis entry.
        findText(activity.getWindow().getDecorView(), "Tennis").performClick();
        await(() -> count(activity) == 2 && "Tennis".equals(text(activity, R.id.section_title)));
        // Back closes the section so that the menu entries are reachable again.
        activity.onBackPressed();
        findText(activity.getWindow().getDecorView(), "Mes favoris").performClick();
        // The favourites list holds the one saved article.
        await(() -> count(activity) == 1);
        assertEquals("Cyclisme : le parcours de la prochaine Grande Boucle présenté", titles(activity).get(0));
    }

    @Test
    public void maUneLinkListsTheSectionsToChoose() throws Exception {
        // The ma_une link opens the list of sections to choose from.
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("sport24://app/ma_une")));
        await(() -> childCount(activity, R.id.ma_une_sections) == 5);
        ((CheckBox) ((ViewGroup) activity.findViewById(R.id.ma_une_sections)).getChildAt(2)).setChecked(true);
        // Checking the third box stores a Ma une category; the list is then rebuilt with Tennis
        // first.
        await(() -> ArticleDirectDatabase.isThereAnyMauUneCategory(activity));
        await(() -> "Tennis".equals(((CheckBox) ((ViewGroup) activity.findViewById(R.id.ma_une_sections)).getChildAt(0)).getText().toString()));
    }

    @Test
    public void menuLogsTheSavedUserOut() throws Exception {
        // A user is set statically before start so that the menu's login entry offers logout.
        CommonsBase.sUser = CommonsLowerBase.sGson.fromJson("{\"id\":\"user-1\"}", User.class);
        MainActivity activity = start(null);
        activity.findViewById(R.id.tab_menu).performClick();
        await(() -> isShown(activity, R.id.menu_login));
        activity.findViewById(R.id.menu_login).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(LogoutDialog.TAG) != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LogoutDialog.TAG)).requireDialog().findViewById(R.id.logout_button_accept).performClick();
        // Accepting clears the static user at once, with no idling needed.
        assertNull(CommonsBase.sUser);
        // The menu entry then hides.
        await(() -> !activity.findViewById(R.id.menu_login).isShown());
    }

    @Test
    public void deepLinksAreRouted() throws Exception {
        // Each route pairs a link with the activity it must reach: an article URL, a category and
        // an app tab.
        String[][] routes = {{"https://www.sport24.example/tennis/art-1003", ArticleActivity.class.getName()},
                {"sport24://category/3", SingleSectionCategoryActivity.class.getName()},
                {"sport24://app/flash", MainActivity.class.getName()}};
        for (String[] route : routes) {
            MainDeeplinkActivity activity = Robolectric.buildActivity(MainDeeplinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(route[0]))).setup().get();
            // The forwarding activity starts the target with the link's data string unchanged.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(route[1], next.getComponent().getClassName());
            assertEquals(route[0], next.getDataString());
        }
    }
}
