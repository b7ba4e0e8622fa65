/*
 * Shows the details of one match. The match id and main competition key come from a deep link,
 * from intent extras or from saved state; a download of the match starts, and a cursor loader
 * reads the stored match row. Each loaded row becomes a Match. The first load also fixes mMode
 * from three facts: whether the match has comments, whether its competition has a ranking, and
 * whether the main competition is football. createView then builds the pager, tabs, header and
 * score view. The pager adapter reads mMode and FRAGMENTS_INFO to decide which fragment sits at
 * each position. Page selection and onStart report a statistic through sendStat, gated by
 * mCanSendStat, and the alert button leads to the push dialogs or the notification flow.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract;
import fr.fentefen.lefigarov3.data.LivescoreDirectDatabase;
import fr.fentefen.lefigarov3.data.LivescoreDownloadService;
import fr.fentefen.lefigarov3.data.model.livescore.Competition;
import fr.fentefen.lefigarov3.data.model.livescore.Match;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.PushPopUpHost;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface;
import fr.fentefen.lefigarov3.ui.activities.helper.SettingsContentObserver;
import fr.fentefen.lefigarov3.ui.activities.helper.SnackMessage;
import fr.fentefen.lefigarov3.ui.dialogs.LivescorePushDialog;
import fr.fentefen.lefigarov3.ui.dialogs.LivescoreTeamDeactivatePushDialog;
import fr.fentefen.lefigarov3.ui.fragments.WebViewNakedFragment;
import fr.fentefen.lefigarov3.ui.fragments.livescore.details.CommentsFragment;
import fr.fentefen.lefigarov3.ui.fragments.livescore.details.GameSummaryFragment;
import fr.fentefen.lefigarov3.ui.fragments.livescore.details.RankingFragment;
import fr.fentefen.lefigarov3.ui.fragments.livescore.details.StatisticsFragment;
import fr.fentefen.lefigarov3.ui.fragments.livescore.details.TeamFragment;
import fr.fentefen.lefigarov3.ui.views.livescore.MatchInfoView;
import fr.fentefen.lefigarov3.utils.LivescoreActivityHelper;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;
import fr.fentefen.livescore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class MatchActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, SnackMessage, PushPopUpHost {
    private static final String TAG = MatchActivity.class.getSimpleName();
    /**
     * Modes 0 to 3 index FRAGMENTS_INFO and both active-tab tables. onLoadFinished adds 4 for
     * football, so modes 4 to 7 select the football rows, which add team and statistics tabs to
     * the same comment and ranking combination.
     */
    private static final int MODE_WITH_COMMENTS_AND_RANKING = 0;
    private static final int MODE_WITH_COMMENTS_WITHOUT_RANKING = 1;
    private static final int MODE_WITH_RANKING_WITHOUT_COMMENTS = 2;
    private static final int MODE_WITHOUT_COMMENTS_AND_RANKING = 3;
    /**
     * Tab types also index FRAGMENTS_NAMES and STATS_TYPES, so their values must keep matching the
     * order of those arrays: 0 team, 1 comment, 2 summary, 3 ranking, 4 statistics.
     */
    private static final int TYPE_TEAM = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_SUMMARY = 2;
    private static final int TYPE_RANKING = 3;
    private static final int TYPE_STATISTICS = 4;

    /**
     * One statistic code per tab type, indexed by the TYPE_ value rather than by pager position;
     * sendStat passes the code of the shown tab to StatsManager.
     */
    private static final int[] STATS_TYPES = {
            10005,
            10008,
            10004,
            10007,
            10006
    };
    /**
     * One row per mode, listing tab types in pager order. Example: mode 5 (football, comments, no
     * ranking) gives summary, team, comment, statistics, so pager position 2 is the comment tab
     * and getCount returns 4.
     */
    private static final int[][] FRAGMENTS_INFO = {
            {TYPE_SUMMARY, TYPE_COMMENT, TYPE_RANKING},
            {TYPE_SUMMARY, TYPE_COMMENT},
            {TYPE_SUMMARY, TYPE_RANKING},
            {TYPE_SUMMARY},
            {TYPE_SUMMARY, TYPE_TEAM, TYPE_COMMENT, TYPE_STATISTICS, TYPE_RANKING},
            {TYPE_SUMMARY, TYPE_TEAM, TYPE_COMMENT, TYPE_STATISTICS},
            {TYPE_SUMMARY, TYPE_TEAM, TYPE_STATISTICS, TYPE_RANKING},
            {TYPE_SUMMARY, TYPE_TEAM, TYPE_STATISTICS},};
    /**
     * Title resource per tab type, indexed by the TYPE_ value; getPageTitle maps a pager position
     * to its type first.
     */
    private static final int[] FRAGMENTS_NAMES = {
            R.string.match_tab_team,
            R.string.match_tab_comment,
            R.string.match_tab_summary,
            R.string.match_tab_ranking,
            R.string.statistics_statistics
    };
    /**
     * Tab type to open first for an ongoing match, indexed by mode; getMainTab then finds that
     * type's position in the mode's FRAGMENTS_INFO row.
     */
    private static final int[] ONGOING_ACTIVE_TAB = {
            TYPE_COMMENT, // HAS COMMENTS, HAS RANKING
            TYPE_COMMENT, // HAS COMMENTS, HAS NO RANKING
            TYPE_SUMMARY, // HAS RANKING, HAS NO COMMENTS
            TYPE_SUMMARY, // HAS NO RANKING, HAS NO COMMENTS
            TYPE_COMMENT, // FOOTBALL, HAS COMMENTS, HAS RANKING
            TYPE_COMMENT, // FOOTBALL, HAS COMMENTS, HAS NO RANKING
            TYPE_SUMMARY, // FOOTBALL, HAS RANKING, HAS NO COMMENTS
            TYPE_SUMMARY, // FOOTBALL, HAS NO RANKING, HAS NO COMMENTS
            TYPE_SUMMARY
    };
    /**
     * Used for every state other than ONGOING, including not started, and every entry picks the
     * summary, which is position 0 in all rows.
     */
    private static final int[] FINISHED_ACTIVE_TAB = {
            TYPE_SUMMARY, // HAS COMMENTS, HAS RANKING
            TYPE_SUMMARY, // HAS COMMENTS, HAS NO RANKING
            TYPE_SUMMARY, // HAS RANKING, HAS NO COMMENTS
            TYPE_SUMMARY, // HAS NO RANKING, HAS NO COMMENTS
            TYPE_SUMMARY, // FOOTBALL, HAS COMMENTS, HAS RANKING
            TYPE_SUMMARY, // FOOTBALL, HAS COMMENTS, HAS NO RANKING
            TYPE_SUMMARY, // FOOTBALL, HAS RANKING, HAS NO COMMENTS
            TYPE_SUMMARY, // FOOTBALL, HAS NO RANKING, HAS NO COMMENTS
            TYPE_SUMMARY
    };
    private SettingsContentObserver mObserver;
    private String mMatchId;
    private String mMainCompetition;
    private ViewPager mViewPager;
    private Match mMatch;
    private Competition mCompetition;
    /**
     * Stays at mode 0 until the first loaded row sets it. The adapter is created only after that
     * load, so the tabs are built from the chosen mode.
     */
    private int mMode = MODE_WITH_COMMENTS_AND_RANKING;
    /**
     * Cleared on the first non-null Match, so mode, competition and comment download are set only
     * once. Later reloads of the row can't change the tab set under an existing adapter.
     */
    private boolean mFirstInitialization = true;
    /**
     * One-shot flag: onStart and page selection set it, and sendStat clears it. Each trigger
     * therefore sends at most one statistic.
     */
    private boolean mCanSendStat;

    /**
     * Runs on every load of the match row. It sets the adapter and tabs on the first load only, so
     * a reload keeps the tab the user chose, and rebuilds the header and score view each time.
     */
    private void createView() {
        if (mMatch != null) {
            if (mViewPager.getAdapter() == null) {
                mViewPager.setAdapter(new MatchPagerAdapter(getSupportFragmentManager()));
                TabLayout tabLayout = findViewById(R.id.tab);
                tabLayout.setupWithViewPager(mViewPager);
                // Selecting a position other than the current 0 fires onPageSelected, and that
                // sends the statistic. When the main tab already is position 0, nothing fires, so
                // the statistic is sent directly here.
                if (getMainTab() == 0) {
                    sendStat();
                } else {
                    mViewPager.setCurrentItem(getMainTab());
                }
            }

            ((TextView) findViewById(R.id.title)).setText(mMatch.getName());
            // The alert button shows only when all of these hold: the match is ongoing or not
            // started, both competition ids are set, and the key built from them is in
            // sHasPushesMap (main id A and competition id B are looked up as "A_B"). Its selected
            // state mirrors whether pushes are on for this match.
            if ((mMatch.getState() == Match.STATE.ONGOING || mMatch.getState() == Match.STATE.NOT_STARTED)
                    && !TextUtils.isEmpty(mMatch.getMainCompetitionId())
                    && !TextUtils.isEmpty(mMatch.getCompetitionId())
                    && LivescoreCommons.sHasPushesMap.contains(mMatch.getMainCompetitionId()
                    + "_" + mMatch.getCompetitionId())) {
                findViewById(R.id.alert).setVisibility(View.VISIBLE);
                findViewById(R.id.alert).setSelected(mMatch.isPushActivated());
            } else {
                findViewById(R.id.alert).setVisibility(View.GONE);
            }
            ((ViewGroup) findViewById(R.id.match_score_layout)).removeAllViews();
            ((ViewGroup) findViewById(R.id.match_score_layout)).addView(MatchInfoView.getView(this, mMatch, true, null));

            // The league row needs a competition with an id, plus either a competition name or a
            // display title. When a display title exists it is shown as is.
            if (mMatch.getCompetition() != null && (!TextUtils.isEmpty(mMatch.getCompetition().getName())
                    || !TextUtils.isEmpty(mMatch.getDisplayTitle())) && !TextUtils.isEmpty(mMatch.getCompetition().
                    getCompetitionId())) {
                findViewById(R.id.league_name_layout).setVisibility(View.VISIBLE);
                // A match day made only of digits is formatted together with the competition name.
                // An empty or non-numeric match day is dropped and only the name is shown.
                if (!TextUtils.isEmpty(mMatch.getDisplayTitle())) {
                    ((TextView) findViewById(R.id.league_name)).setText(mMatch.getDisplayTitle());
                } else {
                    // If there is a match day, add it in the title
                    if (mMatch.getCompetition().getMatchDay() != null
                            && !TextUtils.isEmpty(mMatch.getCompetition().getMatchDay())
                            && TextUtils.isDigitsOnly(mMatch.getCompetition().getMatchDay())) {

                        ((TextView) findViewById(R.id.league_name)).setText(
                                getString(R.string.match_details_league_name, mMatch.getCompetition().getName(),
                                        mMatch.getCompetition().getMatchDay()));
                    } else {
                        ((TextView) findViewById(R.id.league_name)).setText(mMatch.getCompetition().getName());
                    }
                }
            } else {
                findViewById(R.id.league_name_layout).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Returns the pager position to open first. It uses the ONGOING table for a live match and the
     * other table for any other state, then finds the first position in this mode's row that holds
     * that tab type. Example: ongoing in mode 4 wants the comment tab, found at position 2 of
     * summary, team, comment, statistics, ranking. It falls back to 0 when the type is absent.
     */
    private int getMainTab() {
        int[] tab;
        switch (mMatch.getState()) {
            case ONGOING:
                tab = ONGOING_ACTIVE_TAB;
                break;
            default:
                tab = FINISHED_ACTIVE_TAB;
                break;
        }
        if (tab != null) {
            for (int i = 0; i < FRAGMENTS_INFO[mMode].length; i++) {
                if (FRAGMENTS_INFO[mMode][i] == tab[mMode]) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Reports a statistic for the tab at the current pager position. It needs pages in the pager,
     * the expected application interface, a loaded match and the armed flag. The flag is cleared
     * before reporting, so further calls send nothing until onStart or a page selection arms it
     * again.
     */
    private void sendStat() {
        if (mViewPager != null && mViewPager.getChildCount() > 0 && getApplication() instanceof LeFigaroApplicationInterface && mMatch != null
                && mCanSendStat) {
            mCanSendStat = false;
            // Maps the pager position back to its tab type through the mode row; that type then
            // picks the code in STATS_TYPES.
            int type = FRAGMENTS_INFO[mMode][mViewPager.getCurrentItem()];
            HashMap<String, Object> map = new HashMap<>();
            map.put("livescore_match_bundle", mMatch.getFirebaseBundle());
            // For the comment tab, the statistic also records which comment source is shown, live
            // or stored, the same choice getItem makes with isLive.
            if (type == TYPE_COMMENT) {
                map.put("livescore_comment_type",
                        mMatch.isLive() ? "figaroComment" : "opta");
            }
            StatsManager.handleStat(this, STATS_TYPES[type], map);
        }
    }

    /**
     * onClick calls this when system notifications are disabled. It shows the in-screen push
     * explanation pop-up when UtilsBase says it should; otherwise it asks for notification
     * permission.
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.league_name_layout) {
            if (mMatch != null && mMatch.getCompetition() != null) {
                // Opens the league screen for this match's competition under the current main
                // competition key.
                LivescoreActivityHelper.openLeagueActivity(this, mMatch.getCompetitionId(),
                        mMainCompetition, 0L, false);
            }
        } else if (id == R.id.alert) {
            // A match followed through a team push gets the deactivate dialog first. Otherwise,
            // disabled system notifications send the user through alertPressed instead of the push
            // dialog, which needs them.
            if (mMatch != null && mMatch.isTeamPushActivated()) {
                LivescoreTeamDeactivatePushDialog
                        .newInstance(mMatch, LivescoreDatabaseContract.MatchEntry.buildMatchUri(mMainCompetition, mMatchId).toString())
                        .show(getSupportFragmentManager(), LivescoreTeamDeactivatePushDialog.TAG);
            } else if (!UtilsBase.areSystemNotificationEnabled(this)) {
                alertPressed();
            } else {
                LivescorePushDialog.newInstance(mMainCompetition, mMatchId, LivescoreDatabaseContract.MatchEntry.buildMatchUri(mMainCompetition, mMatchId).toString())
                        .show(getSupportFragmentManager(), LivescorePushDialog.TAG);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared counter is decremented before the early finish below, so it changes even when
        // no match id is found.
        CommonsBase.sStoppedActivitiesCounter--;

        // A fresh start reads ids from the launching intent. A recreated activity takes them from
        // saved state, so a rotated screen keeps the match even when it was opened from a deep
        // link.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        } else {
            mMatchId = savedInstanceState.getString("match_id");
            mMainCompetition = savedInstanceState.getString("competition");
        }

        // Neither source supplied a match id, for example a deep link without exactly two segments
        // after the match prefix. The screen closes before inflating, because getLoaderId would
        // fail on a null id.
        if (mMatchId == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_match);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.league_name_layout).setOnClickListener(this);
        findViewById(R.id.alert).setOnClickListener(this);

        ((ImageView) findViewById(R.id.competition_background))
                .setImageResource(LivescoreUtils.getCompetitionType(mMainCompetition).getBackgroundResourceId());
        mViewPager = findViewById(R.id.pager);
        // Watches the pager both to report which tab is shown and to count user swipes.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int mPreviousState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The flag is armed before the call, so every newly selected page reports once.
                mCanSendStat = true;
                sendStat();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only a drag that moves into settling counts as a swipe. A programmatic page
                // change settles without dragging first, so it is not counted.
                if (mPreviousState == ViewPager.SCROLL_STATE_DRAGGING
                        && state == ViewPager.SCROLL_STATE_SETTLING) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", "match");
                    StatsManager.handleStat(MatchActivity.this, 13, map);
                }
                // The previous state is kept so the next callback can detect the dragging to
                // settling transition.
                mPreviousState = state;
            }
        });

        // A fresh download of the match starts while the loader reads what is already stored,
        // which is why createView must be able to run again for each delivered row.
        LivescoreDownloadService.downloadMatch(this, mMainCompetition, mMatchId);
        // The loader id is derived from the match id, so screens for different matches use
        // distinct loader ids.
        LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
        UtilsBase.handlePushPopUp(findViewById(R.id.push_info_pop_up_background), this);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Builds a loader on the match row URI made from the main competition and match id; any
        // other id gets null.
        if (id == getLoaderId()) {
            return new CursorLoader(MatchActivity.this, LivescoreDatabaseContract.MatchEntry.buildMatchUri(mMainCompetition, mMatchId),
                    null, null, null, null);
        }
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Fields change only in the two cases below; any other intent leaves them as they were.
        super.onNewIntent(intent);
        if (intent != null) {
            String action = intent.getAction();
            String data = intent.getDataString();
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                if (data.contains(getString(R.string.match_deeplink))) {
                    // Keeps the non-empty slash-separated segments that follow the segment equal
                    // to match_deeplink_without_slash. Example: ".../P/A/B", where P is that
                    // segment, gives [A, B], so main competition A and match id B. Any other count
                    // leaves both fields unset.
                    StringTokenizer tokens = new StringTokenizer(data, "/");
                    boolean foundDeeplink = false;
                    List<String> matchParts = new ArrayList<String>();
                    while (tokens.hasMoreTokens()) {
                        String token = tokens.nextToken();
                        if (!TextUtils.isEmpty(token)) {
                            if (foundDeeplink) {
                                matchParts.add(token);
                            } else if (token.equals(getString(R.string.match_deeplink_without_slash))) {
                                foundDeeplink = true;
                            }
                        }
                    }
                    if (matchParts.size() == 2) {
                        mMainCompetition = matchParts.get(0);
                        mMatchId = matchParts.get(1);
                    }
                }
            } else if (intent.getExtras() != null) {
                // The extras path also records the push statistic for an intent that came from a
                // notification.
                mMatchId = intent.getStringExtra("match_id");
                mMainCompetition = intent.getStringExtra("competition");
                UtilsBase.handlePushStat(this, intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //noinspection SwitchIntDef
        switch (requestCode) {
            case 12810:
                // When request 12810 is granted, the push dialog for this match opens; a denial or
                // empty result does nothing.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LivescorePushDialog.newInstance(mMainCompetition, mMatchId, LivescoreDatabaseContract.MatchEntry.buildMatchUri(mMainCompetition, mMatchId).toString())
                            .show(getSupportFragmentManager(), LivescorePushDialog.TAG);
                }
                break;
            default:
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the two ids, under the keys onCreate reads back; the Match itself is reloaded
        // from the database.
        outState.putString("match_id", mMatchId);
        outState.putString("competition", mMainCompetition);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the observer that onStop unregisters.
        mObserver = UtilsBase.defineOrientationAndSetListener(this);
        // Re-arming here means that coming back to the screen reports the current tab again.
        mCanSendStat = true;
        sendStat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        UtilsBase.unRegisterListener(this, mObserver);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == getLoaderId()) {
            // An empty or closed cursor leaves the screen as it is; only a row that can be read
            // builds the Match.
            if (data != null && !data.isClosed() && data.moveToFirst()) {
                mMatch = Match.newInstance(UtilsLowerBase.getHashtable(data));
                if (mFirstInitialization && mMatch != null) {
                    mFirstInitialization = false;
                    // A live match counts as having comments even when the row says none, because
                    // its comments come from a web URL.
                    boolean hasComments = mMatch.hasComments() || mMatch.isLive();
                    // The competition is read directly from the database. It decides the ranking
                    // tab and supplies its id and type to RankingFragment.
                    mCompetition = LivescoreDirectDatabase.getCompetition(this, mMatch.getCompetitionId(), mMainCompetition);
                    if (hasComments) {
                        if (mCompetition != null && mCompetition.hasRanking()) {
                            mMode = MODE_WITH_COMMENTS_AND_RANKING;
                        } else {
                            mMode = MODE_WITH_COMMENTS_WITHOUT_RANKING;
                        }
                    } else {
                        if (mCompetition != null && mCompetition.hasRanking()) {
                            mMode = MODE_WITH_RANKING_WITHOUT_COMMENTS;
                        } else {
                            mMode = MODE_WITHOUT_COMMENTS_AND_RANKING;
                        }
                    }
                    // Football shifts the mode by 4 into the rows with team and statistics tabs;
                    // for example, comments without ranking turns mode 1 into mode 5.
                    if (!TextUtils.isEmpty(mMainCompetition) && mMainCompetition.equals(LivescoreCommons.COMPETITION_FOOTBALL)) {
                        mMode = mMode + 4;
                    }
                    // Comments are downloaded once, on the first load, and only when a comment tab
                    // exists.
                    if (hasComments) {
                        LivescoreDownloadService.downloadComment(this, mMainCompetition, mMatchId);
                    }
                }
                // Runs on every delivered row, so header, alert state and score follow the latest
                // data.
                createView();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void showSnack(String message, String buttonText, View.OnClickListener onClickListener) {
        UtilsBase.showNewSnack(this, findViewById(R.id.main_view), -1, Snackbar.LENGTH_LONG, message);
    }

    /**
     * Creates tab fragments from the FRAGMENTS_INFO row of mMode. It is built only after mMode is
     * fixed, because getCount and every position depend on it.
     */
    private class MatchPagerAdapter extends FragmentPagerAdapter {

        public MatchPagerAdapter(FragmentManager fm) {
            // Only the visible fragment is resumed; the other pages stay at most started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            switch (FRAGMENTS_INFO[mMode][position]) {
                case TYPE_TEAM:
                    return TeamFragment.newInstance(mMainCompetition, mMatchId);
                case TYPE_COMMENT:
                    // A live match shows a web page at its comments URL; otherwise the stored
                    // comments list is shown.
                    if (mMatch.isLive()) {
                        return WebViewNakedFragment.newInstance(mMatch.getLiveCommentsUrl());
                    } else {
                        return CommentsFragment.newInstance(mMainCompetition, mMatchId);
                    }
                case TYPE_SUMMARY:
                    return GameSummaryFragment.newInstance(mMainCompetition, mMatchId);
                case TYPE_RANKING:
                    // The ranking page uses the competition read in onLoadFinished.
                    if (mCompetition != null) {
                        return RankingFragment.newInstance(mMainCompetition, mCompetition.getCompetitionId(),
                                mCompetition.getType());
                    }
                    return null;
                case TYPE_STATISTICS:
                    return StatisticsFragment.newInstance(mMainCompetition, mMatchId);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return FRAGMENTS_INFO[mMode].length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Converts the position to its tab type, then the type to its title resource.
            return getResources().getString(FRAGMENTS_NAMES[FRAGMENTS_INFO[mMode][position]]);
        }
    }

    /**
     * Offsets the match id's hash by LOADER_MATCH. It needs a non-null mMatchId, which onCreate
     * ensures before any loader call.
     */
    public int getLoaderId() {
        return mMatchId.hashCode() + LivescoreCommons.LOADER_MATCH;
    }
}
