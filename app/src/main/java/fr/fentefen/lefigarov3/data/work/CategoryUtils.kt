/*
 * Stores the parts of a configuration response. Policy keys go into a preferences store. Sections
 * are merged into the local category table and indexed with Firebase App Indexing. Default ranking
 * types go into static fields and are saved. Events are filtered into a shared map and saved as
 * JSON. proceedWithConfiguration is the entry point and calls proceedWithCategories only when
 * sections are present.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils

import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.Indexable

import fr.fentefen.lefigarov3.ArticleCommons
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.GraphQLCategories
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseInterface
import fr.fentefen.lefigarov3.data.model.graphql.Category
import fr.fentefen.lefigarov3.data.model.graphql.helper.ConfigurationResponse
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface
import fr.fentefen.lefigarov3.utils.ArticleUtils
import fr.fentefen.lefigarov3.utils.UtilsBase

object CategoryUtils {
    /**
     * Writes categories in one transaction: every row is stamped with the same timestamp, and
     * older-stamped rows below the MAIN_HP id are then deleted.
     */
    private fun proceedWithCategories(context: Context, categories: MutableList<Category>) {
        val timestamp = System.currentTimeMillis()
        // If opening the database throws, the error is reported and the method returns. If the
        // application lacks the interface, db is null, every database call below is skipped, and
        // indexing and notification still run.
        val db: SQLiteDatabase? = try {
            val applicationContext = context.applicationContext
            if (applicationContext is GraphQLDatabaseInterface) {
                applicationContext.graphQLDatabase.writableDatabase
            } else {
                null
            }
        } catch (e: Exception) {
            val applicationContext = context.applicationContext
            if (applicationContext is LeFigaroApplicationInterface) {
                applicationContext.handleException(e)
            }
            return
        }

        val categoriesValues = ArrayList<ContentValues>()
        val firebaseIndexes = ArrayList<Indexable>()
        for (i in categories.indices) {
            val category = categories[i]
            // The shared timestamp marks each row written in this pass, and the delete below
            // relies on it to find stale rows.
            category.updateTimestamp = timestamp
            val existedCategory = ArticleUtils.getGraphQLCategory(context, category.id)
            // Copying isChosen, userPosition and dateUpdated from the stored row keeps the user's
            // choices through the replacing insert.
            if (existedCategory != null) {
                category.isChosen = existedCategory.isChosen
                category.userPosition = existedCategory.userPosition
                category.dateUpdated = existedCategory.dateUpdated
            }
            categoriesValues.add(category.contentValues)

            if (!TextUtils.isEmpty(category.name)) {
                val index = Indexable.Builder()
                        .setUrl("http://news.example/section/" + category.id)
                        .setName(category.name)
                        .build()
                firebaseIndexes.add(index)
            }
        }

        try {
            db?.beginTransaction()
            for (cv in categoriesValues) {
                db?.insertWithOnConflict("category", "_id", cv, SQLiteDatabase.CONFLICT_REPLACE)
            }
            // Example: with a timestamp of 1000 and MAIN_HP at 500, a row stamped 900 with _id 42
            // is deleted, while any row with _id 500 or more survives whatever its stamp.
            db?.delete("category", "update_timestamp != ? AND _id < ?",
                    arrayOf(timestamp.toString(), GraphQLCategories.MAIN_HP.toString()))
            db?.setTransactionSuccessful()

            // Indexing sits inside the try, so a failure is reported and endTransaction still
            // runs.
            FirebaseAppIndex.getInstance(context).update(*firebaseIndexes.toTypedArray())
        } catch (e: Exception) {
            val applicationContext = context.applicationContext
            if (applicationContext is LeFigaroApplicationInterface) {
                applicationContext.handleException(e)
            }
        } finally {
            db?.endTransaction()
        }

        // This empties the caller's list too, so config.sections is empty after the call.
        categories.clear()
        categoriesValues.clear()
        context.contentResolver.notifyChange(ArticleDatabaseContract.CategoryEntry.CONTENT_URI, null)
    }

    fun proceedWithConfiguration(context: Context, config: ConfigurationResponse?) {
        // A null config does nothing.
        config?.apply {
            if (config.policyKeys != null) {
                val settingsPreferences = context.getSharedPreferences("com.sport24.android.policy_keys", Context.MODE_PRIVATE)
                val editor = settingsPreferences.edit()
                for (key in config.policyKeys!!.keys) {
                    editor.putString(key, config.policyKeys!![key])
                }
                editor.apply()
            }
            if (config.sections != null) proceedWithCategories(context, config.sections!!)
            if (config.rankingTypes != null) {
                CommonsBase.TOPIC_DEFAULT_RANKING_TYPE = config.rankingTypes!!.defaultTopicRankingType
                CommonsBase.SECTION_DEFAULT_RANKING_TYPE = config.rankingTypes!!.defaultSectionRankingType
                UtilsBase.saveDefaultRankingTypes(context)
            }
            if (config.events != null) {
                // The map is rebuilt from scratch and keyed by topic, so a later valid event with
                // the same topic overwrites an earlier one.
                ArticleCommons.sEvents.clear()
                for (event in config.events!!) {
                    event.formatDate()
                    if (event.isValid) ArticleCommons.sEvents[event.topic] = event
                }
                val appSettings = context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
                // commit writes synchronously, unlike the apply calls above.
                appSettings.edit().putString("com.sport24.android.settings.events_data", CommonsLowerBase.sGson.toJson(ArticleCommons.sEvents)).commit()
            }
        }
    }

}
