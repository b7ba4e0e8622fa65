/*
 * Reads the news database through the content resolver on the calling thread, so each public
 * method blocks until its query finishes. getStrings collects one text column and getArticles
 * builds Article objects from the json_data column. The public methods choose the uri, the
 * selection and the order, then reduce the result to a boolean, a count or a list.
 * getSectionArticles chains two reads: first the section's comma-separated article ids, then the
 * articles with those ids, put back into the section's order.
 */
package fr.fentefen.lefigarov3.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import fr.fentefen.lefigarov3.GraphQLCategories;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.ArticleEntry;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.CategoryEntry;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.SectionEntry;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.Category;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface;
import fr.fentefen.lefigarov3.utils.ArticleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Synchronous reads of the news database through its provider. A failed read goes to the
 * application's handler and gives an empty result.
 */
public class ArticleDirectDatabase {

    private static void handleException(Context context, Exception e) {
        // A null context, or an application that does not implement the interface, drops the
        // exception silently; the caller still receives whatever list was built.
        if (context != null && context.getApplicationContext() instanceof LeFigaroApplicationInterface) {
            ((LeFigaroApplicationInterface) context.getApplicationContext()).handleException(e);
        }
    }

    /**
     * The first column of the rows, as text.
     */
    private static List<String> getStrings(Context context, Uri uri, String column, String selection, String[] selectionArgs) {
        List<String> result = new ArrayList<>();
        // try-with-resources closes the cursor even when reading throws, and the loop guards
        // against a null cursor. Rows read before a failure stay in the list, so a failed read can
        // give a partial result.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Index 0 because the projection holds exactly one column.
                result.add(cursor.getString(0));
            }
        } catch (Exception e) {
            handleException(context, e);
        }
        return result;
    }

    private static List<Article> getArticles(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder) {
        List<Article> result = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"json_data"}, selection, selectionArgs, sortOrder)) {
            while (cursor != null && cursor.moveToNext()) {
                result.add(Article.newInstance(cursor));
            }
        } catch (Exception e) {
            handleException(context, e);
        }
        return result;
    }

    /**
     * Whether the configuration has already given the sections.
     */
    public static boolean isCategoriesDownloaded(Context context) {
        // A category row of any kind counts.
        return !getStrings(context, CategoryEntry.INSTANCE.getCONTENT_URI(), "_id", null, null).isEmpty();
    }

    /**
     * Whether the user has chosen a section for "ma une".
     */
    public static boolean isThereAnyMauUneCategory(Context context) {
        // Only chosen rows whose _id is below GraphQLCategories.MAIN_HP count, so ids at or above
        // that bound are left out; the bound is passed as a bound argument.
        return !getStrings(context, CategoryEntry.INSTANCE.getCONTENT_URI(), "_id", "chosen = 1 AND _id < ?", new String[]{String.valueOf(GraphQLCategories.MAIN_HP)}).isEmpty();
    }

    public static String getRankingTypeOfCategory(Context context, long categoryId) {
        Category category = ArticleUtils.getGraphQLCategory(context, categoryId);
        // Null when no category is found for the id.
        return category != null ? category.getRankingType() : null;
    }

    public static int getNumberOFavouriteArticles(Context context) {
        // Counts by loading every matching _id, so a failed query counts as 0.
        return getStrings(context, ArticleEntry.INSTANCE.getCONTENT_URI(), "_id", "favourite_timestamp > 0", null).size();
    }

    /**
     * Saved articles, the last saved first.
     */
    public static List<Article> getFavouriteArticles(Context context) {
        return getArticles(context, ArticleEntry.INSTANCE.getCONTENT_URI(), "favourite_timestamp > 0", null, "favourite_timestamp DESC");
    }

    /**
     * The articles of a downloaded section, in the section's order.
     */
    public static List<Article> getSectionArticles(Context context, long categoryId) {
        // The section uri selects rows by category_id, and only the first row's article_ids is
        // used.
        List<String> ids = getStrings(context, SectionEntry.INSTANCE.buildSectionCategory(categoryId), "article_ids", null, null);
        List<Article> result = new ArrayList<>();
        // When there is no section row, or its id list is null or empty, the result stays empty.
        if (!ids.isEmpty() && !TextUtils.isEmpty(ids.get(0))) {
            List<String> articleIds = Arrays.asList(ids.get(0).split(","));
            Map<String, Article> articles = new HashMap<>();
            for (Article article : getArticles(context, ArticleEntry.INSTANCE.getCONTENT_URI(),
                    "_id IN (" + TextUtils.join(",", Collections.nCopies(articleIds.size(), "?")) + ")", articleIds.toArray(new String[0]), null)) {
                // Keyed by id so that the next loop can restore the section's order.
                articles.put(article.getId(), article);
            }
            for (String id : articleIds) {
                // Ids with no stored article are skipped, and an id listed twice is added twice;
                // for "a,b,c" with only a and c stored, the result is [a, c].
                if (articles.get(id) != null) {
                    result.add(articles.get(id));
                }
            }
        }
        return result;
    }
}
