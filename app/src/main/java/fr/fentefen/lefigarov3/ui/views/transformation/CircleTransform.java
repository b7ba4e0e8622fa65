/*
 * The square starts at half the size difference on each axis; for example, a 300×200 source gives
 * a 200 square at x 50, y 0.
 */
package fr.fentefen.lefigarov3.ui.views.transformation;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import fr.fentefen.lefigarov3.utils.UtilsBase;

/**
 * Crops the image to its centred square and rounds it to a circle.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap circle = UtilsBase.getRoundedCornerBitmap(square);
        // createBitmap may return the source itself when the square is the whole image, so the
        // square is recycled only when it is a separate bitmap.
        if (square != source) {
            square.recycle();
        }
        source.recycle();
        return circle;
    }

    @Override
    public String key() {
        return "circle";
    }
}
