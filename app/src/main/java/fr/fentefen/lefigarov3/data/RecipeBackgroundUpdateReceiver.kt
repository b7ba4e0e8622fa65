/*
 * Posts a notification for a saved recipe timer when a broadcast carries RECIPE_SHOW_ALARM as its
 * Intent.EXTRA_TEXT int extra, together with a non-empty article_id string. It reads the timer
 * saved as JSON in private shared preferences and parses it with the shared Gson instance into a
 * RecipeTimer. It goes on only if the timer's id equals article_id and its url is non-empty.
 * Tapping the notification opens MainDeeplinkActivity with ACTION_VIEW on that url.
 */
package fr.fentefen.lefigarov3.data

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import fr.fentefen.base.R
import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.data.model.graphql.RecipeTimer
import fr.fentefen.lefigarov3.ui.activities.MainDeeplinkActivity
import fr.fentefen.lefigarov3.utils.UtilsBase

class RecipeBackgroundUpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing extra yields the default -1, which never equals RECIPE_SHOW_ALARM (1), so such
        // broadcasts do nothing.
        val recipeMessage = intent?.getIntExtra(Intent.EXTRA_TEXT, -1)

        if (recipeMessage != null && recipeMessage == RECIPE_SHOW_ALARM) {
            val articleId = intent?.getStringExtra("article_id")
            if (context != null) {
                if (articleId != null && articleId.isNotEmpty()) {
                    // Check saved recipe
                    val sharedPrefs = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                    // Only one timer is kept under this key; a null or empty value means no timer
                    // is saved and nothing is posted.
                    val recipeJSON = sharedPrefs.getString("com.sport24.android.settings.recipe_timer", null)
                    if (recipeJSON != null && recipeJSON.isNotEmpty()) {
                        try {
                            val recipeTimer = CommonsLowerBase.sGson.fromJson(recipeJSON, RecipeTimer::class.java)
                            // An alarm whose article_id differs from the saved timer's id posts
                            // nothing, so only the timer currently saved can notify.
                            if (recipeTimer != null && recipeTimer.id == articleId && recipeTimer.url.isNotEmpty()) {
                                val notificationManager = NotificationManagerCompat.from(context)
                                val notifyIntent = Intent(context, MainDeeplinkActivity::class.java)
                                notifyIntent.action = Intent.ACTION_VIEW
                                notifyIntent.data = Uri.parse(recipeTimer.url)
                                // The url hash is used as both the notification id and the
                                // PendingIntent request code, so a second alarm for the same url
                                // replaces the earlier notification instead of adding one.
                                val notificationId = recipeTimer.url.hashCode()
                                val pendingIntent = PendingIntent.getActivity(context, notificationId, notifyIntent,
                                        PendingIntent.FLAG_IMMUTABLE)
                                // For example, title "Tarte" and step "Cuisson" give "Tarte -
                                // Cuisson"; a null or empty step leaves just the title.
                                val msg: CharSequence = if (recipeTimer.step.isNullOrEmpty()) {
                                    recipeTimer.title
                                } else {
                                    recipeTimer.title + " - " + recipeTimer.step
                                }
                                val notificationBuilder = NotificationCompat.Builder(context, "news_channel_notifications")
                                        .setSmallIcon(R.drawable.notification_icon)
                                        .setContentTitle(context.getString(R.string.app_name))
                                        .setStyle(NotificationCompat.BigTextStyle().bigText(msg))
                                        .setContentText(msg)
                                        .setAutoCancel(true)
                                        .setContentIntent(pendingIntent)
                                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                                        .setColor(UtilsBase.getColor(context.resources, R.color.main_color))
                                // Sound is attached only when UtilsBase.hasOreo() is false; from
                                // Android 8.0 the notification channel decides the sound.
                                if (!UtilsBase.hasOreo()) {
                                    notificationBuilder.setSound(Uri.parse("android.resource://com.sport24.android/" + R.raw.har))
                                }
                                notificationManager.notify(notificationId, notificationBuilder.build()) // use a unique ID
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val RECIPE_SHOW_ALARM = 1
    }
}
