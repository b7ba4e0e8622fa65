/*
 * Migrates favourite articles in stages tracked by an integer in preferences: 0 is not started, 1
 * is URLs staged, and 2 is done. The first stage reads the url and update timestamp of each
 * favourite-category row from the old article table. It then writes them as url-to-timestamp pairs
 * into a staging preferences store. The second stage fetches each staged URL over HTTPS through
 * GraphQL and hands the response, with the saved timestamp, to
 * SectionUtils.proceedWithArticleResponse. It then removes that entry. Progress reaches 2 only
 * when every non-empty staged URL returned an article.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context
import android.database.Cursor
import android.text.TextUtils

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.GraphQLCommons
import fr.fentefen.lefigarov3.data.ArticleAbstractDatabaseHelper
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface

import org.json.JSONObject

class FavouriteMigrationWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        val progressMigration = applicationContext.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE).getInt("com.sport24.android.settings.favourite_migration", 0)
        // At progress 2 the worker does nothing.
        if (progressMigration < 2) {
            var migrationWorkCompleted = true
            val context = applicationContext
            // The first stage runs only when the application implements the database interface;
            // otherwise the worker goes straight to the second stage with whatever is already
            // staged.
            if (progressMigration == 0 && context is ArticleAbstractDatabaseHelper.ArticleDatabaseInterface) {
                val db = context.database.readableDatabase
                val urls = ArrayList<String>()
                val times = ArrayList<Long>()
                if (db != null) {
                    var cursor: Cursor? = null
                    try {
                        cursor = db.query(
                            "article",
                            arrayOf("url", "update_timestamp"),
                            "category_id = ?", arrayOf(CommonsBase.MAIN_FAVOURITE_CATEGORY_ID.toString()), null, null, null
                        )
                        // moveToFirst returns false on an empty result, so no rows are read.
                        if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                            while (!cursor.isAfterLast) {
                                urls.add(cursor.getString(0))
                                times.add(cursor.getLong(1))
                                cursor.moveToNext()
                            }
                        }
                    } catch (e: Exception) {
                        val applicationContext = applicationContext
                        if (applicationContext is LeFigaroApplicationInterface) {
                            applicationContext.handleException(e)
                        }
                    } finally {
                        cursor?.close()
                    }
                }
                val saveFavouritesSp = applicationContext.getSharedPreferences("com.sport24.android.favourite_migration", Context.MODE_PRIVATE)
                val editor = saveFavouritesSp.edit()
                // Clearing first makes this stage replace the staging store rather than merge into
                // it.
                editor.clear()
                var i = 0
                for (url in urls) {
                    // urls and times are filled in the same loop, so index i pairs each URL with
                    // its own timestamp.
                    editor.putLong(url, times[i])
                    i++
                }
                editor.commit()

                // Progress 1 is written even when the query threw, so the first stage does not run
                // again.
                applicationContext.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE)
                    .edit().putInt("com.sport24.android.settings.favourite_migration", 1).commit()
            }

            val saveFavouritesSp = applicationContext.getSharedPreferences("com.sport24.android.favourite_migration", Context.MODE_PRIVATE)
            val favourites = saveFavouritesSp.all
            val favouritesUrls = favourites.keys
            if (favouritesUrls.isNotEmpty()) {
                for (url in favouritesUrls) {
                    if (!TextUtils.isEmpty(url)) {
                        val urlEscaped = JSONObject.quote(url.replace("http://", "https://"))
                        val service = GraphQLRestClient.getRestGraphQL()
                        val variables = String.format(GraphQLCommons.ARTICLE_CALL_URL_VARIABLES, urlEscaped)
                        val response = service.getGraphQLArticleUrl(variables).execute()

                        // A missing article leaves the URL staged and keeps progress below 2, so a
                        // later run tries it again.
                        if (response.body()?.data?.resource?.article != null) {
                            SectionUtils.proceedWithArticleResponse(applicationContext, response.body(), null, url, saveFavouritesSp.getLong(url, 0))
                            // A synchronous commit removes the entry before the next request, so a
                            // finished URL is not fetched again.
                            saveFavouritesSp.edit().remove(url).commit()
                            try {
                                // Pauses one second after each migrated article before the next
                                // request.
                                Thread.sleep(1000)
                            } catch (e: Exception) {
                            }
                        } else {
                            migrationWorkCompleted = false
                        }
                    }
                }
            }
            if (migrationWorkCompleted) {
                applicationContext.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE).edit().putInt("com.sport24.android.settings.favourite_migration", 2).commit()
            }
        }

        // Success is reported even when some URLs failed; retrying depends on the job being
        // enqueued again.
        return Result.success()
    }

    companion object {
        fun scheduleWork() {
            val migrationRequest = OneTimeWorkRequest.Builder(FavouriteMigrationWorker::class.java).build()
            WorkManager.getInstance().enqueue(migrationRequest)
        }
    }
}
