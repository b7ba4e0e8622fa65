/*
 * Runs a home-screen widget that lists matches supplied by WidgetMatchesService and steps through
 * them with next and previous buttons. For each widget id, onUpdate binds the collection view to
 * the service through an intent carrying that id. It also points both buttons at broadcasts back
 * to this same class, and sets a click template that opens MatchActivity. onReceive turns those
 * two broadcasts into showNext or showPrevious on the widget named in the extra. onEnabled
 * schedules UpdateWidgetSyncJob when the first instance is placed.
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
import fr.fentefen.lefigarov3.data.scheduler.UpdateWidgetSyncJob;
import fr.fentefen.lefigarov3.ui.activities.MatchActivity;

public class WidgetMatchesProvider extends AppWidgetProvider {

    /**
     * Both strings are set on the button intents in onUpdate and matched in onReceive, so the two
     * places must agree; the intents name this class explicitly, so WidgetProvider's identical
     * next string reaches only the provider that built the intent.
     */
    private static final String NEXT_ACTION = "com.sport24.android.NEXT";
    private static final String PREVIOUS_ACTION = "com.sport24.android.PREVIOUS";

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        UpdateWidgetSyncJob.scheduleJob(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(NEXT_ACTION) || action.equals(PREVIOUS_ACTION)) {
            // A fresh RemoteViews carrying only the flip action, merged as a partial update into
            // the widget's views, which keep their adapter and buttons. The target widget comes
            // from the extra set in onUpdate, or INVALID_APPWIDGET_ID when it is missing.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_matches_layout);
            if (action.equals(NEXT_ACTION)) {
                remoteViews.showNext(R.id.widget_view);
            } else {
                remoteViews.showPrevious(R.id.widget_view);
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.partiallyUpdateAppWidget(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID), remoteViews);
        }
        // Called for every action, after any flip, so standard widget broadcasts still reach
        // onUpdate and onEnabled.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent remoteViewServiceIntent = new Intent(context, WidgetMatchesService.class);
            remoteViewServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intent equality ignores extras, so encoding the whole intent, widget id included, as
            // its data URI keeps two widgets' service intents distinct; without it the host could
            // give every widget the same factory.
            remoteViewServiceIntent.setData(Uri.parse(remoteViewServiceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews remoteViews = new RemoteViews("com.sport24.android", R.layout.widget_matches_layout);
            remoteViews.setRemoteAdapter(R.id.widget_view, remoteViewServiceIntent);
            Intent clickIntentNext = new Intent(context, getClass());
            clickIntentNext.setAction(NEXT_ACTION);
            clickIntentNext.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Next and previous share the widget id as request code but differ by action, so they
            // stay two separate PendingIntents, and those of two widgets don't replace each other.
            PendingIntent pendingIntentNext = PendingIntent.getBroadcast(context, appWidgetId, clickIntentNext, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_next, pendingIntentNext);
            Intent clickIntentPrevious = new Intent(context, getClass());
            clickIntentPrevious.setAction(PREVIOUS_ACTION);
            clickIntentPrevious.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent pendingIntentPrevious = PendingIntent.getBroadcast(context, appWidgetId, clickIntentPrevious, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_previous, pendingIntentPrevious);
            Intent viewIntent = new Intent(context, MatchActivity.class);
            // Mutable because each row adds its match extras through a fill-in intent, which an
            // immutable template would not accept.
            PendingIntent viewPendingIntent = PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setPendingIntentTemplate(R.id.widget_view, viewPendingIntent);
            // A full update, unlike the partial one in onReceive, replaces everything this widget
            // showed before.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
