/*
 * Schedules the app's periodic background work and turns a broadcast into a widget refresh.
 * setupUpdate schedules the widget job, creates both sets of notification channels through
 * UtilsBase, then schedules the daily news job.
 */
package fr.fentefen.lefigarov3.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.fentefen.lefigarov3.data.scheduler.DailyNewsSyncJob;
import fr.fentefen.lefigarov3.data.scheduler.HotTagsSyncJob;
import fr.fentefen.lefigarov3.data.scheduler.UpdateWidgetSyncJob;
import fr.fentefen.lefigarov3.utils.UtilsBase;

public class BackgroundUpdateReceiver extends BroadcastReceiver {

    public static final int BROADCAST_WIDGET_UPDATE = 2;

    public static void setupUpdate(Context context) {
        setupWidgetUpdate(context);
        UtilsBase.setupNotificationsChannels(context);
        UtilsBase.setupMatchNotificationsChannels(context);
        DailyNewsSyncJob.scheduleJob(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without this extra reads as -1, which matches no case, so it is ignored.
        int type = intent.getIntExtra(Intent.EXTRA_TEXT, -1);
        switch (type) {
            case BROADCAST_WIDGET_UPDATE:
                UpdateWidgetSyncJob.scheduleJob(context);
                break;
        }
    }

    public static void setupTagsUpdate() {
        HotTagsSyncJob.scheduleJob();
    }

    public static void setupWidgetUpdate(Context context) {
        UpdateWidgetSyncJob.scheduleJob(context);
    }
}
