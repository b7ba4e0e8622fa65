/*
 * Receives messages from the wearable layer, decodes each payload as UTF-8 text, and dispatches on
 * the message path. The handled paths schedule a category download or a slideshow image fetch,
 * start ArticleDatabaseService with a url, or open ArticleActivity on a url. Any other path is
 * ignored.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Intent

import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService

import fr.fentefen.lefigarov3.data.ArticleDatabaseService
import fr.fentefen.lefigarov3.ui.activities.ArticleActivity

/**
 * Turns the watch's requests (its UtilityService's messages) into the phone's work; the phone's own
 * "/figaro_start/premium" is no request and is left alone.
 */
class WearListenerService : WearableListenerService() {
    override fun onMessageReceived(messageEvent: MessageEvent) {
        val payload = String(messageEvent.data, Charsets.UTF_8)
        // The download path needs a numeric payload, because toLong throws on anything else.
        when (messageEvent.path) {
            "/figaro_start/download" -> WearCategoryWorker.scheduleWork(payload.toLong())
            "/figaro_start/diaporama" -> WearDiaporamaImageWorker.scheduleWork(payload)
            "/figaro_start/favourites" -> applicationContext.startService(
                Intent(applicationContext, ArticleDatabaseService::class.java).putExtra(Intent.EXTRA_TEXT, 30).putExtra("url", payload)
            )
            "/figaro_start/article" -> startActivity(
                Intent(applicationContext, ArticleActivity::class.java).putExtra("article_url", payload).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
