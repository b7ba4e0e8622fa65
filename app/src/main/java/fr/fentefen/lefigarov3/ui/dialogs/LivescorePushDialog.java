/*
 * Lets the user turn three push alerts for one match on or off, keyed by competition and match id.
 * onCreateView sets the three switches from the LivescoreCommons.sPushesMap entry for that key. On
 * validate, save compares the switches with that initial state, updates or removes the map entry,
 * writes the whole map to preferences as JSON, and subscribes or unsubscribes one topic for each
 * changed switch. It then notifies observers of the caller's URI and, when the host activity is a
 * SnackMessage, shows a confirmation. The dialog width is reset to 80% of the screen on start and
 * on configuration change.
 */
package fr.fentefen.lefigarov3.ui.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.Nullable;

import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.BaseDownloadService;
import fr.fentefen.lefigarov3.data.model.livescore.MatchPushSave;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.activities.helper.SnackMessage;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.livescore.R;

import java.util.HashMap;
import java.util.Map;

public class LivescorePushDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = LivescorePushDialog.class.getSimpleName();

    private String mMatchId, mCompetitionId, mUri;
    /**
     * Index i is the same alert in both arrays and in GCM_MATCH_ENDING: 0 start, 1 score, 2 end,
     * matching the switch ids. All false when no stored entry replaces it.
     */
    private boolean[] mInitialState = new boolean[3];
    private Switch[] mSwitches = new Switch[3];

    public static LivescorePushDialog newInstance(String competitionId, String matchId, String uri) {
        Bundle args = new Bundle();
        args.putString("competition_id", competitionId);
        args.putString("match_id", matchId);
        args.putString("uri", uri);
        LivescorePushDialog fragment = new LivescorePushDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_match_pushes, container, false);
        mSwitches[0] = v.findViewById(R.id.match_start_switch);
        mSwitches[1] = v.findViewById(R.id.match_score_switch);
        mSwitches[2] = v.findViewById(R.id.match_end_switch);

        v.findViewById(R.id.validate).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);

        // A stored state is used only when the map, the entry and its array all exist and the
        // array has exactly three values; anything else leaves every switch off.
        if (LivescoreCommons.sPushesMap != null && LivescoreCommons.sPushesMap.get(LivescoreUtils.getMatchPushKey(mCompetitionId, mMatchId)) != null &&
                LivescoreCommons.sPushesMap.get(LivescoreUtils.getMatchPushKey(mCompetitionId, mMatchId)).getPushState() != null &&
                LivescoreCommons.sPushesMap.get(LivescoreUtils.getMatchPushKey(mCompetitionId, mMatchId)).getPushState().length == 3) {
            mInitialState = LivescoreCommons.sPushesMap.get(LivescoreUtils.getMatchPushKey(mCompetitionId, mMatchId)).getPushState();
        }

        for (int i = 0; i < mSwitches.length; i++) {
            mSwitches[i].setChecked(mInitialState[i]);
        }

        // For the basket competition the score row is hidden, but its switch still takes part in
        // save with the state it started with.
        if (!TextUtils.isEmpty(mCompetitionId) && mCompetitionId.equals(LivescoreCommons.COMPETITION_BASKET)) {
            v.findViewById(R.id.match_score_layout).setVisibility(View.GONE);
        }

        return v;
    }

    private void resizeScreen() {
        if (getView() != null) {
            // Resizes the parent of main_view, not main_view itself; on a 1080-pixel-wide screen
            // the width becomes 864. Does nothing before the view exists.
            ViewGroup.LayoutParams lp = ((View) getView().findViewById(R.id.main_view).getParent()).getLayoutParams();
            lp.width = (int) (UtilsBase.getScreenWidth(getActivity()) * 0.8f);
        }
    }

    private void save() {
        boolean[] state = new boolean[mSwitches.length];
        for (int i = 0; i < mSwitches.length; i++) {
            state[i] = mSwitches[i].isChecked();
        }

        // hasChanges is set when any switch differs from its initial value; removePushes stays
        // true only when all three end up off. Example: initial {true, false, false} and final
        // {false, false, false} make both true, so the entry is removed.
        boolean hasChanges = false, removePushes = true;
        for (int i = 0; i < 3; i++) {
            if (mInitialState[i] != state[i]) {
                hasChanges = true;
            }
            if (state[i]) {
                removePushes = false;
            }
        }
        if (hasChanges) {
            if (removePushes) {
                LivescoreCommons.sPushesMap.remove(LivescoreUtils.getMatchPushKey(mCompetitionId, mMatchId));
            } else {
                // Creates the entry on first activation so that setPushState has an object to
                // write into.
                if (LivescoreCommons.sPushesMap.get(LivescoreUtils.getMatchPushKey(mCompetitionId, mMatchId)) == null) {
                    LivescoreCommons.sPushesMap.put(LivescoreUtils.getMatchPushKey(mCompetitionId, mMatchId), new MatchPushSave());
                }
                LivescoreCommons.sPushesMap.get(LivescoreUtils.getMatchPushKey(mCompetitionId, mMatchId)).setPushState(state);
            }

            SharedPreferences prefs = getActivity().getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE);
            // commit writes synchronously, so the JSON is stored before the topic subscriptions
            // below run.
            prefs.edit().putString(LivescoreCommons.PREFS_SAVE_MATCHES, CommonsLowerBase.sGson.toJson(LivescoreCommons.sPushesMap)).commit();

            // Only switches that changed touch their topic. In the example above only index 0 is
            // unsubscribed, along with a stat event that carries the topic and the new state.
            for (int i = 0; i < state.length; i++) {
                if (state[i] != mInitialState[i]) {
                    String topic = LivescoreUtils.buildMatchPushTopic(LivescoreUtils.getMatchPushKey(mCompetitionId, mMatchId), LivescoreCommons.GCM_MATCH_ENDING[i]);

                    if (getActivity() != null) {
                        Map<String, Object> properties = new HashMap<>();
                        properties.put("value", topic);
                        properties.put("is_subsribe", state[i]);
                        StatsManager.handleStat(getActivity(), 14, properties);
                    }

                    BaseDownloadService.subscribePush(getActivity(), topic, state[i]);
                }
            }
            // A non-empty caller URI gets a change notification so its observers can refresh.
            if (!TextUtils.isEmpty(mUri)) {
                getActivity().getContentResolver().notifyChange(Uri.parse(mUri), null);
            }

            if (hasChanges && getActivity() instanceof SnackMessage) {
                int message;

                // The message follows removePushes: all alerts off reads as deactivated, and any
                // alert on reads as activated.
                if (removePushes) {
                    message = R.string.livescore_push_deactivated;
                } else {
                    message = R.string.livescore_push_activated;
                }

                ((SnackMessage) getActivity()).showSnack(getString(message), null, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel closes without saving, so the map, preferences and subscriptions stay as they
        // were.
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
        // The caller's arguments and saved state share these keys, which is why restoreState can
        // reuse this method.
        mMatchId = args.getString("match_id");
        mCompetitionId = args.getString("competition_id");
        mUri = args.getString("uri");
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putString("match_id", mMatchId);
        outState.putString("competition_id", mCompetitionId);
        outState.putString("uri", mUri);
    }

    @Override
    protected void restoreState(Bundle state) {
        populateArguments(state);
    }
}
