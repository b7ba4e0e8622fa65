package fr.fentefen.lefigarov3.data.graphql;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * What the application hands out of the news database (see ArticleDatabaseHelper).
 */
public interface GraphQLDatabaseInterface {
    SQLiteOpenHelper getGraphQLDatabase();
}
