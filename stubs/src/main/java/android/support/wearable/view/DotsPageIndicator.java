/*
 * Stand-in for DotsPageIndicator of the Wear support library (com.google.android.support:wearable,
 * which no registry serves): one dot for each column of the pager's row, the shown one in white.
 */
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotsPageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GridViewPager pager;

    public DotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPager(GridViewPager pager) {
        this.pager = pager;
        pager.indicator = this;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pager == null || pager.adapter == null || pager.adapter.getRowCount() == 0) {
            return;
        }
        int count = pager.adapter.getColumnCount(pager.row);
        float radius = 3 * getResources().getDisplayMetrics().density;
        float left = (getWidth() - (count - 1) * 4 * radius) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == pager.column ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(left + i * 4 * radius, getHeight() / 2f, radius, paint);
        }
    }
}
