/*
 * Base for article widgets whose subclasses supply a type number and a layout; the type decides
 * which controls get wired. onUpdate binds each widget's collection to WidgetService with the
 * widget id and type. Types 0 and 1 get an update button broadcasting to BackgroundUpdateReceiver,
 * and types 2 and 3 get a next button broadcasting back to the subclass. Rows of every type open
 * ArticleActivity through one click template. onReceive applies showNext for types 2 and 3, and
 * onEnabled schedules UpdateWidgetSyncJob.
 */
package fr.fentefen.lefigarov3.data.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.BackgroundUpdateReceiver;
import fr.fentefen.lefigarov3.data.scheduler.UpdateWidgetSyncJob;
import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;

public abstract class WidgetProvider extends AppWidgetProvider {

    /**
     * Same string as WidgetMatchesProvider's, but the button intent names getClass() explicitly,
     * so only the subclass that wired it receives it.
     */
    private static final String NEXT_ACTION = "com.sport24.android.NEXT";

    /**
     * Types 0 and 1 get an update button, 2 and 3 a next button; the value also reaches
     * WidgetService as widget_type.
     */
    public abstract int getWidgetType();

    public abstract int getWidgetLayout();

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        UpdateWidgetSyncJob.scheduleJob(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Types 0 and 1 have no next button, so the broadcast is ignored for them.
        if (action.equals(NEXT_ACTION) && (getWidgetType() == 2 || getWidgetType() == 3)) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getWidgetLayout());
            remoteViews.showNext(R.id.widget_view);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.partiallyUpdateAppWidget(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID), remoteViews);
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent remoteViewServiceIntent = new Intent(context, WidgetService.class);
            remoteViewServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            remoteViewServiceIntent.putExtra("widget_type", getWidgetType());
            // Set after both extras, so the URI also encodes the type, and widgets differing by id
            // or type keep separate factories.
            remoteViewServiceIntent.setData(Uri.parse(remoteViewServiceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews remoteViews = new RemoteViews("com.sport24.android", getWidgetLayout());
            remoteViews.setRemoteAdapter(R.id.widget_view, remoteViewServiceIntent);
            if (getWidgetType() == 1 || getWidgetType() == 0) {
                Intent clickIntentUpdate = new Intent(context, BackgroundUpdateReceiver.class);
                clickIntentUpdate.putExtra(Intent.EXTRA_TEXT, BackgroundUpdateReceiver.BROADCAST_WIDGET_UPDATE);
                // Fixed request code 2 and no per-widget data, so all type 0 and 1 widgets share
                // one PendingIntent, its extra refreshed by FLAG_UPDATE_CURRENT.
                PendingIntent pendingIntentUpdate = PendingIntent.getBroadcast(context, 2, clickIntentUpdate, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.widget_update, pendingIntentUpdate);
            }
            if (getWidgetType() == 2 || getWidgetType() == 3) {
                Intent clickIntent = new Intent(context, getClass());
                clickIntent.setAction(NEXT_ACTION);
                clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // The widget id as request code gives each widget's next button its own
                // PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, clickIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.widget_next, pendingIntent);
            }
            Intent viewIntent = new Intent(context, ArticleActivity.class);
            // Mutable so rows can add extras through fill-in intents; targeting ArticleActivity
            // keeps it apart from the match widget's template despite the shared request code 0.
            PendingIntent viewPendingIntent = PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setPendingIntentTemplate(R.id.widget_view, viewPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }
}
