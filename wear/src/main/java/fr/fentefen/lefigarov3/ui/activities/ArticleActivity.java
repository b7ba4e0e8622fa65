/*
 * Looks up the article whose id arrives in the "article_id" extra, the key that
 * ActivityHelper.openArticleActivity puts, and shows its title and its text, each parsed as HTML.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.graphql.WearArticleBase;

/**
 * The watch's article screen: the title and text of one stored article, by its id.
 */
public class ArticleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        // No projection, selection or sort order is given, so the URI built from the id alone
        // picks the row, and every column comes back for WearArticleBase.newInstance.
        Cursor cursor = getContentResolver().query(
                ArticleDatabaseContract.ArticleEntry.INSTANCE.buildArticleUri(getIntent().getStringExtra("article_id")),
                null, null, null, null);
        // When the query gives no cursor or no row, the layout's own texts stay on screen; a
        // cursor that does come back is closed either way.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                WearArticleBase article = WearArticleBase.newInstance(cursor);
                ((TextView) findViewById(R.id.title)).setText(Html.fromHtml(article.getTitle()));
                // The title is always set, but the text view is only touched when the article has
                // a non-empty text.
                if (!TextUtils.isEmpty(article.getText())) {
                    ((TextView) findViewById(R.id.text)).setText(Html.fromHtml(article.getText()));
                }
            }
            cursor.close();
        }
    }
}
