/*
 * Opens a team's match list for one competition, taking the two ids from a team deep link, from
 * intent extras, or from saved state after recreation. onCreate hosts TeamMatchesFragment only
 * when both ids are non-empty, and otherwise finishes at once. The activity also drives the push
 * notification pop-up and permission request, and shows the fragment's snack messages on
 * main_view.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract;
import fr.fentefen.lefigarov3.helpers.PushPopUpHost;
import fr.fentefen.lefigarov3.ui.activities.helper.SnackMessage;
import fr.fentefen.lefigarov3.ui.fragments.livescore.teams.TeamMatchesFragment;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.livescore.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class TeamActivity extends AppCompatActivity implements SnackMessage, PushPopUpHost {

    private String mCompetitionId, mTeamId;

    /**
     * Shows the notification pop-up when UtilsBase says it should; otherwise it asks for
     * notification permission, and the answer arrives in onRequestPermissionsResult.
     */
    @Override
    public void alertPressed() {
        if (UtilsBase.shouldShowNotificationPopUp(this)) {
            UtilsBase.showPushPopUp(findViewById(R.id.push_info_pop_up_background));
        } else {
            UtilsBase.requestNotificationPermission(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start parses the launch intent; recreation reads the ids that
        // onSaveInstanceState wrote under the same keys.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        } else {
            mCompetitionId = savedInstanceState.getString("competition_id");
            mTeamId = savedInstanceState.getString("team_id");
        }

        // With either id missing there is nothing to show, so the activity finishes without
        // setting a layout.
        if (!TextUtils.isEmpty(mCompetitionId) && !TextUtils.isEmpty(mTeamId)) {
            setContentView(R.layout.activity_team);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, TeamMatchesFragment.newInstance(mTeamId, mCompetitionId))
                    .commitAllowingStateLoss();

            UtilsBase.handlePushPopUp(findViewById(R.id.push_info_pop_up_background), this);

        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            final String action = intent.getAction();
            final String data = intent.getDataString();

            // A VIEW intent with data is read only as a deep link, and any other intent supplies
            // the ids as extras. A VIEW link without the team deeplink string leaves both ids
            // unset, so onCreate finishes.
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                if (data.contains(getString(R.string.team_deeplink))) {
                    // Path segments after the one equal to the team deeplink segment are collected
                    // in order. For ".../<team segment>/12/345" the list is ["12", "345"], which
                    // gives competition "12" and team "345".
                    StringTokenizer st = new StringTokenizer(data, "/");
                    List<String> list = new ArrayList<>();
                    boolean onCompetitions = false; //Only collecting segments after the team deeplink segment
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();
                        if (!TextUtils.isEmpty(token)) {
                            if (onCompetitions) {
                                list.add(token);
                            } else if (token.equals(getString(R.string.team_deeplink_without_slash))) {
                                onCompetitions = true;
                            }
                        }
                    }

                    // Any other number of segments leaves the ids as they were.
                    if (list.size() == 2) {
                        mCompetitionId = list.get(0);
                        mTeamId = list.get(1);
                    }
                }
            } else {
                mTeamId = intent.getStringExtra("team_id");
                mCompetitionId = intent.getStringExtra("competition_id");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 12810 it announces that push is enabled and notifies observers of the
        // team content URI, without reading grantResults.
        if (requestCode == 12810) {
            UtilsBase.sendBroadcast(this, "figaro.action.PUSH_ENABLED");
            getContentResolver().notifyChange(LivescoreDatabaseContract.TeamEntry.CONTENT_URI, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("team_id", mTeamId);
        outState.putString("competition_id", mCompetitionId);
    }

    @Override
    public void showSnack(String text, String actionName, View.OnClickListener listener) {
        // Only the text is shown. The action name and the click listener are ignored.
        UtilsBase.showNewSnack(this, findViewById(R.id.main_view), -1, Snackbar.LENGTH_LONG, text);
    }

}
