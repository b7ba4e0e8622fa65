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
     * iconRes 0 means no icon. floating is accepted for the library's signature; the app always
     * passes false, a snackbar at the bottom edge.
     */
    public static Snackbar custom(View view, CharSequence message, int duration, int iconRes,
                                  int backgroundColor, int textColor, boolean floating) {
        Snackbar snackbar = Snackbar.make(view, message, duration);
        snackbar.getView().setBackgroundColor(backgroundColor);
        TextView text = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getMessageView();
        text.setTextColor(textColor);
        text.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
        return snackbar;
    }
}
