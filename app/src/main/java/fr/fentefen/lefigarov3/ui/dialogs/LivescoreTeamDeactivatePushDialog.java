/*
 * Lets the user turn off push alerts for either team of a match, among the teams the user already
 * follows. The match arrives as Gson JSON in the arguments and populateArguments decodes it.
 * onCreateView adds one switch row for each followed team, and each switch edits the list of team
 * ids to deactivate. On validate, save unsubscribes every listed team for the match's main
 * competition and notifies the caller's URI; cancel discards the list. The dialog width is set to
 * 80% of the screen on start and on configuration change.
 */
package fr.fentefen.lefigarov3.ui.dialogs;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseService;
import fr.fentefen.lefigarov3.data.model.livescore.Match;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.livescore.R;

import java.util.ArrayList;
import java.util.List;

public class LivescoreTeamDeactivatePushDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = LivescoreTeamDeactivatePushDialog.class.getSimpleName();

    private Match mMatch;
    private String mUri;

    /**
     * Team ids the user has switched off; it holds no duplicates and only save reads it.
     */
    private List<String> mDeactivatedTeams = new ArrayList<>();

    public static LivescoreTeamDeactivatePushDialog newInstance(Match match, String uri) {
        Bundle args = new Bundle();
        // The match is stored as JSON so it fits in the bundle, and saved state uses the same key.
        args.putString("match", CommonsLowerBase.sGson.toJson(match));
        args.putString("uri", uri);
        LivescoreTeamDeactivatePushDialog fragment = new LivescoreTeamDeactivatePushDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_team_deactivate_pushes, container, false);

        v.findViewById(R.id.validate).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);

        // Rows are built only for a match with exactly two non-null teams, non-empty team ids and
        // a main competition id. Otherwise no row is shown and the deactivation list stays empty.
        if (mMatch != null && mMatch.getTeams() != null && mMatch.getTeams().size() == 2 && mMatch.getTeams().get(0) != null &&
                mMatch.getTeams().get(1) != null && !TextUtils.isEmpty(mMatch.getMainCompetitionId()) &&
                !TextUtils.isEmpty(mMatch.getTeams().get(0).getId()) && !TextUtils.isEmpty(mMatch.getTeams().get(1).getId())) {
            ViewGroup parent = v.findViewById(R.id.team_items);

            for (int i = 0; i < 2; i++) {
                String teamKey = LivescoreUtils.getTeamBaseKey(mMatch.getMainCompetitionId(), mMatch.getTeams().get(i).getId());
                // Final so the switch listener below can capture it.
                final String teamId = mMatch.getTeams().get(i).getId();

                // A team gets a row only if its competition-scoped key is in sTeamPushesList, so
                // with one followed team the dialog shows a single row.
                if (LivescoreCommons.sTeamPushesList.contains(teamKey)) {
                    View item = inflater.inflate(R.layout.livescore_team_deactivate_pushes_item, parent, false);
                    ((TextView) item.findViewById(R.id.team_name)).setText(mMatch.getTeams().get(i).getDisplayName());
                    Switch teamSwitch = item.findViewById(R.id.team_switch);
                    // Turning a switch off adds its team id once, and turning it back on removes
                    // it, so toggling off then on leaves nothing to deactivate.
                    teamSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            mDeactivatedTeams.remove(teamId);
                        } else if (!mDeactivatedTeams.contains(teamId)) {
                            mDeactivatedTeams.add(teamId);
                        }
                    });

                    parent.addView(item);
                }
            }
        }

        return v;
    }

    private void resizeScreen() {
        if (getView() != null) {
            // Resizes the parent of main_view; on a 1080-pixel-wide screen the width becomes 864.
            // Skipped before the view exists.
            ViewGroup.LayoutParams lp = ((View) getView().findViewById(R.id.main_view).getParent()).getLayoutParams();
            lp.width = (int) (UtilsBase.getScreenWidth(getActivity()) * 0.8f);
        }
    }

    private void save() {
        // The competition id addresses each team subscription and the activity serves as context;
        // without either, nothing is unsubscribed and no notification is sent.
        if (mMatch != null && !TextUtils.isEmpty(mMatch.getMainCompetitionId()) && getActivity() != null) {
            for (String team : mDeactivatedTeams) {
                LivescoreDatabaseService.subscribeTeamToPushes(getActivity(), mMatch.getMainCompetitionId(), team, false);
            }
            // Lets observers of the caller's URI reload after the team pushes change.
            if (!TextUtils.isEmpty(mUri)) {
                getActivity().getContentResolver().notifyChange(Uri.parse(mUri), null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.validate) {
            save();
            dismiss();
        } else if (v.getId() == R.id.cancel) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        resizeScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resizeScreen();
    }

    @Override
    protected void populateArguments(Bundle args) {
        // Decodes the JSON written by newInstance or saveState back into a Match.
        mMatch = CommonsLowerBase.sGson.fromJson(args.getString("match"), Match.class);
        mUri = args.getString("uri");
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putString("match", CommonsLowerBase.sGson.toJson(mMatch));
        outState.putString("uri", mUri);
    }

    @Override
    protected void restoreState(Bundle state) {
        populateArguments(state);
    }
}
