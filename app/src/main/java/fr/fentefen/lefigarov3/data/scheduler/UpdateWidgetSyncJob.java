/*
 * Keeps home-screen widgets refreshed. Each run handles an active news widget by scheduling either
 * a flashes worker or a section worker depending on the chosen category, and an active matches
 * widget by downloading a livescore calendar day. It then reschedules itself at an interval set by
 * the hour of day and the category. Rescheduling depends only on the news widget setting, so when
 * that is off all pending requests for this tag are cancelled. scheduleJob applies the same rule
 * at start.
 */
package fr.fentefen.lefigarov3.data.scheduler;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import fr.fentefen.lefigarov3.GraphQLCategories;
import fr.fentefen.lefigarov3.data.LivescoreDownloadService;
import fr.fentefen.lefigarov3.data.work.GraphQLFlashesWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLSectionWorker;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.Utils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.concurrent.TimeUnit;

public class UpdateWidgetSyncJob extends Job {
    public static final String TAG = "UpdateWidgetSyncJob";

    /**
     * Hours 8 through 18 count as high time, since END_OF_HIGH_TIME is exclusive.
     */
    public static final int START_OF_HIGH_TIME = 8;
    public static final int END_OF_HIGH_TIME = 19;

    private void makeJob() {
        if (Utils.isWidgetActivated(getContext())) {
            Utils.startWidgetServicesIfNeeded(getContext());

            long categoryID = Utils.getWidgetCategory(getContext());

            // Only FLASH_SPORT_NEWS goes through the flashes worker with a first argument of 0;
            // every other category goes through the section worker with null extra arguments.
            if(categoryID == GraphQLCategories.FLASH_SPORT_NEWS) {
                GraphQLFlashesWorker.Companion.scheduleWork(0, categoryID);

            } else {
                GraphQLSectionWorker.Companion.scheduleWork(categoryID, null, null);

            }


        }

        if (Utils.isMatchesWidgetActivated(getContext())) {
            Utils.startWidgetServicesIfNeeded(getContext());

            LivescoreDownloadService.downloadCalendarDayDirectly(getContext(), LivescoreUtils.getCalendarDay(0));
        }
    }

    /**
     * Intervals: in high time 15 minutes for FLASH_GOLF_NEWS or MAIN_HP and 30 minutes for other
     * categories; outside it 30 minutes for those two and 4 hours for the rest.
     */
    private void reScheduleJob(){

        if (Utils.isWidgetActivated(getContext())) {
            long categoryID = Utils.getWidgetCategory(getContext());


            long currentMillis = System.currentTimeMillis();
            // difMillis is the time since the value from getTimeMillisOfStartDay. totalHours
            // truncates it to whole hours, so 7:45 gives 7.
            long difMillis = currentMillis - UtilsBase.getTimeMillisOfStartDay(currentMillis, 0);
            long newMillis = 0;
            long totalHours = (difMillis / (TimeUnit.HOURS.toMillis(1)));
            boolean isHighTime = totalHours >= START_OF_HIGH_TIME && totalHours < END_OF_HIGH_TIME;

            if (isHighTime) {
                if(categoryID == GraphQLCategories.FLASH_GOLF_NEWS || categoryID == GraphQLCategories.MAIN_HP) {
                    newMillis = TimeUnit.MINUTES.toMillis(15);
                } else {
                    newMillis = TimeUnit.MINUTES.toMillis(30);
                }

            } else {
                if(categoryID == GraphQLCategories.FLASH_GOLF_NEWS || categoryID == GraphQLCategories.MAIN_HP) {
                    newMillis = TimeUnit.MINUTES.toMillis(30);
                } else {
                    newMillis = TimeUnit.HOURS.toMillis(4);
                }
                // Do not skip past the start of the high-frequency period
                if (totalHours < START_OF_HIGH_TIME) {
                    // Example: at 5:00 a 4 h step would reach 9:00, which is past 8, so newMillis
                    // becomes 8 h minus 5 h, or 3 h. At 3:00, 3 + 4 = 7 stays below 8 and the 4 h
                    // step is kept. After 19:00 no cap applies.
                    if ((difMillis + newMillis) / (TimeUnit.HOURS.toMillis(1)) >= START_OF_HIGH_TIME) {
                        newMillis = TimeUnit.HOURS.toMillis(START_OF_HIGH_TIME) - difMillis;
                    }
                }
            }

            // The job may run at any point in a 5-minute window after the delay; setUpdateCurrent
            // replaces the pending request.
            new JobRequest.Builder(TAG)
                    .setExecutionWindow(newMillis,
                            newMillis + TimeUnit.MINUTES.toMillis(5))
                    .setUpdateCurrent(true)
                    .build()
                    .schedule();
        } else {
            // This also stops matches-widget refreshes, since no request for this tag stays
            // pending.
            JobManager.instance().cancelAllForTag(TAG);
        }
    }

    public static void scheduleJob(@NonNull Context context){
        if (Utils.isWidgetActivated(context)) {
            new JobRequest.Builder(TAG)
                    .startNow()
                    .setUpdateCurrent(true)
                    .build()
                    .schedule();
        } else {
            JobManager.instance().cancelAllForTag(TAG);
        }
    }

    @NonNull
    @Override
    protected Job.Result onRunJob(Params params) {
        // The refresh work is enqueued or started here, so SUCCESS is returned without waiting for
        // it to finish.
        makeJob();
        reScheduleJob();
        return Job.Result.SUCCESS;
    }
}
