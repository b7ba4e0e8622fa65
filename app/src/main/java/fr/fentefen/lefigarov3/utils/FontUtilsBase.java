package fr.fentefen.lefigarov3.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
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

    /**
     * Sets the typeface of every text view of the tree under root.
     */
    public static void overrideFonts(View root, Typeface typeface) {
        applyFont(root, typeface);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                overrideFonts(((ViewGroup) root).getChildAt(i), typeface);
            }
        }
    }
}
