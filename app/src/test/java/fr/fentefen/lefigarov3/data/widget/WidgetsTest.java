/*
 * Drives the home-screen widgets through Robolectric's ShadowAppWidgetManager. A test places
 * widgets, builds the RemoteViewsService factory for one of them, and fills it by running
 * UpdateWidgetSyncJob or the download service it starts. It then hosts the factory's rows in the
 * widget's AdapterViewAnimator and clicks buttons and rows, checking the views and the started
 * activities. The helpers go in order: factory, then host, then click or clickRow, because host
 * needs the view that createWidget inflated. Expected values are read back from
 * ArticleDirectDatabase, the same store the widgets fill their rows from.
 */
package fr.fentefen.lefigarov3.data.widget;

import static fr.fentefen.lefigarov3.data.NewsDataTest.await;
import static fr.fentefen.lefigarov3.data.BackgroundJobsTest.request;
import static fr.fentefen.lefigarov3.data.BackgroundJobsTest.runJob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewAnimator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.evernote.android.job.Job;

import fr.fentefen.lefigarov3.GraphQLCategories;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.OtherDownloadService;
import fr.fentefen.lefigarov3.data.scheduler.UpdateWidgetSyncJob;
import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;
import fr.fentefen.lefigarov3.ui.activities.MatchActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The widgets as a launcher places and shows them: the provider lays out the widget, the factory
 * of its service gives the rows of its collection, and its buttons and rows send their intents.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Application mContext = RuntimeEnvironment.getApplication();
    /**
     * Creates widget instances for a provider and hands back the views inflated from the
     * RemoteViews each provider set.
     */
    private final ShadowAppWidgetManager mWidgets = shadowOf(AppWidgetManager.getInstance(mContext));

    /**
     * Builds the service with an intent carrying the widget id and widget_type, which the service
     * hands to onGetViewFactory. It then calls onCreate and onDataSetChanged as a host would, so
     * the returned factory has already loaded its rows. The types used here are 0 and 3.
     */
    private RemoteViewsService.RemoteViewsFactory factory(Class<? extends RemoteViewsService> service, int widgetId, int type) {
        Intent intent = new Intent(mContext, service).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).putExtra("widget_type", type);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(service, intent).create().get().onGetViewFactory(intent);
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    /**
     * Shows the factory's rows in the widget's collection, as the launcher's adapter does.
     */
    private AdapterViewAnimator host(int widgetId, RemoteViewsService.RemoteViewsFactory factory) {
        // widget_view is the collection inside the layout that the provider put on the widget.
        AdapterViewAnimator collection = mWidgets.getViewFor(widgetId).findViewById(R.id.widget_view);
        // A plain BaseAdapter stands in for the host's adapter and forwards count, ids and views
        // to the factory.
        collection.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return factory.getCount();
            }

            @Override
            public Object getItem(int position) {
                // Only count, ids and views are forwarded here, so no item object is built.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return factory.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews views = factory.getViewAt(position);
                // RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD, which the launcher's adapter sets.
                ReflectionHelpers.callInstanceMethod(views, "addFlags", ClassParameter.from(int.class, 2));
                // Inflating the RemoteViews into a real view lets findViewById and the text checks
                // work on the row.
                return views.apply(parent.getContext(), parent);
            }
        });
        // Starts every hosted collection on row 0, so a rebuilt widget also starts from there.
        collection.setDisplayedChild(0);
        return collection;
    }

    private String text(View view, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(int widgetId, int button) {
        // The click sends the button's pending intent, and its handling is posted to the main
        // looper.
        mWidgets.getViewFor(widgetId).findViewById(button).performClick();
        // Idling the looper lets the provider handle the click before the test reads the
        // collection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent clickRow(AdapterViewAnimator collection) {
        // Taps the shown row as a host would, passing its position; the row's intent then shows up
        // as a started activity.
        collection.getOnItemClickListener().onItemClick(collection, collection.getCurrentView(), collection.getDisplayedChild(), 0);
        // Returns and removes the oldest recorded activity start, or null if there is none.
        return shadowOf(mContext).getNextStartedActivity();
    }

    @Test
    public void matchesWidgetShowsTodaysMatchesFlipsThemAndOpensOne() throws Exception {
        // An article widget keeps the widget job, which downloads today's matches.
        mWidgets.createWidget(WidgetList.class, R.layout.widget_list_layout);
        // Two matches widgets are placed so the test can check that flips stay per widget.
        int widgetId = mWidgets.createWidget(WidgetMatchesProvider.class, R.layout.widget_matches_layout);
        int otherWidgetId = mWidgets.createWidget(WidgetMatchesProvider.class, R.layout.widget_matches_layout);
        RemoteViewsService.RemoteViewsFactory factory = factory(WidgetMatchesService.class, widgetId, 0);
        // Before the job runs, the factory has only its empty row at position 0.
        assertEquals(R.layout.widget_matches_empty_item, factory.getViewAt(0).getLayoutId());
        runJob(UpdateWidgetSyncJob.TAG);
        // Waits for the downloaded matches, since the job's work ends off the test thread.
        await(() -> factory.getCount() > 1);
        AdapterViewAnimator matches = host(widgetId, factory);
        View first = matches.getCurrentView();
        assertEquals("Ligue 1", text(first, R.id.competition));
        assertEquals("Lille", text(first, R.id.home_text));
        assertEquals("1", text(first, R.id.home_result));
        assertEquals(mContext.getColor(R.color.sport_gray_27), ((TextView) first.findViewById(R.id.away_result)).getCurrentTextColor());

        // Starting at row 0, two nexts reach row 2, which shows 21H00, and one previous comes back
        // to row 1, whose home team is Paris SG.
        click(widgetId, R.id.widget_next);
        click(widgetId, R.id.widget_next);
        assertEquals("21H00", text(matches.getCurrentView(), R.id.hour));
        click(widgetId, R.id.widget_previous);
        assertEquals("Paris SG", text(matches.getCurrentView(), R.id.home_text));
        RemoteViewsService.RemoteViewsFactory otherFactory = factory(WidgetMatchesService.class, otherWidgetId, 0);
        await(() -> otherFactory.getCount() > 1);
        AdapterViewAnimator others = host(otherWidgetId, otherFactory);
        // One next on the other widget moves its collection from 0 to 1, while the first widget
        // stays at 1.
        click(otherWidgetId, R.id.widget_next);
        assertEquals(1, matches.getDisplayedChild());
        assertEquals(1, others.getDisplayedChild());

        // Row 1 opens MatchActivity with its competition and match ids as extras.
        Intent opened = clickRow(matches);
        assertEquals(MatchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("football", opened.getStringExtra("competition"));
        assertEquals("24", opened.getStringExtra("competition_id"));
        assertEquals("1008", opened.getStringExtra("match_id"));

        // The last row is a tennis match, which hides the fourth set and the second player names.
        matches.setDisplayedChild(factory.getCount() - 1);
        View tennis = matches.getCurrentView();
        assertEquals("Conti", text(tennis, R.id.home_player_name1));
        assertEquals(View.GONE, tennis.findViewById(R.id.home_set4).getVisibility());
        assertEquals(View.GONE, tennis.findViewById(R.id.home_player_name2).getVisibility());

        // The flips leave the widget its buttons, which still work once the launcher rebuilds it.
        mWidgets.reconstructWidgetViewAsIfPhoneWasRotated(widgetId);
        // The rebuilt widget has a new collection, so it is hosted again with the same factory,
        // starts at 0, and one next gives 1.
        AdapterViewAnimator rebuilt = host(widgetId, factory);
        click(widgetId, R.id.widget_next);
        assertEquals(1, rebuilt.getDisplayedChild());
    }

    @Test
    public void articleWidgetsShowTheWidgetSectionUpdateAndFlip() throws Exception {
        // The categories must be downloaded first so that the job has a section to fill the widget
        // from.
        await(() -> ArticleDirectDatabase.isCategoriesDownloaded(mContext));
        int stackId = mWidgets.createWidget(WidgetStack.class, R.layout.widget_stack_layout);
        // Placing the widget scheduled the job, and the update button replaces that request with
        // one under a new job id.
        int placedJobId = request(UpdateWidgetSyncJob.TAG).getJobId();
        click(stackId, R.id.widget_update);
        assertNotEquals(placedJobId, request(UpdateWidgetSyncJob.TAG).getJobId());
        assertEquals(Job.Result.SUCCESS, runJob(UpdateWidgetSyncJob.TAG));
        await(() -> !ArticleDirectDatabase.getSectionArticles(mContext, GraphQLCategories.MAIN_HP).isEmpty());
        // After a successful run, the next run is set to start within 30 minutes.
        assertTrue(request(UpdateWidgetSyncJob.TAG).getStartMs() <= TimeUnit.MINUTES.toMillis(30));
        RemoteViewsService.RemoteViewsFactory stack = factory(WidgetService.class, stackId, 0);
        // The first row shows the title of the first MAIN_HP article.
        assertEquals(ArticleDirectDatabase.getSectionArticles(mContext, GraphQLCategories.MAIN_HP).get(0).getTitle(), text(host(stackId, stack).getCurrentView(), R.id.title));

        int imagesId = mWidgets.createWidget(WidgetFlipperImage.class, R.layout.widget_flipper_layout);
        // Clearing first makes the next started service the one that the factory's creation
        // starts.
        shadowOf(mContext).clearStartedServices();
        RemoteViewsService.RemoteViewsFactory images = factory(WidgetService.class, imagesId, 3);
        Intent download = shadowOf(mContext).getNextStartedService();
        // Runs the download intent that the factory asked for, because started services do not run
        // on their own here.
        Robolectric.buildService(OtherDownloadService.class, download).create().startCommand(0, 1);
        // Renders row 0 on its own and waits until the downloaded image is visible.
        await(() -> images.getViewAt(0).apply(mContext, new FrameLayout(mContext)).findViewById(R.id.image).getVisibility() == View.VISIBLE);
        AdapterViewAnimator flipper = host(imagesId, images);
        // With another flipper widget placed, the next click on imagesId still moves only its own
        // collection, to row 1.
        mWidgets.createWidget(WidgetFlipperImage.class, R.layout.widget_flipper_layout);
        click(imagesId, R.id.widget_next);
        assertEquals(1, flipper.getDisplayedChild());
        Intent opened = clickRow(flipper);
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        // Row 1 opens the second MAIN_HP article by its url.
        assertEquals(ArticleDirectDatabase.getSectionArticles(mContext, GraphQLCategories.MAIN_HP).get(1).getUrl(), opened.getStringExtra("article_url"));
        mWidgets.reconstructWidgetViewAsIfPhoneWasRotated(imagesId);
        AdapterViewAnimator rebuilt = host(imagesId, images);
        click(imagesId, R.id.widget_next);
        assertEquals(1, rebuilt.getDisplayedChild());
    }
}
