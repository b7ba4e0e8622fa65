/*
 * Shows the articles of one category on a watch as a two-dimensional pager, with one row per
 * article. The category id comes from the launching intent or, after recreation, from the saved
 * state. onCreate passes it to UtilityService.getData and starts a cursor loader on that
 * category's article URI. When the loader delivers rows, onLoadFinished rebuilds mArticles and
 * refreshes the adapter, which reads the same list to size the grid and build each page. Column 0
 * of a row shows the article itself; the other columns are actions on that article.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridPagerAdapter;
import android.support.wearable.view.GridViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.WearApplication;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.graphql.WearArticleBase;
import fr.fentefen.lefigarov3.data.services.UtilityService;
import fr.fentefen.lefigarov3.utils.ActivityHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Columns requested from the category URI; each row of the result is handed to
     * WearArticleBase.newInstance.
     */
    private static final String[] PROJECTION = new String[]{
            "_id",
            "title",
            "default_image",
            "restricted",
            "date_created",
            "url"
    };
    /**
     * Sorts by position ascending, then newest creation date first among rows with equal position.
     */
    private static final String SORT_ORDER = "position, date_created DESC";

    /**
     * Indexed by pager column. Column 0 is the article page and uses no icon or text, so its
     * entries are 0; columns 1 and 2 are the favourite and phone actions. The length of RESOURCES
     * (3) is the column count of every row.
     */
    private final static int[] RESOURCES = new int[]{0, R.drawable.icone_favourite, R.drawable.icone_phone};
    private final static int[] STRINGS = new int[]{0, R.string.list_favourites, R.string.list_phone};


    /**
     * Shared with the adapter: its size is the row count, and entry i is shown at pager row i.
     */
    private List<WearArticleBase> mArticles = new ArrayList<>();

    private View mProgressBar;
    private ListActivityAdapter mArticlesAdapter;

    /**
     * kk is the 1–24 hour field, so 5 March at 00:30 formats as "05/03 24:30".
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM kk:mm");

    /**
     * Stays -1 when neither the intent nor the saved state holds a category.
     */
    private long mCategoryId;

    /**
     * App-private "wear" directory where article images are looked up by file name.
     */
    private File directory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // The category must be known before the loader id below is computed. It is read from the
        // intent on first creation and from the saved bundle when the activity is recreated.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        } else {
            mCategoryId = savedInstanceState.getLong("category_id", -1);
        }

        // Set before the adapter is attached, so that instantiateItem can resolve image files.
        directory = getApplicationContext().getDir("wear", Context.MODE_PRIVATE);

        GridViewPager pager = findViewById(R.id.pager);
        mProgressBar = findViewById(R.id.progress);
        pager.setAdapter(mArticlesAdapter = new ListActivityAdapter());

        DotsPageIndicator indicator = findViewById(R.id.page_indicator);
        indicator.setPager(pager);

        UtilityService.getData(this, mCategoryId);
        // The loader id is the category id offset by 3000
        LoaderManager.getInstance(this).initLoader((int) mCategoryId + 3000, null, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.getExtras() != null) {
            mCategoryId = intent.getLongExtra("category_id", -1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate when the activity is recreated.
        outState.putLong("category_id", mCategoryId);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Only the id registered in onCreate gets a CursorLoader; for example, category 5 gives
        // 3000 + 5 = 3005. Any other id returns null.
        if (id == 3000 + mCategoryId) {
            return new CursorLoader(
                    this,
                    ArticleDatabaseContract.ArticleEntry.INSTANCE.buildWearArticleCategory(mCategoryId),
                    PROJECTION,
                    null, null,
                    SORT_ORDER);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        // Needs a matching id and an open cursor with at least one row. An empty result leaves the
        // previous list and the progress indicator untouched.
        if (loader.getId() == 3000 + mCategoryId && cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {

            // Clearing first makes each load replace the list rather than append to it.
            mArticles.clear();
            while (!cursor.isAfterLast()) {
                mArticles.add(WearArticleBase.newInstance(cursor));
                cursor.moveToNext();
            }

            mArticlesAdapter.notifyDataSetChanged();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }


    /**
     * Grid adapter over mArticles, with one row per article and three columns per row.
     */
    private class ListActivityAdapter extends GridPagerAdapter {

        @Override
        public int getRowCount() {
            return mArticles.size();
        }

        @Override
        public int getColumnCount(int row) {
            return RESOURCES.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int row, final int column) {
            // For a row past the end of the list or a null entry, it returns null and adds no
            // view.
            if (row < mArticles.size() && mArticles.get(row) != null) {
                final WearArticleBase article = mArticles.get(row);

                View v;
                if (column == 0) {
                    if (WearApplication.sIsRounded) {
                        v = LayoutInflater.from(ListActivity.this).inflate(R.layout.view_list_item_round, container, false);
                    } else {
                        v = LayoutInflater.from(ListActivity.this).inflate(R.layout.view_list_item_rect, container, false);
                    }

                    TextView date = v.findViewById(R.id.date);
                    date.setText(DATE_FORMAT.format(new Date(mArticles.get(row).getDateCreated())));

                    TextView title = v.findViewById(R.id.title);
                    title.setText(Html.fromHtml(mArticles.get(row).getTitle()));

                    String imagePath = mArticles.get(row).getDefaultImage();
                    // The image must already be in directory, under the name URLUtil.guessFileName
                    // derives from the image URL. A missing or undecodable file leaves the
                    // layout's image as it is.
                    if (!TextUtils.isEmpty(imagePath)) {
                        File fileImage = new File(directory, URLUtil.guessFileName(imagePath, null, null));

                        if (fileImage.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(fileImage.getAbsolutePath());

                            if (bitmap != null)
                                ((ImageView) v.findViewById(R.id.image)).setImageBitmap(bitmap);
                        }
                    }

                    // The row's article is captured so that a click opens it by its id.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.openArticleActivity(ListActivity.this, article.getId());
                        }
                    });
                } else {
                    v = LayoutInflater.from(ListActivity.this).inflate(R.layout.view_icon_item, container, false);
                    ((ImageView) v.findViewById(R.id.image)).setImageResource(RESOURCES[column]);
                    ((TextView) v.findViewById(R.id.text)).setText(STRINGS[column]);

                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Column 1 saves the article URL and plays the success animation.
                            // Column 2 sends the URL to UtilityService.startDeviceActivity and
                            // plays the open-on-phone animation.
                            if (column == 1) {
                                UtilityService.saveArticle(ListActivity.this, article.getUrl());
                                ActivityHelper.openConfirmationActivity(ListActivity.this, ConfirmationActivity.SUCCESS_ANIMATION);
                            } else {
                                UtilityService.startDeviceActivity(ListActivity.this, article.getUrl());
                                ActivityHelper.openConfirmationActivity(ListActivity.this, ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
                            }
                        }
                    });
                }
                // The returned view is the key that isViewFromObject compares against and that
                // destroyItem later removes.
                container.addView(v);

                return v;

            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int row, int column, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

    }

}
