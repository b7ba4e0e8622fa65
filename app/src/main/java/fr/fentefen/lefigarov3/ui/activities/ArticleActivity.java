/*
 * Shows one article by loading its stored row through a CursorLoader on the article's content uri.
 * The uri is keyed by url when a url is given, and by id otherwise. When a load finds no row, the
 * article is requested over GraphQL, at most once per activity instance. The answer is saved
 * through SectionUtils, whose notifyChange on the same uri makes the loader deliver again and fill
 * in the title, text and image. With neither an id nor a url, the activity closes at once.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import fr.fentefen.lefigarov3.GraphQLCommons;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.communication.GraphQLRestClient;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.helper.SingleArticleResponse;
import fr.fentefen.lefigarov3.data.work.SectionUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One article: its title, image and text. It is given by id ("article_id"), by url
 * ("article_url", or the data of a VIEW intent), shown from the database and downloaded when it
 * is not stored yet.
 */
public class ArticleActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private String mArticleId;
    private String mUrl;
    /**
     * Not saved across recreation, so a recreated activity that still finds no row requests the
     * article again.
     */
    private boolean mDownloadStarted;

    public static void openArticle(Context context, String articleId) {
        // Opens by id only, so the article uri is built from the id.
        context.startActivity(new Intent(context, ArticleActivity.class).putExtra("article_id", articleId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        // Runs on every creation, recreations included, unlike the rate-me step below.
        UtilsBase.handlePushStat(this, getIntent());
        mArticleId = getIntent().getStringExtra("article_id");
        // The VIEW intent's data takes priority over the "article_url" extra.
        mUrl = getIntent().getData() != null ? getIntent().getDataString() : getIntent().getStringExtra("article_url");
        if (mArticleId == null && mUrl == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            // A read article counts towards the rate-me block of the home page.
            UtilsBase.setRateMeMinimumRequirement(this);
        }
        // initLoader reuses a loader that already exists for id 0, so a configuration change does
        // not start a new query.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    private Uri getArticleUri() {
        // When both an id and a url are present, the url decides the uri.
        return mUrl != null ? ArticleDatabaseContract.ArticleEntry.INSTANCE.buildArticleUrl(mUrl)
                : ArticleDatabaseContract.ArticleEntry.INSTANCE.buildArticleUri(mArticleId);
    }

    /**
     * The answer is stored, which notifies the article's uri and so loads it here.
     */
    private void download() {
        mDownloadStarted = true;
        // The url is inserted as a quoted, escaped JSON string, while the id is inserted bare into
        // its template.
        Call<SingleArticleResponse> call = mUrl != null
                ? GraphQLRestClient.getRestGraphQL().getGraphQLArticleUrl(String.format(GraphQLCommons.ARTICLE_CALL_URL_VARIABLES, JSONObject.quote(mUrl)))
                : GraphQLRestClient.getRestGraphQL().getGraphQLArticleId(String.format(GraphQLCommons.ARTICLE_CALL_ID_VARIABLES, mArticleId));
        Context context = getApplicationContext();
        call.enqueue(new Callback<SingleArticleResponse>() {
            @Override
            public void onResponse(Call<SingleArticleResponse> call, Response<SingleArticleResponse> response) {
                // Passing mUrl makes the store step notify the url uri when a url exists, the same
                // uri the loader watches. A null body, as on an error response, stores and
                // notifies nothing, so the screen stays empty.
                SectionUtils.INSTANCE.proceedWithArticleResponse(context, response.body(), mArticleId, mUrl, null);
            }

            // mDownloadStarted stays true after a failure, so this activity makes no second
            // request.
            @Override
            public void onFailure(Call<SingleArticleResponse> call, Throwable t) {
            }
        });
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the json_data column is read, and Article.newInstance builds the article from it.
        return new CursorLoader(this, getArticleUri(), new String[]{"json_data"}, null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Only the first row of the cursor is shown.
        if (data != null && data.moveToFirst()) {
            Article article = Article.newInstance(data);
            ((TextView) findViewById(R.id.article_title)).setText(article.getTitle());
            ((TextView) findViewById(R.id.article_text)).setText(article.getText());
            UtilsBase.setImage((ImageView) findViewById(R.id.article_image), article.getImage(), true);
        } else if (!mDownloadStarted) {
            download();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
