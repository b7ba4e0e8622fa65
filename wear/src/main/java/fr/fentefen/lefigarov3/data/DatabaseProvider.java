/*
 * Exposes the article table through three URI shapes: the whole table, one article by id, and the
 * articles of one category. query builds the WHERE clause from the matched shape and registers the
 * cursor for change notification on the request URI. insert, bulkInsert, update and delete work
 * only on the whole-table URI and notify its observers. The database comes from the DatabaseHelper
 * singleton, which ListenerService also writes to directly.
 */
package fr.fentefen.lefigarov3.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DatabaseProvider extends ContentProvider {

    private static final UriMatcher URI_MATCHER = buildUriMatcher();
    private static final int ARTICLE = 200;
    private static final int ARTICLE_ID = 201;
    private static final int ARTICLE_WITH_CATEGORY = 202;

    private DatabaseHelper mOpenHelper;

    /**
     * The "#" pattern accepts only digits, so article/category/12 matches ARTICLE_WITH_CATEGORY.
     * The "*" pattern accepts any single segment, so article/category alone matches ARTICLE_ID
     * with the id "category", and article/category/abc matches nothing.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = ArticleDatabaseContract.CONTENT_AUTHORITY;
        final String path = ArticleDatabaseContract.PATH_ARTICLE;
        matcher.addURI(authority, path, ARTICLE); // article
        matcher.addURI(authority, path + "/category/#", ARTICLE_WITH_CATEGORY);
        matcher.addURI(authority, path + "/*", ARTICLE_ID); // article/some-article-id

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Returning true only stores the helper; the database file is opened lazily on the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = DatabaseHelper.getInstance(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final Cursor cursor;
        switch (URI_MATCHER.match(uri)) {
            // Only this shape passes the caller's selection through; the other two shapes replace
            // it with their own filter and ignore the caller's selection and arguments.
            case ARTICLE:
                cursor = mOpenHelper.getReadableDatabase().query(
                        "article",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            case ARTICLE_ID:
                // The id segment is bound as a query argument and compared against the text _id
                // column.
                String articleId = ArticleDatabaseContract.ArticleEntry.INSTANCE.getArticleFromUri(uri);
                cursor = mOpenHelper.getReadableDatabase().query(
                        "article",
                        projection,
                        "_id = ?",
                        new String[]{articleId},
                        null,
                        null,
                        sortOrder);
                break;
            case ARTICLE_WITH_CATEGORY:
                final String categoryId = ArticleDatabaseContract.ArticleEntry.INSTANCE.getWearCategoryFromUri(uri);
                cursor = mOpenHelper.getReadableDatabase().query(
                        "article",
                        projection,
                        "category_id = '" + categoryId + "'",
                        null,
                        null,
                        null,
                        sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Ties the cursor to the request URI, so a later notifyChange on that URI reaches the
        // cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case ARTICLE:
                return ArticleDatabaseContract.ArticleEntry.CONTENT_TYPE;

            case ARTICLE_ID:
                return ArticleDatabaseContract.ArticleEntry.CONTENT_ITEM_TYPE;

            // A category yields several rows, so it reports the same directory type as the whole
            // table.
            case ARTICLE_WITH_CATEGORY:
                return ArticleDatabaseContract.ArticleEntry.CONTENT_TYPE;
        }

        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Uri returnUri;

        switch (URI_MATCHER.match(uri)) {
            case ARTICLE:
                // A return of -1 means the insert failed. The returned URI is built from SQLite's
                // numeric row id, not from the _id column value.
                long row = db.insert("article", null, values);
                if (row > 0) {
                    returnUri = ArticleDatabaseContract.ArticleEntry.INSTANCE.buildArticleUri(String.valueOf(row));
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        switch (URI_MATCHER.match(uri)) {
            case ARTICLE:
                int returnCount = 0;
                db.beginTransaction();
                try {
                    for (ContentValues value: values) {
                        long _id = db.insert("article", null, value);
                        if (_id != -1) {
                            ++returnCount;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);

                return returnCount;
            default:
                return super.bulkInsert(uri, values);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int rowsDeleted;

        switch (URI_MATCHER.match(uri)) {
            case ARTICLE:
                rowsDeleted = db.delete("article", selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // A null selection deletes every row, so observers are notified in that case even when the
        // table was already empty; otherwise they are notified only when rows were removed.
        if (selection == null || rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int rowsUpdated;

        switch (URI_MATCHER.match(uri)) {
            case ARTICLE:
                rowsUpdated = db.update("article", values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Observers are notified only when at least one row changed.
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }
}
