package fr.fentefen.lefigarov3.data;

import android.content.Context;

/**
 * Manages a local database for news articles data.
 */
public class ArticleDatabaseHelper extends ArticleAbstractDatabaseHelper {

    private static final String DATABASE_RELEASE_NAME = "sport24.db";

    /**
     * Synchronized so that concurrent first calls build only one helper. Later calls return the
     * stored instance and ignore the context they pass.
     */
    public static synchronized ArticleAbstractDatabaseHelper getInstance(Context context) {
        if (ArticleAbstractDatabaseHelper.sInstance == null) {
            ArticleAbstractDatabaseHelper.sInstance = new ArticleDatabaseHelper(context);
        }
        return ArticleAbstractDatabaseHelper.sInstance;
    }

    /**
     * Constructor for {@link ArticleDatabaseHelper}.
     *
     * @param context to be used for this Helper.
     */
    private ArticleDatabaseHelper(Context context) {
        super(context, getDatabase());
    }

    /**
     * This name is handed to the parent constructor as the database to open.
     */
    protected static String getDatabase() {
        return DATABASE_RELEASE_NAME;
    }
}
