/*
 * Each method builds an explicit intent for one watch screen, puts a single extra and starts that
 * screen from the given context, so the extra keys must match what the screens read back, as
 * ArticleActivity does with "article_id".
 */
package fr.fentefen.lefigarov3.utils;

import android.content.Context;
import android.content.Intent;
import android.support.wearable.activity.ConfirmationActivity;

import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;
import fr.fentefen.lefigarov3.ui.activities.ListActivity;

/**
 * Opens the watch's screens.
 */
public class ActivityHelper {

    public static void openListActivity(Context context, long categoryId) {
        Intent intent = new Intent(context, ListActivity.class);
        // The id goes in as a long, so readers must use getLongExtra; WearMainActivityTest reads
        // it that way with -1 as default.
        intent.putExtra("category_id", categoryId);
        context.startActivity(intent);
    }

    public static void openArticleActivity(Context context, String articleId) {
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra("article_id", articleId);
        context.startActivity(intent);
    }

    /**
     * The type is ConfirmationActivity's SUCCESS_ANIMATION (1) or OPEN_ON_PHONE_ANIMATION (2).
     */
    public static void openConfirmationActivity(Context context, int type) {
        Intent intent = new Intent(context, ConfirmationActivity.class);
        // The type is passed on unchecked, so a value other than the two animations reaches
        // ConfirmationActivity as it is.
        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, type);
        context.startActivity(intent);
    }
}
