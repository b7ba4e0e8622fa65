package fr.fentefen.lefigarov3.ui.activities.helper;

import android.view.View;

/**
 * An activity that shows a snack of a message, with an action when actionName and actionListener
 * are given.
 */
public interface SnackMessage {
    void showSnack(String message, String actionName, View.OnClickListener actionListener);
}
