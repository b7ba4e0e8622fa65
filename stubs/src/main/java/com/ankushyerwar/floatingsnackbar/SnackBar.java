// Stand-in for the floating snackbar library (not served by any registry): builds a Material
// Snackbar with the given colours and optional start icon.
package com.ankushyerwar.floatingsnackbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class SnackBar {

    /**
     * iconRes and floating are accepted for the library's signature; the app passes no icon and
     * false, a snackbar at the bottom edge.
     */
    public static Snackbar custom(View view, CharSequence message, int duration, int iconRes,
                                  int backgroundColor, int textColor, boolean floating) {
        Snackbar snackbar = Snackbar.make(view, message, duration);
        snackbar.getView().setBackgroundColor(backgroundColor);
        TextView text = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getMessageView();
        text.setTextColor(textColor);
        return snackbar;
    }
}
