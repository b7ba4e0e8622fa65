/*
 * Asks the user to confirm a sign-out and then performs it. Accepting records a stat and clears
 * the stored login flag, tokens and user, both in storage and in the static CommonsBase fields. It
 * then reports the result, notifies the section content URI, refreshes the stats global
 * properties, shows a toast and closes. Cancel only closes. A stat is also recorded each time the
 * dialog starts.
 */
package fr.fentefen.lefigarov3.ui.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.utils.FontUtilsBase;
import fr.fentefen.lefigarov3.utils.UtilsBase;

public class LogoutDialog extends DialogFragment {

    public static final String TAG = LogoutDialog.class.getSimpleName();

    public static LogoutDialog newInstance() {
        return new LogoutDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_logout, container, false);
        // Applies the regular Source Sans Pro font to the views of the layout.
        FontUtilsBase.overrideFonts(dialogView, ResourcesCompat.getFont(getContext(), R.font.sourcesanspro_regular));

        dialogView.findViewById(R.id.logout_button_cancel).setOnClickListener(v -> dismiss());
        // The stat is sent before logout runs and the toast after it; dismiss comes last.
        dialogView.findViewById(R.id.logout_button_accept).setOnClickListener(v -> {
            StatsManager.handleStat(getActivity(), 34, null);
            logout();
            UtilsBase.showToast(getActivity(), 3);

            dismiss();
        });

        return dialogView;
    }

    private void logout() {
        SharedPreferences preferences = getActivity().getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE);
        preferences.edit().remove("com.sport24.android.settings.user_logged_new").apply();
        UtilsBase.removeAgoraToken(getActivity());
        UtilsBase.removeUser(getActivity());
        // Clears the in-memory copies as well as the stored ones removed above, so the static
        // fields no longer hold the user or tokens.
        CommonsBase.sUser = null;
        CommonsBase.sAgoraRefreshToken = null;
        CommonsBase.sAgoraToken = null;
        UtilsBase.sendLoginRequestResult(getActivity(), 6);
        // Notifies the section URI so that anything observing it reloads after the logout.
        getActivity().getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.getCONTENT_URI(), null);
        StatsManager.updateGlobalProperties(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Recorded on every onStart, so the stat is sent again each time the dialog starts.
        StatsManager.handleStat(getActivity(), 33, null);
    }
}
