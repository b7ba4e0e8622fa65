package fr.fentefen.lefigarov3.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The news database: the tables of ArticleDatabaseContract, one helper for the whole process.
 */
public abstract class ArticleAbstractDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    /**
     * Table name, type of its _id column, its other columns.
     */
    private static final Object[][] TABLES = {
            {ArticleDatabaseContract.CategoryEntry.TABLE_NAME, "INTEGER", ArticleDatabaseContract.CategoryEntry.INSTANCE.getCREATE_UPDATE_TABLE()},
            {ArticleDatabaseContract.SectionEntry.TABLE_NAME, "INTEGER", ArticleDatabaseContract.SectionEntry.INSTANCE.getCREATE_UPDATE_TABLE()},
            {ArticleDatabaseContract.ArticleEntry.TABLE_NAME, "TEXT", ArticleDatabaseContract.ArticleEntry.INSTANCE.getCREATE_UPDATE_TABLE()}
    };

    protected static ArticleAbstractDatabaseHelper sInstance;

    /**
     * Implemented by the application, which holds the helper.
     */
    public interface ArticleDatabaseInterface {
        ArticleAbstractDatabaseHelper getDatabase();
    }

    protected ArticleAbstractDatabaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Object[] table : TABLES) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + table[0] + " (_id " + table[1] + " PRIMARY KEY");
            for (String[] column : (String[][]) table[2]) {
                sql.append(", ").append(column[0]).append(' ').append(column[1]);
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    /**
     * The first version: nothing to upgrade from.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
