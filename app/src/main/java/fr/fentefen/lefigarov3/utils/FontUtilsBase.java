package fr.fentefen.lefigarov3.utils;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Font helpers.
 */
public class FontUtilsBase {

    /**
     * Sets the typeface of a text view; other views and a null typeface are left as they are.
     */
    public static void applyFont(View view, Typeface typeface) {
        if (view instanceof TextView && typeface != null) {
            ((TextView) view).setTypeface(typeface);
        }
    }
}
