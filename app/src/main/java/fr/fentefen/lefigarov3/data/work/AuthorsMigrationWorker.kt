/*
 * Runs as a one-time WorkManager job that moves saved author ids from an old preferences store
 * into a new one. Every key of the old store is sent as a JSON array to a GraphQL call. Each
 * returned author is written as an id-to-name pair and subscribed to its push topic. A settings
 * flag marks completion so that later runs return at once. The flag is set, and the old store
 * cleared, only when the call succeeded or there was nothing to migrate.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.GraphQLCommons
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.BaseDownloadService
import fr.fentefen.lefigarov3.data.model.graphql.Author

class AuthorsMigrationWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        val sharedPreferencesSettings = applicationContext.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
        // A set flag means an earlier run finished, so nothing is redone.
        if (sharedPreferencesSettings.getBoolean("com.sport24.android.settings.authors_migration", false)) return Result.success()

        var isMigrationFinished = false
        val sharedPreferencesAuthors = applicationContext.getSharedPreferences("com.sport24.android.author_save", Context.MODE_PRIVATE)
        val authorIds: Set<String> = sharedPreferencesAuthors.all.keys
        if (authorIds.isNotEmpty()) {
            val service = GraphQLRestClient.getRestGraphQL()
            // Gson turns the key set into a JSON array, for example ["12","34"], which is then
            // formatted into the variables template.
            val variables = String.format(GraphQLCommons.AUTHORS_MIGRATION_CALL_VARIABLES, CommonsLowerBase.sGson.toJson(authorIds))
            val response = service.getAuthorsMigration(variables).execute()
            if (response.isSuccessful && response.body() != null) {
                val authors: List<Author> = response.body()!!.authors
                val sharedPreferencesAuthorsNew = applicationContext.getSharedPreferences("com.sport24.android.author_save_new", Context.MODE_PRIVATE)
                val authorsEditor = sharedPreferencesAuthorsNew.edit()
                for (author in authors) {
                    authorsEditor.putString(author.id, author.name)
                    // The push topic name is the authors prefix followed by the author id.
                    BaseDownloadService.subscribePush(applicationContext, CommonsBase.GCM_PREFIX_AUTHORS + author.id, true)
                }
                authorsEditor.apply()
                isMigrationFinished = true
            }
        } else isMigrationFinished = true

        if (isMigrationFinished) {
            sharedPreferencesSettings.edit().putBoolean("com.sport24.android.settings.authors_migration", true).apply()
            sharedPreferencesAuthors.edit().clear().apply()
        }

        // A failed or empty response leaves the flag and the old store as they were, yet the job
        // still reports success. WorkManager does not retry it, so the migration runs again only
        // if the job is enqueued again.
        return Result.success()
    }

    companion object {
        fun scheduleWork() {
            val migrationRequest = OneTimeWorkRequest.Builder(AuthorsMigrationWorker::class.java).build()
            WorkManager.getInstance().enqueue(migrationRequest)
        }
    }
}
