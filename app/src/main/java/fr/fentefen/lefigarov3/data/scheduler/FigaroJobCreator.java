/*
 * Maps a job tag to a new instance of the matching scheduler job; the job library passes the tag a
 * request was built with, and any unknown tag returns null.
 */
package fr.fentefen.lefigarov3.data.scheduler;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class FigaroJobCreator implements JobCreator {

    @Override
    public Job create(@NonNull String tag) {

        switch (tag) {
            case HotTagsSyncJob.TAG:
                return new HotTagsSyncJob();
            case DailyNewsSyncJob.TAG:
                return new DailyNewsSyncJob();
            case UpdateWidgetSyncJob.TAG:
                return new UpdateWidgetSyncJob();
            default:
                return null;
        }
    }

}
