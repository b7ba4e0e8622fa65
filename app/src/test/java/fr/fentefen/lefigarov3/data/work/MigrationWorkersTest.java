/*
 * Runs the authors and favourites migration workers against data written as the migrations read
 * it, and checks the stores they fill. Each test first waits out the run queued at the app's start
 * with awaitWork and resets that run's done marker. It then writes the data to migrate, schedules
 * the worker again through its Companion and waits for it. Results are read from shared
 * preferences, the started services and the article table.
 */
package fr.fentefen.lefigarov3.data.work;

import static fr.fentefen.lefigarov3.data.BaseServerTest.awaitWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.ArticleAbstractDatabaseHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The one-time migrations that the app schedules at its start, from the stores of the former
 * version, through the GraphQL stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationWorkersTest {

    private final Application mContext = RuntimeEnvironment.getApplication();

    @Test
    public void savedAuthorsGetTheirNewIdsAndTopics() throws Exception {
        // The start's run found nothing to migrate and set its flag; a former version's authors
        // are then put back as before that run.
        awaitWork(mContext, AuthorsMigrationWorker.class);
        // Without resetting the flag, the second run would find the migration done and skip it.
        mContext.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).edit().putBoolean("com.sport24.android.settings.authors_migration", false).commit();
        // Ids 1001 and 1003 with short names should come out under journalist slugs with full
        // names in author_save_new.
        mContext.getSharedPreferences("com.sport24.android.author_save", Context.MODE_PRIVATE).edit().putString("1001", "M. Laurent").putString("1003", "L. Moreau").commit();
        // Clears earlier starts so that only the services the worker starts are read below.
        shadowOf(mContext).clearStartedServices();

        AuthorsMigrationWorker.Companion.scheduleWork();
        awaitWork(mContext, AuthorsMigrationWorker.class);

        Map<String, ?> authors = mContext.getSharedPreferences("com.sport24.android.author_save_new", Context.MODE_PRIVATE).getAll();
        assertEquals(Map.of("journalist-marie-laurent", "Marie Laurent", "journalist-lea-moreau", "Léa Moreau"), authors);
        Set<String> topics = new HashSet<>();
        Intent intent;
        // Drains every started service and collects its category_id, so the set ignores order.
        while ((intent = shadowOf(mContext).getNextStartedService()) != null) {
            topics.add(intent.getStringExtra("category_id"));
        }
        // Every started service carried one of the two prefixed author topics, and nothing else
        // was started.
        assertEquals(Set.of("graphql_sport24_authors_journalist-marie-laurent", "graphql_sport24_authors_journalist-lea-moreau"), topics);
        // The worker sets the flag back to true once it is done.
        assertTrue(mContext.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).getBoolean("com.sport24.android.settings.authors_migration", false));
    }

    @Test
    public void savedFavouritesAreFetchedAndStoredUnknownOnesWait() throws Exception {
        // The former version kept its favourites in its article table, under the favourites'
        // category.
        awaitWork(mContext, FavouriteMigrationWorker.class);
        // The application also serves as the holder of the article database, which gives direct
        // SQL access.
        SQLiteDatabase db = ((ArticleAbstractDatabaseHelper.ArticleDatabaseInterface) mContext).getDatabase().getWritableDatabase();
        // The article table gets the category_id and update_timestamp columns that the favourites
        // rows are read from.
        db.execSQL("ALTER TABLE article ADD COLUMN category_id INTEGER");
        db.execSQL("ALTER TABLE article ADD COLUMN update_timestamp INTEGER");
        String[][] favourites = {{"old-1", "http://www.sport24.example/football/art-1001"}, {"old-2", "http://www.sport24.example/gone"}};
        for (String[] favourite : favourites) {
            ContentValues values = new ContentValues();
            values.put("_id", favourite[0]);
            values.put("url", favourite[1]);
            // This category marks the rows as favourites to migrate.
            values.put("category_id", CommonsBase.MAIN_FAVOURITE_CATEGORY_ID);
            values.put("update_timestamp", 1234L);
            db.insert("article", null, values);
        }
        // A counter of 0 lets the migration run again.
        mContext.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE).edit().putInt("com.sport24.android.settings.favourite_migration", 0).commit();

        FavouriteMigrationWorker.Companion.scheduleWork();
        awaitWork(mContext, FavouriteMigrationWorker.class);

        Map<String, Long> saved = new HashMap<>();
        // A favourite_timestamp above 0 marks an article saved as a favourite.
        try (Cursor cursor = db.rawQuery("SELECT _id, favourite_timestamp FROM article WHERE favourite_timestamp > 0", null)) {
            while (cursor.moveToNext()) {
                saved.put(cursor.getString(0), cursor.getLong(1));
            }
        }
        // The url of old-1 resolves to art-1001, which keeps the row's update_timestamp of 1234 as
        // its favourite time, and old-2 saves nothing.
        assertEquals(Map.of("art-1001", 1234L), saved);
        // The url that the server does not know stays staged for a later run.
        assertEquals(Set.of("http://www.sport24.example/gone"), mContext.getSharedPreferences("com.sport24.android.favourite_migration", Context.MODE_PRIVATE).getAll().keySet());
        // The counter goes to 1 after the run even though one url stays staged.
        assertEquals(1, mContext.getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE).getInt("com.sport24.android.settings.favourite_migration", 0));
    }
}
