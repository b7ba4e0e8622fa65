/*
 * Reads categories from the category content provider and turns each row into a Category, in
 * display order.
 */
package fr.fentefen.lefigarov3.data;

import android.content.Context;
import android.database.Cursor;

import fr.fentefen.lefigarov3.GraphQLCategories;
import fr.fentefen.lefigarov3.data.model.graphql.Category;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface;

import java.util.ArrayList;
import java.util.List;

public class SportDirectDatabase {
    public static List<Category> getMaUneCategories(Context context) {
        List<Category> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only rows with _id below MAIN_HP are returned. Chosen rows come first, then rows are
            // sorted by user position and then by default position.
            cursor = context.getContentResolver().query(ArticleDatabaseContract.CategoryEntry.INSTANCE.getCONTENT_URI(), new String[]{"name", "_id", "chosen", "user_position", "position"}, "(_id < ?)", new String[]{String.valueOf(GraphQLCategories.MAIN_HP)}, "chosen DESC, user_position, position");

            if (cursor != null && !cursor.isClosed()) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        result.add(Category.newInstance(cursor));

                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            // Errors are reported to the application when it implements
            // LeFigaroApplicationInterface. Either way, the rows read so far are returned, or an
            // empty list if none were read.
            if (context != null && context.getApplicationContext() instanceof LeFigaroApplicationInterface) {
                ((LeFigaroApplicationInterface) context.getApplicationContext()).handleException(e);
            }
        } finally {
            // The cursor is closed on both success and failure.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
