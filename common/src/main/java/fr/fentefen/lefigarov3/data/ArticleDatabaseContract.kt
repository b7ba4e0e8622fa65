/*
 * Defines the content provider contract: one authority, a base content URI, path constants, and
 * one nested object per table. Each nested object holds its content URI, MIME types, table name,
 * column names and helpers that build or read URIs. Each CREATE_UPDATE_TABLE lists column name and
 * SQL type pairs, and _ID is in none of them. Builders and readers are paired by path segment
 * index: segment 0 is the table path, and segment 1 is an id or a sub-path. In a sub-path URI,
 * segment 2 holds the value. A URI given to a reader needs that many segments, or indexing
 * pathSegments throws.
 */
package fr.fentefen.lefigarov3.data

import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri

/**
 * Based on the database(instead to other class) some aux methods to associate values
 *
 */
object ArticleDatabaseContract {


    // The "Content authority" is a name for the entire content provider, similar to the
    // relationship between a domain name and its website.
    const val CONTENT_AUTHORITY = "com.sport24.android_graphql"

    // Use CONTENT_AUTHORITY to create the base of all URI's which apps will use to contact
    // the content provider.
    val BASE_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY")
    // Possible paths (appended to base content URI for possible URI's)
    const val PATH_CATEGORY = "category"
    const val PATH_SECTION = "section"
    const val PATH_ARTICLE = "article"
    /**
     * PATH_ARTICLE_URL is appended under the article path, not to the base URI, by
     * ArticleEntry.buildArticleUrl.
     */
    const val PATH_ARTICLE_URL = "article_url"
    const val PATH_SAVED_CATEGORY = "saved_category"
    const val PATH_SAVED_CATEGORY_RELATION = "saved_category_relation"


    /**
     * Defines the contents of the category table
     */
    object CategoryEntry {

        val CONTENT_URI: Uri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY).build()

        /**
         * CONTENT_TYPE marks a cursor of many rows and CONTENT_ITEM_TYPE a single row, e.g.
         * vnd.android.cursor.dir/ followed by the authority and /category.
         */
        const val CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_CATEGORY
        const val CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_CATEGORY

        const val TABLE_NAME = "category"

        const val _ID = "_id"
        const val COLUMN_SERVER_ID = "server_id"
        const val COLUMN_NAME = "name"
        const val COLUMN_POSITION = "position"
        const val COLUMN_URL = "url"
        const val COLUMN_RANKING_TYPE = "ranking_type"
        const val COLUMN_CHOSEN = "chosen"
        const val COLUMN_USER_POSITION = "user_position"
        const val COLUMN_IS_VISIBLE = "is_visible"
        const val COLUMN_IS_MA_UNE = "is_ma_une"
        const val COLUMN_IS_TOPIC = "is_topic"
        const val COLUMN_DOMAIN = "domain"
        const val COLUMN_PUSH_SUBSCRIBE = "push_subscribe"
        const val COLUMN_UPDATE_TIMESTAMP = "update_timestamp"
        const val COLUMN_DATE_UPDATED = "date_updated"

        /**
         * Column name and SQL type pairs for the category table. server_id is the only entry
         * without NOT NULL, so it may hold null, while every other column falls back to its
         * default.
         */
        val CREATE_UPDATE_TABLE = arrayOf(
                arrayOf(COLUMN_SERVER_ID, "TEXT DEFAULT ''"),
                arrayOf(COLUMN_NAME, "TEXT NOT NULL DEFAULT ''"),
                arrayOf(COLUMN_POSITION, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_URL, "TEXT NOT NULL DEFAULT ''"),
                arrayOf(COLUMN_RANKING_TYPE, "TEXT NOT NULL DEFAULT ''"),
                arrayOf(COLUMN_CHOSEN, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_USER_POSITION, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_IS_VISIBLE, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_IS_MA_UNE, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_IS_TOPIC, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_DOMAIN, "TEXT NOT NULL DEFAULT ''"),
                arrayOf(COLUMN_PUSH_SUBSCRIBE, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_UPDATE_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_DATE_UPDATED, "INTEGER NOT NULL DEFAULT 0")
        )

        /**
         * ContentUris.withAppendedId adds the numeric row id as the second segment, e.g. id 7
         * gives category/7.
         */
        fun buildCategoryUri(id: Long): Uri {
            return ContentUris.withAppendedId(CONTENT_URI, id)
        }
    }

    object SectionEntry {

        /**
         * Same shape as CategoryEntry: section/<id> for single rows.
         */
        val CONTENT_URI: Uri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SECTION).build()

        const val CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_SECTION
        const val CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_SECTION

        const val TABLE_NAME = "section"

        const val _ID = "_id"
        const val COLUMN_POSITION = "position"
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_UPDATE_TIMESTAMP = "update_timestamp"
        const val COLUMN_IS_NOT_ACTIVE = "is_not_active"
        const val COLUMN_IS_NEWS = "is_news"
        const val COLUMN_ARTICLE_IDS = "article_ids"
        const val COLUMN_JSON_DATA = "json_data"
        /**
         * The column is named json_type even though the constant is COLUMN_TYPE, unlike
         * ArticleEntry where the column is type.
         */
        const val COLUMN_TYPE = "json_type"

        /**
         * Section rows refer to a category through category_id as an INTEGER; article_ids and
         * json_data are plain text columns.
         */
        val CREATE_UPDATE_TABLE = arrayOf(
                arrayOf(COLUMN_POSITION, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_CATEGORY_ID, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_UPDATE_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_IS_NOT_ACTIVE, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_IS_NEWS, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_ARTICLE_IDS, "TEXT NOT NULL DEFAULT ''"),
                arrayOf(COLUMN_JSON_DATA, "TEXT NOT NULL DEFAULT ''"),
                arrayOf(COLUMN_TYPE, "TEXT NOT NULL DEFAULT ''")
        )

        /**
         * Reads segment 2 of a URI made by buildSectionCategory: section/category/5 gives the
         * string "5", which callers must convert if they need a number.
         */
        fun getCategoryFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }

        fun buildSectionUri(id: Long): Uri {
            return ContentUris.withAppendedId(CONTENT_URI, id)
        }

        /**
         * Nests the category path under section, so the result has three segments rather than the
         * two from buildSectionUri.
         */
        fun buildSectionCategory(categoryId: Long): Uri {
            return CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY).appendPath(categoryId.toString()).build()
        }
    }

    /**
     * Defines columns relevant only for the news content table
     */
    object ArticleEntry {

        /**
         * Base for three URI shapes: article/<id>, article/article_url/<url> and
         * article/category/<id>.
         */
        val CONTENT_URI: Uri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE).build()

        const val CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_ARTICLE
        const val CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_ARTICLE

        const val TABLE_NAME = "article"

        const val _ID = "_id"
        const val COLUMN_TYPE = "type"
        const val COLUMN_TITLE = "title"
        const val COLUMN_SUB_TITLE = "sub_title"
        const val COLUMN_MODIFIED_TIMESTAMP = "modified_timestamp"

        const val COLUMN_FAVOURITE_TIMESTAMP = "favourite_timestamp"
        const val COLUMN_IS_READ = "is_read"
        const val COLUMN_IS_FULLY_READ = "is_fully_read"
        const val COLUMN_LAST_ACCESS_TIMESTAMP = "last_access_timestamp"
        const val COLUMN_URL = "url"
        const val COLUMN_MAIN_SECTION = "main_section"
        /**
         * COLUMN_SECTIONS and the WEAR_ constants below are not part of CREATE_UPDATE_TABLE, so
         * that array does not declare them.
         */
        const val COLUMN_SECTIONS = "section"
        const val COLUMN_ADD_ID = "add_id"
        const val COLUMN_ARTICLE_BASE = "article_base"
        const val COLUMN_JSON_DATA = "json_data"

        const val WEAR_COLUMN_CATEGORY_ID = "category_id"
        const val WEAR_COLUMN_POSITION = "position"
        const val WEAR_COLUMN_UPDATE_TIMESTAMP = "update_timestamp"
        const val WEAR_COLUMN_DATE_CREATED = "date_created"
        const val WEAR_COLUMN_DEFAULT_IMAGE = "default_image"
        const val WEAR_COLUMN_RESTRICTED = "restricted"
        const val WEAR_COLUMN_TEXT = "text"
        const val WEAR_COLUMN_IMAGES = "images"

        val CREATE_UPDATE_TABLE: Array<Array<String>> = arrayOf(
                arrayOf(COLUMN_TYPE, "TEXT NOT NULL DEFAULT ''"),
                arrayOf(COLUMN_TITLE, "TEXT NOT NULL DEFAULT ''"),
                arrayOf(COLUMN_SUB_TITLE, "TEXT NOT NULL DEFAULT ''"),
                arrayOf(COLUMN_MODIFIED_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_FAVOURITE_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_IS_READ, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_IS_FULLY_READ, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_LAST_ACCESS_TIMESTAMP, "INTEGER NOT NULL DEFAULT 0"),
                arrayOf(COLUMN_URL, "TEXT NOT NULL DEFAULT ''"),
                arrayOf(COLUMN_MAIN_SECTION, "TEXT NOT NULL DEFAULT ''"),
                arrayOf(COLUMN_ADD_ID, "TEXT NOT NULL DEFAULT ''"),
                arrayOf(COLUMN_ARTICLE_BASE, "TEXT NOT NULL DEFAULT ''"),
                arrayOf(COLUMN_JSON_DATA, "TEXT NOT NULL DEFAULT ''")
        )

        /**
         * Pairs with buildWearArticleCategory; on article/category/3 it returns "3".
         */
        fun getWearCategoryFromUri(uri: Uri): String? {
            return uri.pathSegments[2]
        }

        /**
         * The id is a String appended as one segment; appendPath encodes it, so characters such as
         * '/' do not add segments.
         */
        fun buildArticleUri(id: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(id).build()
        }

        /**
         * Returns segment 1, the id given to buildArticleUri; on an article_url or category URI
         * this returns the sub-path name instead.
         */
        fun getArticleFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        /**
         * Returns the url passed to buildArticleUrl, decoded back by pathSegments.
         */
        fun getUrlFromUri(uri: Uri): String? {
            return uri.pathSegments[2]
        }

        /**
         * The whole url becomes a single encoded segment, so a url that contains slashes still
         * sits at index 2 for getUrlFromUri.
         */
        fun buildArticleUrl(url: String?): Uri {
            return CONTENT_URI.buildUpon().appendPath(PATH_ARTICLE_URL).appendPath(url).build()
        }

        fun buildWearArticleCategory(categoryId: Long): Uri {
            // Index 2 of the result is what getWearCategoryFromUri returns.
            return CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY).appendPath(categoryId.toString()).build()
        }
    }

    /**
     * Saved category ids are Strings, unlike category and section ids, so its URIs are built with
     * appendPath rather than ContentUris.
     */
    object SavedCategoryEntry {

        val CONTENT_URI: Uri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SAVED_CATEGORY).build()

        const val CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_SAVED_CATEGORY
        const val CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_SAVED_CATEGORY

        const val TABLE_NAME = "saved_category"

        const val _ID = "_id"
        const val COLUMN_TYPE = "type"
        const val COLUMN_IMAGE = "image"

        val CREATE_UPDATE_TABLE: Array<Array<String>> = arrayOf(
                arrayOf(COLUMN_TYPE, "TEXT NOT NULL DEFAULT ''"),
                arrayOf(COLUMN_IMAGE, "TEXT NOT NULL DEFAULT ''")
        )


        fun buildSavedCategoryUri(id: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(id).build()
        }

        /**
         * Reads segment 1, the id passed to buildSavedCategoryUri.
         */
        fun getSavedCategoryFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }
    }

    object SavedCategoryRelationEntry {

        val CONTENT_URI: Uri = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SAVED_CATEGORY_RELATION).build()

        const val CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_SAVED_CATEGORY_RELATION
        const val CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_SAVED_CATEGORY_RELATION

        const val TABLE_NAME = "saved_category_relation"

        const val _ID = "_id"
        const val COLUMN_SAVED_CATEGORY_ID = "saved_category_id"
        const val COLUMN_ARTICLE_ID = "article_id"

        /**
         * Both ids are stored as TEXT, matching the String argument of buildSavedCategory.
         */
        val CREATE_UPDATE_TABLE: Array<Array<String>> = arrayOf(
                arrayOf(COLUMN_ARTICLE_ID, "TEXT NOT NULL DEFAULT ''"),
                arrayOf(COLUMN_SAVED_CATEGORY_ID, "TEXT NOT NULL DEFAULT ''")
        )

        /**
         * Uses index 2, unlike SavedCategoryEntry.getSavedCategoryFromUri, because
         * buildSavedCategory nests saved_category under saved_category_relation:
         * saved_category_relation/saved_category/abc gives "abc".
         */
        fun getSavedCategoryFromUri(uri: Uri): String {
            return uri.pathSegments[2]
        }

        /**
         * Takes a numeric row id, while buildSavedCategory below takes the String saved category
         * id.
         */
        fun buildSavedCategoryRelationUri(id: Long): Uri {
            return ContentUris.withAppendedId(CONTENT_URI, id)
        }

        /**
         * Builds the URI that getSavedCategoryFromUri reads back.
         */
        fun buildSavedCategory(savedCategoryId: String): Uri {
            return CONTENT_URI.buildUpon().appendPath(PATH_SAVED_CATEGORY).appendPath(savedCategoryId).build()
        }
    }
}
