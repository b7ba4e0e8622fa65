/*
 * Watch home screen: a one-row pager of icon pages, each opening ListActivity for a fixed category
 * id. Once the WatchViewStub inflates its layout, the listener records in
 * WearApplication.sIsRounded whether the round variant was chosen; ListActivity reads that flag to
 * pick its item layout. The listener then attaches the adapter and the dot indicator.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridPagerAdapter;
import android.support.wearable.view.GridViewPager;
import android.support.wearable.view.WatchViewStub;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.WearApplication;
import fr.fentefen.lefigarov3.utils.ActivityHelper;

public class WearMainActivity extends Activity {

    /**
     * Parallel arrays indexed by column. RESOURCES sets the column count, so STRINGS and
     * CATEGORIES need at least as many entries.
     */
    private int[] RESOURCES = new int[]{R.drawable.icone_watch_last_article, R.drawable.icone_watch_hot};
    private int[] STRINGS = new int[]{R.string.main_actu, R.string.main_flash};
    private long[] CATEGORIES = new long[]{
            74088L,
            74090L
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ((WatchViewStub) findViewById(R.id.view_stub)).setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                // The round layout is detected by the presence of R.id.round. This code only sets
                // the flag to true and does not clear it for a rectangular layout.
                if (stub.findViewById(R.id.round) != null) {
                    WearApplication.sIsRounded = true;
                }

                // The views are looked up inside the listener because they exist only after the
                // stub has inflated its chosen layout.
                GridViewPager pager = findViewById(R.id.pager);
                pager.setAdapter(new MainActivityAdapter());

                DotsPageIndicator indicator = findViewById(R.id.page_indicator);
                indicator.setPager(pager);
            }
        });
    }

    private class MainActivityAdapter extends GridPagerAdapter {

        @Override
        public int getColumnCount(int row) {
            return RESOURCES.length;
        }

        @Override
        public int getRowCount() {
            // A single row; each entry of the arrays is one column.
            return 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int row, final int column) {
            View v = LayoutInflater.from(WearMainActivity.this).inflate(R.layout.view_icon_item, container, false);

            ((ImageView) v.findViewById(R.id.image)).setImageResource(RESOURCES[column]);
            ((TextView) v.findViewById(R.id.text)).setText(STRINGS[column]);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this column's category to ActivityHelper.openListActivity; for
                    // example, column 1 passes 74090.
                    ActivityHelper.openListActivity(WearMainActivity.this, CATEGORIES[column]);
                }
            });
            // The returned view is what isViewFromObject matches and what destroyItem removes.
            container.addView(v);

            return v;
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
