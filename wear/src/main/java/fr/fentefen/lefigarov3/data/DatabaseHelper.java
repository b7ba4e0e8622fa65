/*
 * Keeps one SQLiteOpenHelper per process for the figaro_ql.db file, which holds a single article
 * table. getInstance creates the helper lazily under a class lock. The framework calls onCreate
 * the first time the database is opened, and calls onUpgrade when the stored version is lower than
 * 2. An upgrade discards every row and rebuilds the table and its position index.
 */
package fr.fentefen.lefigarov3.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_RELEASE_NAME = "figaro_ql.db";
    private static DatabaseHelper sInstance;

    private DatabaseHelper(Context context) {
        super(context, getDatabase(), null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper; the context from the
     * first call is the one kept for the life of the process.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context);
        }

        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The drop makes this method safe to rerun on an existing database, which is what
        // onUpgrade relies on after its own drop.
        db.execSQL("DROP TABLE IF EXISTS article");
        db.execSQL("CREATE TABLE article (" +
                "_id  TEXT PRIMARY KEY," +
                "url TEXT NOT NULL DEFAULT ''," +
                "title TEXT NOT NULL DEFAULT '', " +
                "sub_title TEXT NOT NULL DEFAULT '', " +
                "default_image TEXT DEFAULT '', " +
                "text TEXT DEFAULT '', " +
                "images TEXT DEFAULT '', " +
                "date_created INTEGER NOT NULL DEFAULT 0, " +
                "restricted INTEGER NOT NULL DEFAULT 0, " +
                "position INTEGER NOT NULL DEFAULT 0, " +
                "update_timestamp INTEGER NOT NULL DEFAULT 0, " +
                "category_id INTEGER);");
        // This index serves queries that order or filter the articles by their position within a
        // category.
        db.execSQL("CREATE INDEX position_index ON article (position)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS article");
        onCreate(db);
    }

    private static String getDatabase() {
        return DATABASE_RELEASE_NAME;
    }
}
