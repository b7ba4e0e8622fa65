package fr.fentefen.lefigarov3.data;

import android.app.IntentService;
import android.content.Intent;

import fr.fentefen.lefigarov3.GraphQLCommons;
import fr.fentefen.lefigarov3.communication.GraphQLRestClient;
import fr.fentefen.lefigarov3.data.work.SectionUtils;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface;

import org.json.JSONObject;

/**
 * Operations on the news database that come from outside the screens (the "favourites" action of
 * an article push), one at a time.
 */
public class ArticleDatabaseService extends IntentService {
    private static final String TAG = ArticleDatabaseService.class.getSimpleName();
    private static final int SAVE_FAVOURITE_ARTICLE = 30;

    public ArticleDatabaseService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getIntExtra(Intent.EXTRA_TEXT, 0) == SAVE_FAVOURITE_ARTICLE) {
            saveFavouriteArticle(intent.getStringExtra("url"));
        }
    }

    /**
     * Downloads the article of the url and stores it as saved now.
     */
    private void saveFavouriteArticle(String url) {
        try {
            String variables = String.format(GraphQLCommons.ARTICLE_CALL_URL_VARIABLES, JSONObject.quote(url));
            SectionUtils.INSTANCE.proceedWithArticleResponse(this, GraphQLRestClient.getRestGraphQL().getGraphQLArticleUrl(variables).execute().body(),
                    null, url, System.currentTimeMillis());
        } catch (Exception e) {
            if (getApplication() instanceof LeFigaroApplicationInterface) {
                ((LeFigaroApplicationInterface) getApplication()).handleException(e);
            }
        }
    }
}
