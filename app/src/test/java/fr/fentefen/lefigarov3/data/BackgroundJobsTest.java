/*
 * Runs the jobs that the app's start schedules, and one broadcast receiver, and checks what they
 * leave: notifications, preferences, articles in the database and the next schedule. request finds
 * a tag's scheduled JobRequest in JobManager, and runJob executes it through JobProxy.Common as
 * the platform services would, so a job runs at once whatever its window. Start reuses both for
 * its start.jobs option. The tests wait with await from NewsDataTest for the results of the work
 * that the jobs start.
 */
package fr.fentefen.lefigarov3.data;

import static fr.fentefen.lefigarov3.data.NewsDataTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.GraphQLCategories;
import fr.fentefen.lefigarov3.data.scheduler.DailyNewsSyncJob;
import fr.fentefen.lefigarov3.data.scheduler.HotTagsSyncJob;
import fr.fentefen.lefigarov3.ui.activities.MainDeeplinkActivity;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The jobs that the app schedules at its start, run as android-job runs them through the app's
 * JobCreator, and the broadcasts of the background receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    public static JobRequest request(String tag) {
        // Returns the first request of the tag, or null when none is scheduled; Start prints that
        // case as "No job scheduled".
        return JobManager.instance().getAllJobRequestsForTag(tag).stream().findFirst().orElse(null);
    }

    /**
     * Runs the pending request of tag as android-job's platform services do.
     */
    public static Job.Result runJob(String tag) {
        // request(tag) must not be null here, so the tag has to be scheduled before runJob is
        // called.
        JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat(tag), request(tag).getJobId());
        // Executes the pending request of that job id and hands back the job's own Result, for
        // example SUCCESS.
        return common.executeJobRequest(common.getPendingRequest(true, true), null);
    }

    @Test
    public void dailyNewsRunsInItsMorningWindowAndWaitsForTheNextMorning() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The next 7:30 today, moved to tomorrow when it has passed: at 9:00 it is tomorrow at
        // 7:30, at 6:00 it is today at 7:30.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 7);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() < System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The morning window runs from 7:30 to before 10:00: 7:29 is outside, 7:30 and 9:59 are
        // inside, 10:00 is outside.
        boolean morning = hour >= 8 && hour < 10 || hour == 7 && Calendar.getInstance().get(Calendar.MINUTE) >= 30;
        // Scheduled at the start: at once in the morning window, else at the next 7:30.
        assertEquals(morning ? 1 : next.getTimeInMillis() - System.currentTimeMillis(), request(DailyNewsSyncJob.TAG).getStartMs(), 60000);

        // Running the job downloads the most read articles, notifies them and schedules the next
        // morning's run.
        assertEquals(Job.Result.SUCCESS, runJob(DailyNewsSyncJob.TAG));
        // The most read articles, downloaded, are notified.
        await(() -> shadowOf(context.getSystemService(NotificationManager.class)).getNotification(13) != null);
        // The notification with id 13 has the title of the first article stored for the DAILY_NEWS
        // section.
        assertEquals(ArticleDirectDatabase.getSectionArticles(context, GraphQLCategories.DAILY_NEWS).get(0).getTitle(),
                shadowOf(context.getSystemService(NotificationManager.class)).getNotification(13).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The stored time is the next 7:30, which lets a later scheduleJob know that this
        // morning's run is done.
        assertEquals(next.getTimeInMillis(), context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).getLong("com.sport24.android.data.daily_news", 0));
        JobRequest rescheduled = request(DailyNewsSyncJob.TAG);
        assertEquals(next.getTimeInMillis() - System.currentTimeMillis(), rescheduled.getStartMs(), 60000);
        // A window of 150 minutes: from 7:30 to 10:00, the same span as the morning window above.
        assertEquals(TimeUnit.MINUTES.toMillis(150), rescheduled.getEndMs() - rescheduled.getStartMs());
        // Once run, a start the same morning waits for the next one.
        DailyNewsSyncJob.scheduleJob(context);
        assertEquals(next.getTimeInMillis() - System.currentTimeMillis(), request(DailyNewsSyncJob.TAG).getStartMs(), 60000);
    }

    @Test
    public void hotTagsAreDownloadedAndRefreshedDaily() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The job downloads the hot tags and stores them both in the preferences and in
        // ArticleCommons.sTagsFamily.
        assertEquals(Job.Result.SUCCESS, runJob(HotTagsSyncJob.TAG));
        await(() -> context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).contains("com.sport24.android.settings.all_hot_tags"));
        // Three families, the number in the server's response.
        assertEquals(3, ArticleCommons.sTagsFamily.size());
        assertTrue(context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).getString("com.sport24.android.settings.all_hot_tags", "").contains("Mercato"));
        JobRequest rescheduled = request(HotTagsSyncJob.TAG);
        // Rescheduled 23 to 25 hours ahead: a daily run with one hour of slack on either side.
        assertEquals(TimeUnit.HOURS.toMillis(23), rescheduled.getStartMs());
        assertEquals(TimeUnit.HOURS.toMillis(25), rescheduled.getEndMs());
    }

    @Test
    public void recipeAlarmOfTheStoredTimerOpensTheRecipe() {
        Application context = RuntimeEnvironment.getApplication();
        // The stored timer is for article art-7, with the recipe's url, title and step.
        context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).edit().putString("com.sport24.android.settings.recipe_timer",
                "{\"id\":\"art-7\",\"url\":\"https://www.sport24.example/recettes/art-7\",\"title\":\"Risotto\",\"step\":\"Cuisson\"}").commit();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // The notification id is the hash code of the recipe's url.
        int notificationId = "https://www.sport24.example/recettes/art-7".hashCode();
        // art-8 does not match the stored timer, so the null check on the second pass proves its
        // alarm showed nothing; art-7 then matches.
        for (String articleId : new String[]{"art-8", "art-7"}) {
            assertEquals(null, shadowOf(notifications).getNotification(notificationId));
            context.sendBroadcast(new Intent(context, RecipeBackgroundUpdateReceiver.class)
                    .putExtra(Intent.EXTRA_TEXT, RecipeBackgroundUpdateReceiver.RECIPE_SHOW_ALARM).putExtra("article_id", articleId));
            // The receiver runs on the main looper, so the looper is idled before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification notification = shadowOf(notifications).getNotification(notificationId);
        assertEquals("Risotto - Cuisson", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens MainDeeplinkActivity with the recipe's url as data.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainDeeplinkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.sport24.example/recettes/art-7", opened.getDataString());
    }
}
