/*
 * Supplies the rows of the article widgets, with one factory per bound intent. Each factory
 * watches the section table and reloads the widget category's stored articles whenever that table
 * changes. It turns each article into a row showing its title, with a click fill-in that carries
 * the article url. For type 3 widgets, each reload asks for the images not yet in the private
 * "widget" directory. A row shows its image only once that file exists there.
 */
package fr.fentefen.lefigarov3.data.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.OtherDownloadService;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the article widgets with the articles of the widget category, as stored by the section
 * download. The image widget (type 3) shows the images saved in the widget folder and has the
 * missing ones downloaded.
 */
public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each call builds a fresh factory that reads that widget's id and type from the intent.
        return new WidgetViewsFactory(intent);
    }

    /**
     * One factory per widget id and type. The list is read again on each data change, which a
     * stored section notifies.
     */
    private class WidgetViewsFactory implements RemoteViewsFactory {
        private final int mAppWidgetId;
        private final int mWidgetType;
        private List<Article> mArticles = new ArrayList<>();
        /**
         * With a null handler, onChange runs on the thread that delivers the notification. It only
         * asks the host to refetch, and the reading itself happens later in onDataSetChanged.
         */
        private final ContentObserver mSectionObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                // Makes the host call onDataSetChanged again for this widget's collection view, so
                // a newly stored section reaches the widget.
                AppWidgetManager.getInstance(getApplicationContext()).notifyAppWidgetViewDataChanged(mAppWidgetId, R.id.widget_view);
            }
        };

        public WidgetViewsFactory(Intent intent) {
            // A missing id falls back to INVALID_APPWIDGET_ID, and a missing type falls back to 0,
            // the stack widget's type.
            mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            mWidgetType = intent.getIntExtra("widget_type", 0);
        }

        @Override
        public void onCreate() {
            // Descendant notifications are included, so a change to any section's uri under
            // CONTENT_URI triggers a reload, not only a change to the widget category's uri.
            getContentResolver().registerContentObserver(ArticleDatabaseContract.SectionEntry.INSTANCE.getCONTENT_URI(), true, mSectionObserver);
        }

        @Override
        public void onDataSetChanged() {
            // Replaces the whole list. The widget category is read again on each reload, so a
            // changed category shows on the next data change.
            mArticles = ArticleDirectDatabase.getSectionArticles(getApplicationContext(), Utils.getWidgetCategory(getApplicationContext()));
            if (mWidgetType == 3) {
                List<String> urls = new ArrayList<>();
                for (Article article : mArticles) {
                    if (!TextUtils.isEmpty(article.getImage()) && !getImageFile(article).exists()) {
                        urls.add(article.getImage());
                    }
                }
                // The urls go out together with the directory that getImageFile reads and this
                // widget's id.
                OtherDownloadService.downloadWidgetImages(getApplicationContext(), getDir("widget", MODE_PRIVATE).getPath(), urls.toArray(new String[0]), mAppWidgetId);
            }
        }

        private File getImageFile(Article article) {
            // The file name comes from the image url alone. For example, both ".../a/photo.jpg"
            // and ".../b/photo.jpg" resolve to the same "photo.jpg" file.
            return new File(getDir("widget", MODE_PRIVATE), URLUtil.guessFileName(article.getImage(), null, null));
        }

        @Override
        public int getCount() {
            // Counts the list from the last reload, which is empty before the first
            // onDataSetChanged.
            return mArticles.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Article article = mArticles.get(position);
            RemoteViews views = new RemoteViews("com.sport24.android", R.layout.widget_article_item);
            views.setTextViewText(R.id.title, article.getTitle());
            // The image is shown only for type 3 and only once its file is on disk. Otherwise the
            // image view keeps the visibility the layout gives it.
            if (mWidgetType == 3 && !TextUtils.isEmpty(article.getImage()) && getImageFile(article).exists()) {
                views.setImageViewBitmap(R.id.image, BitmapFactory.decodeFile(getImageFile(article).getPath()));
                views.setViewVisibility(R.id.image, View.VISIBLE);
            }
            Intent fillInIntent = new Intent();
            fillInIntent.putExtra("article_url", article.getUrl());
            // The fill-in merges into the widget's click template, so the click opens with this
            // row's article url.
            views.setOnClickFillInIntent(R.id.widget_item, fillInIntent);
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so a row's id follows its place in the list rather than its
            // article.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onDestroy() {
            // Undoes the registration made in onCreate.
            getContentResolver().unregisterContentObserver(mSectionObserver);
        }
    }
}
