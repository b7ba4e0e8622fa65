package fr.fentefen.lefigarov3.ui.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Fills its bounds with the image, as a centre crop would, but keeps the focus point (fractions
 * of the image's width and height, the centre by default) as near the middle as the edges allow.
 */
public class FocusPointImageView extends AppCompatImageView {
    private float mFocusX = 0.5f;
    private float mFocusY = 0.5f;

    public FocusPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setFocusPoint(float x, float y) {
        mFocusX = x;
        mFocusY = y;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = super.setFrame(left, top, right, bottom);
        updateMatrix();
        return changed;
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = Math.max((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        float dx = getWidth() / 2f - mFocusX * drawable.getIntrinsicWidth() * scale;
        float dy = getHeight() / 2f - mFocusY * drawable.getIntrinsicHeight() * scale;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The image never leaves a gap: each offset stays between the far edge and 0.
        matrix.postTranslate(Math.min(0, Math.max(getWidth() - drawable.getIntrinsicWidth() * scale, dx)),
                Math.min(0, Math.max(getHeight() - drawable.getIntrinsicHeight() * scale, dy)));
        setImageMatrix(matrix);
    }
}
