/*
 * Runs a once-a-day job aimed at 7:30 local time that, when both notification settings allow it,
 * schedules GraphQLMostPopularWorker and stores the next due time in shared preferences.
 * scheduleJob runs it within minutes if the clock is inside the 7:30 to 10:00 catch-up window and
 * the stored time has passed; otherwise it waits for the next 7:30. Each run reschedules itself
 * for the following occurrence, and every request needs a connected network.
 */
package fr.fentefen.lefigarov3.data.scheduler;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import fr.fentefen.lefigarov3.data.work.GraphQLMostPopularWorker;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DailyNewsSyncJob extends Job {
    public static final String TAG = "DailyNewsSyncJob";

    private static final int DAILY_NEWS_HOUR = 7;
    private static final int DAILY_NEWS_MINUTES = 30;

    /**
     * Exclusive upper hour of the catch-up window that scheduleJob checks.
     */
    private static final int DAILY_NEWS_HOUR_MAX = 10;

    /**
     * Adds 7 h 30 to the value from UtilsBase.getTimeMillisOfStartDay(now, 0) and, if that is
     * already past, adds one day, so the result is never before now.
     */
    private static long getNextOccurrence() {
        long currentMillis = System.currentTimeMillis();

        long normalizedMillis =
                UtilsBase.getTimeMillisOfStartDay(currentMillis, 0);
        normalizedMillis += TimeUnit.HOURS.toMillis(DAILY_NEWS_HOUR) + TimeUnit.MINUTES.toMillis(DAILY_NEWS_MINUTES);

        if (normalizedMillis < currentMillis) {
            normalizedMillis += TimeUnit.DAYS.toMillis(1);
        }

        return normalizedMillis;
    }

    /**
     * Both flags default to true when unset. The next due time is written even when no work was
     * scheduled, and commit writes it synchronously before the job ends.
     */
    private void makeJob(){
        boolean enabled = getContext().getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).getBoolean("com.sport24.android.settings.notifications", true);
        boolean daily = getContext().getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).getBoolean("com.sport24.android.settings.notifications.daily", true);
        if(enabled && daily) {
            GraphQLMostPopularWorker.Companion.scheduleWork();

        }

        getContext().getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).edit().putLong("com.sport24.android.data.daily_news", getNextOccurrence()).commit();
    }

    /**
     * The window opens at the next occurrence and stays open for 150 minutes; setUpdateCurrent
     * replaces any pending request with the same tag.
     */
    private static void reScheduleJob(@NonNull Context context){
        long currentMillis = System.currentTimeMillis();
        long startMillis = getNextOccurrence();
        new JobRequest.Builder(TAG)
                .setExecutionWindow(startMillis - currentMillis,
                        startMillis - currentMillis + TimeUnit.MINUTES.toMillis(150))
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    public static void scheduleJob(@NonNull Context context){
        long nextDailyNewsMillis = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).getLong("com.sport24.android.data.daily_news", 0);
        long currentMillis = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(currentMillis));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        // True from 7:30 up to 9:59. At 7:15 the minute test fails and hour is not above 7, so
        // false; at 8:05 hour > 7, so true; at 10:00 the hour bound fails.
        boolean rightTime =
                (hour >= DAILY_NEWS_HOUR && hour < DAILY_NEWS_HOUR_MAX)
                && (min >= DAILY_NEWS_MINUTES || hour > DAILY_NEWS_HOUR);
        // The stored time defaults to 0, so on the first call only rightTime decides; the
        // immediate window runs from 1 ms to 150 minutes.
        if(currentMillis > nextDailyNewsMillis && rightTime){
            new JobRequest.Builder(TAG)
                    .setExecutionWindow(1, TimeUnit.MINUTES.toMillis(150))
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setUpdateCurrent(true)
                    .build()
                    .schedule();
        }else{
            reScheduleJob(context);
        }
    }

    @NonNull
    @Override
    protected Job.Result onRunJob(Params params) {
        makeJob();
        reScheduleJob(getContext());
        return Result.SUCCESS;
    }
}
