/*
 * Stand-in for GridViewPager of the Wear support library (com.google.android.support:wearable,
 * which no registry serves): shows one page of its adapter at a time; a horizontal swipe moves to
 * the next or previous column, a vertical one to the next or previous row, at its first column.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private Object page;
    GridPagerAdapter adapter;
    int row;
    int column;
    DotsPageIndicator indicator;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(GridPagerAdapter adapter) {
        this.adapter = adapter;
        adapter.pager = this;
        showPage(0, 0);
    }

    /**
     * Shows the page at the row and column, each kept within the adapter's counts.
     */
    void showPage(int row, int column) {
        if (page != null) {
            adapter.destroyItem(this, this.row, this.column, page);
            page = null;
        }
        int rows = adapter.getRowCount();
        this.row = Math.max(0, Math.min(row, rows - 1));
        this.column = rows == 0 ? 0 : Math.max(0, Math.min(column, adapter.getColumnCount(this.row) - 1));
        if (rows > 0) {
            page = adapter.instantiateItem(this, this.row, this.column);
        }
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && adapter != null && Math.hypot(dx, dy) > touchSlop) {
            if (Math.abs(dx) > Math.abs(dy)) {
                showPage(row, column + (dx < 0 ? 1 : -1));
            } else {
                showPage(row + (dy < 0 ? 1 : -1), 0);
            }
        }
        return true;
    }
}
