/*
 * Shows one sports competition as a swipeable pager of rounds plus a ranking panel that can be
 * toggled on and off, and reports what the user views as statistics. The competition is identified
 * from a deep link, from intent extras or from saved state, then resolved to an internal database
 * id and read from the local database; if no competition is found the activity finishes. A
 * download service is started to refresh the data, and a cursor loader on that competition's
 * rounds fills mRounds, which backs both the pager adapter and the round title bar. Whether the
 * ranking panel is visible decides which share link, which statistic and which back behaviour
 * apply. The names last reported are kept so the same view is not reported twice until they are
 * reset to null.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract;
import fr.fentefen.lefigarov3.data.LivescoreDirectDatabase;
import fr.fentefen.lefigarov3.data.LivescoreDownloadService;
import fr.fentefen.lefigarov3.data.model.livescore.Competition;
import fr.fentefen.lefigarov3.data.model.livescore.Round;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.PushPopUpHost;
import fr.fentefen.lefigarov3.ui.activities.helper.SettingsContentObserver;
import fr.fentefen.lefigarov3.ui.activities.helper.SnackMessage;
import fr.fentefen.lefigarov3.ui.fragments.livescore.RankingContainerFragment;
import fr.fentefen.lefigarov3.ui.fragments.livescore.RoundFragment;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;
import fr.fentefen.livescore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class LeagueActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, SnackMessage, PushPopUpHost {

    private static final String TAG = LeagueActivity.class.getSimpleName();
    /**
     * Placed in the ranking_fragment container in onCreate; it is given the league name each time
     * the rounds finish loading.
     */
    private RankingContainerFragment mRankingContainerFragment;
    /**
     * Index in mRounds of the round whose current flag is set. It starts at 0 and keeps its
     * previous value if a load flags no round.
     */
    private int mCurrentRound;
    /**
     * Rounds in cursor order. The pager adapter reads this list directly, so it is refilled in
     * place and a new adapter is set after each load.
     */
    private List<Round> mRounds = new ArrayList<>();
    private ViewPager mViewPager;
    private String mMainCompetition;
    private String mMainCompetitionName;
    private String mCompetitionId;
    /**
     * Database row id of the competition. A value of 0 or less means it has not been resolved yet,
     * and onCreate then looks it up from mCompetitionId and mMainCompetition.
     */
    private long mInternalCompetitionId;
    private Competition mCompetition;
    private SettingsContentObserver mObserver;
    /**
     * Starts at the first ranking name, so sendStat has a name to report before the user picks a
     * ranking tab.
     */
    private String mLastRankingName = RankingContainerFragment.STATS_NAMES[0];
    /**
     * Last ranking name actually reported. Null forces the next ranking stat to be sent.
     */
    private String mLastRankingStatName = null;
    private String mLastRoundStatName;
    private String mCurrentRoundName;
    private LottieAnimationView mSpinner;
    /**
     * True when the screen was opened directly on the ranking; back from the ranking then closes
     * the activity instead of returning to the calendar.
     */
    private boolean mShouldOpenRanking;

    /**
     * @param position - round position
     * @return localised round title
     */
    private String getRoundName(int position, boolean bigRound) {
        // A match day made only of digits, e.g. "12", is formatted into the big or small round
        // title string. Other text is returned unchanged, and null or empty becomes "".
        String result = mRounds.get(position).getMatchDay();
        if (!TextUtils.isEmpty(result)) {
            if (TextUtils.isDigitsOnly(result)) {
                result = getString(bigRound ? R.string.round_main_title : R.string.round_small_title, result);
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * The same id is used to start the loader and to filter its callbacks.
     */
    private int getLoaderId() {
        return LivescoreCommons.LOADER_ROUND;
    }

    private boolean isRankingVisible() {
        // Only VISIBLE counts as the ranking view; GONE or INVISIBLE means the calendar is shown.
        return findViewById(R.id.ranking_fragment).getVisibility() == View.VISIBLE;
    }

    /**
     * Move to next round
     */
    private void moveToNextRound() {
        // Stays on the last page: with 5 rounds at item 4 nothing happens. Nothing happens either
        // before an adapter has been set.
        if (mViewPager.getAdapter() != null && mViewPager.getCurrentItem() < mViewPager.getAdapter().getCount() - 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Move to previous round
     */
    private void moveToPreviousRound() {
        if (mViewPager.getAdapter() != null && mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    private void sendLeagueCalendarStat() {
        // Sends only when the round differs from the last one reported, e.g. when onPageSelected
        // fires again for the same round. It reports the sport, the competition name and the raw
        // match day.
        if (!TextUtils.isEmpty(mCurrentRoundName) && !mCurrentRoundName.equals(mLastRoundStatName)) {
            mLastRoundStatName = mCurrentRoundName;
            HashMap<String, Object> map = new HashMap<>();
            map.put("livescore_sport_type", mMainCompetition);
            map.put("livescore_championship", mCompetition.getName());
            map.put("livescore_match_day", mCurrentRoundName);
            StatsManager.handleStat(this, 10009, map);
        }
    }

    /**
     * The ranking path reuses the last ranking name chosen, so returning to the ranking reports
     * the tab that was last shown.
     */
    private void sendStat() {
        if (isRankingVisible()) {
            sendRankingStat(mLastRankingName);
        } else {
            sendLeagueCalendarStat();
        }
    }

    /**
     * Sets rounds names
     */
    private void setRoundsNames() {
        if (mViewPager != null && mRounds != null && mRounds.size() > 0) {
            // The raw match day is kept for statistics, while the title bar shows the formatted
            // name.
            mCurrentRoundName = mRounds.get(mViewPager.getCurrentItem()).getMatchDay();
            ((TextView) findViewById(R.id.main_round)).setText(getRoundName(mViewPager.getCurrentItem(), true));
            // The left arrow is hidden on the first round and the right arrow on the last. With 3
            // rounds at index 2, only the left arrow shows, labelled with round 1.
            if (mViewPager.getCurrentItem() > 0) {
                ((TextView) findViewById(R.id.left_text)).setText(getRoundName(mViewPager.getCurrentItem() - 1, false));
                findViewById(R.id.left_round).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.left_round).setVisibility(View.GONE);
            }
            if (mViewPager.getCurrentItem() < mRounds.size() - 1) {
                ((TextView) findViewById(R.id.right_text)).setText(getRoundName(mViewPager.getCurrentItem() + 1, false));
                findViewById(R.id.right_round).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.right_round).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void alertPressed() {
        // Shows the in-app pop-up when the helper says to; otherwise asks for the notification
        // permission, whose result arrives in onRequestPermissionsResult.
        if (UtilsBase.shouldShowNotificationPopUp(this)) {
            UtilsBase.showPushPopUp(findViewById(R.id.push_info_pop_up_background));
        } else {
            UtilsBase.requestNotificationPermission(this);
        }
    }

    /**
     * Displays current round
     */
    public void backToCurrentRound() {
        // Jumps the pager to the flagged round, then flips the ranking panel, whichever state it
        // is in, and reports the resulting view.
        if (mCurrentRound >= 0 && mCurrentRound <= mRounds.size()) {
            mViewPager.setCurrentItem(mCurrentRound);
            changeRankingVisibility(true);
        }
    }

    /**
     * Ranking/league view change
     *
     * @param sendStatistics shouldSendStatistics
     */
    public void changeRankingVisibility(boolean sendStatistics) {
        // Flips the panel, then clears both last-reported names so the view just shown is always
        // reported, even if it carries the same name as before.
        findViewById(R.id.ranking_fragment).setVisibility(findViewById(R.id.ranking_fragment).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        mLastRankingStatName = null;
        mLastRoundStatName = null;
        if (sendStatistics) {
            sendStat();
        }
        // The share button depends on which view is visible, so it is recomputed after every flip.
        setShareVisibility();
        // The link back to the calendar shows only while the calendar is visible and the
        // competition has a ranking.
        findViewById(R.id.move_to_calendar_layout).setVisibility(mCompetition.hasRanking() && findViewById(R.id.ranking_fragment).getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * Shares current content
     */
    public void makeShare() {
        String url;
        String title;
        String text;

        // Picks the ranking or calendar URL to match the visible view. The text uses the season
        // variant when a season name exists and capitalises the sport name. An empty URL sets all
        // three values to null.
        if (isRankingVisible()) {
            if (TextUtils.isEmpty(mCompetition.getRankingUrl())) {
                text = null;
                url = null;
                title = null;
            } else {
                url = mCompetition.getRankingUrl();
                title = getString(R.string.livescore_league_ranking_share_intent_text);
                if (!TextUtils.isEmpty(mCompetition.getSeasonName())) {
                    text = getString(R.string.livescore_league_ranking_share, mCompetition.getName(), mCompetition.getSeasonName(), UtilsBase.capitalize(mMainCompetition));
                } else {
                    text = getString(R.string.livescore_league_ranking_no_season_share, mCompetition.getName(), UtilsBase.capitalize(mMainCompetition));
                }
            }
        } else {
            if (TextUtils.isEmpty(mCompetition.getCalendarUrl())) {
                text = null;
                url = null;
                title = null;
            } else {
                url = mCompetition.getCalendarUrl();
                title = getString(R.string.livescore_league_calendar_share_intent_text);
                if (!TextUtils.isEmpty(mCompetition.getSeasonName())) {
                    text = getString(R.string.livescore_league_calendar_share, mCompetition.getName(), mCompetition.getSeasonName(), UtilsBase.capitalize(mMainCompetition));
                } else {
                    text = getString(R.string.livescore_league_calendar_no_season_share, mCompetition.getName(), UtilsBase.capitalize(mMainCompetition));
                }
            }
        }
        // All three values must be non-empty, so a competition without a URL for the visible view
        // opens no chooser.
        if (!(TextUtils.isEmpty(text) || TextUtils.isEmpty(url) || TextUtils.isEmpty(title))) {
            startActivity(Intent.createChooser(UtilsBase.buildSimpleShareIntent(text, url), title));
        }
    }

    @Override
    public void onBackPressed() {
        // From the ranking, back closes the activity if it was opened on the ranking and otherwise
        // returns to the calendar. From the calendar, back behaves as normal.
        if (findViewById(R.id.ranking_fragment).getVisibility() == View.VISIBLE) {
            if (mShouldOpenRanking) {
                finish();
            } else {
                changeRankingVisibility(true);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            // The on-screen back button goes through onBackPressed so it follows the same ranking
            // rules.
            onBackPressed();
        } else if (id == R.id.left_round) {
            moveToPreviousRound();
        } else if (id == R.id.right_round) {
            moveToNextRound();
        } else if (id == R.id.share) {
            makeShare();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonsBase.sStoppedActivitiesCounter--;
        // A fresh launch reads the identifiers from the launching intent. A recreation reads them
        // from the bundle written by onSaveInstanceState under the same keys.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        } else {
            mCompetitionId = savedInstanceState.getString("competition_id");
            mMainCompetition = savedInstanceState.getString("competition");
            mInternalCompetitionId = savedInstanceState.getLong("internal_competition_id");
            mShouldOpenRanking = savedInstanceState.getBoolean("should_open_ranking", false);
        }
        // A deep link supplies only the sport and the external id, leaving the internal id at 0,
        // so it is looked up from those two.
        if (mInternalCompetitionId <= 0) {
            mInternalCompetitionId = LivescoreDirectDatabase.getInternalCompetitionId(this, mCompetitionId, mMainCompetition);
        }
        mCompetition = LivescoreDirectDatabase.getCompetitionForLeagueView(this, mInternalCompetitionId);
        // Returning before setContentView keeps the rest of the setup from running with a null
        // competition.
        if (mCompetition == null) {
            finish();
            return;
        }
        mMainCompetitionName = LivescoreDirectDatabase.getCompetitionParentName(this, mInternalCompetitionId);
        setContentView(R.layout.activity_league);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.left_round).setOnClickListener(this);
        findViewById(R.id.right_round).setOnClickListener(this);
        // The fragment is told whether a ranking URL exists. State loss is allowed on the commit,
        // so the replace is not rejected if it happens after state has been saved.
        mRankingContainerFragment = RankingContainerFragment.newInstance(mMainCompetition, mCompetitionId, mCompetition.getType(), !TextUtils.isEmpty(mCompetition.getRankingUrl()));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.ranking_fragment, mRankingContainerFragment);
        ft.commitAllowingStateLoss();
        // Flips the ranking panel from its layout state without sending a stat, since onStart
        // sends one for the visible view.
        if (mShouldOpenRanking) {
            changeRankingVisibility(false);
        } else {
            findViewById(R.id.move_to_calendar_layout).setVisibility(mCompetition.hasRanking() ? View.VISIBLE : View.GONE);
        }
        // When the sport equals COMPETITION_BASKET only the current round is downloaded; any other
        // sport downloads the whole league.
        if (LivescoreCommons.COMPETITION_BASKET.equals(mMainCompetition)) {
            LivescoreDownloadService.downloadCurrentRound(this, mMainCompetition, mCompetitionId, mInternalCompetitionId);
        } else {
            LivescoreDownloadService.downloadLeague(this, mMainCompetition, mCompetitionId, mInternalCompetitionId);
        }
        // Loader results arrive after onCreate returns, by which time mViewPager and mSpinner used
        // in onLoadFinished are assigned.
        LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
        mViewPager = findViewById(R.id.pager_league);
        mViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    private int lastPostion = -1;
                    private int mPreviousState = ViewPager.SCROLL_STATE_IDLE;

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // a drag followed by settling means the user swiped the pager
                        if (mPreviousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                            // A programmatic setCurrentItem goes to settling without dragging
                            // first, so arrow taps and load jumps are not counted as swipes.
                            Map<String, Object> map = new HashMap<>();
                            map.put("type", "calendrier_compétition");
                            StatsManager.handleStat(LeagueActivity.this, 13, map);
                        }
                        // Kept on every change so the next transition is compared with the state
                        // just before it.
                        mPreviousState = state;
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Titles are refreshed on every page change; the calendar stat is sent
                        // only while the calendar, not the ranking, is on screen.
                        setRoundsNames();
                        if (!isRankingVisible()) {
                            sendLeagueCalendarStat();
                        }
                    }
                });
        mSpinner = findViewById(R.id.spinner);
        setShareVisibility();
        findViewById(R.id.move_to_calendar).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeRankingVisibility(true);
                    }
                });
        UtilsBase.handlePushPopUp(findViewById(R.id.push_info_pop_up_background), this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == getLoaderId()) {
            // Queries the rounds of the internal competition with the columns Round needs,
            // including the current flag. Any other loader id gets null.
            return new CursorLoader(this,
                    LivescoreDatabaseContract.RoundEntry.buildRoundCompetitionUri(mInternalCompetitionId),
                    new String[]{"_id", "current", "name", "match_day"},
                    null, null, null);
        } else {
            return null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String action = intent.getAction();
            String data = intent.getDataString();
            // Deep link path: tokens after the segment equal to competition_deeplink_without_slash
            // are collected. Exactly two are needed, read as sport then external id, e.g.
            // ".../football/123" after that segment. Any other count leaves the fields unchanged.
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                if (data.contains(getString(R.string.competition_deeplink))) {
                    StringTokenizer tokenizer = new StringTokenizer(data, "/");
                    List<String> competitionParts = new ArrayList<>();
                    boolean nextPart = false;
                    String chunk;
                    while (tokenizer.hasMoreTokens()) {
                        chunk = tokenizer.nextToken();
                        if (!TextUtils.isEmpty(chunk)) {
                            if (nextPart) {
                                competitionParts.add(chunk);
                            } else if (chunk.equals(getString(R.string.competition_deeplink_without_slash))) {
                                nextPart = true;
                            }
                        }
                    }
                    if (competitionParts.size() == 2) {
                        mMainCompetition = competitionParts.get(0);
                        mCompetitionId = competitionParts.get(1);
                    }
                }
            } else if (intent.getExtras() != null) {
                // The internal id defaults to 0, which makes onCreate look it up from the other
                // two values.
                mCompetitionId = intent.getStringExtra("competition_id");
                mMainCompetition = intent.getStringExtra("competition");
                mInternalCompetitionId = intent.getLongExtra("internal_competition_id", 0);
                mShouldOpenRanking = intent.getBooleanExtra("should_open_ranking", false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result for this request code triggers the push-enabled broadcast.
        if (requestCode == 12810
                && grantResults != null
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            UtilsBase.sendBroadcast(this, "figaro.action.PUSH_ENABLED");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("competition_id", mCompetitionId);
        outState.putString("competition", mMainCompetition);
        outState.putLong("internal_competition_id", mInternalCompetitionId);
        outState.putBoolean("should_open_ranking", mShouldOpenRanking);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The observer is kept so onStop unregisters the same instance.
        mObserver = UtilsBase.defineOrientationAndSetListener(this);
        // Clearing these makes each return to the screen report the visible view again.
        mLastRankingStatName = null;
        mLastRoundStatName = null;
        sendStat();
        // The spinner shows only while no round has loaded and the calendar is the visible view.
        if (mRounds.size() == 0 && findViewById(R.id.ranking_fragment).getVisibility() == View.GONE) {
            mSpinner.setVisibility(View.VISIBLE);
            mSpinner.playAnimation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        UtilsBase.unRegisterListener(this, mObserver);
        // Hidden on stop; onStart shows it again if the rounds are still empty.
        mSpinner.setVisibility(View.GONE);
        mSpinner.pauseAnimation();
    }

    /**
     * Sends statistics for ranking view
     *
     * @param statName - stat name
     */
    public void sendRankingStat(String statName) {
        // Called by the ranking container as well. Skips empty names and repeats, and records the
        // name in mLastRankingName so a later sendStat reports the same tab.
        if (!TextUtils.isEmpty(statName) && !statName.equals(mLastRankingStatName)) {
            mLastRankingStatName = statName;
            mLastRankingName = statName;
            HashMap<String, Object> map = new HashMap<>();
            map.put("livescore_sport_type", mMainCompetition);
            map.put("livescore_championship", mCompetition.getName());
            map.put("livescore_ranking_type", statName);
            StatsManager.handleStat(this, 10010, map);
        }
    }

    private void setShareVisibility() {
        // Visible only when the view on screen has a share URL: a ranking URL for the ranking, a
        // calendar URL for the calendar.
        findViewById(R.id.share).setVisibility((isRankingVisible() && !TextUtils.isEmpty(mCompetition.getRankingUrl())
                || !isRankingVisible() && !TextUtils.isEmpty(mCompetition.getCalendarUrl())) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only this loader's open, non-empty cursor is used; an empty cursor leaves the previous
        // rounds in place.
        if (loader.getId() == getLoaderId() && cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            int position = 0;
            mRounds.clear();
            while (!cursor.isAfterLast()) {
                mRounds.add(Round.newInstance(UtilsLowerBase.getHashtable(cursor)));
                // The last flagged row wins. Flags false, true, false give mCurrentRound 1.
                if (UtilsLowerBase.getBooleanFromString(cursor.getString(cursor.getColumnIndex("current")))) {
                    mCurrentRound = position;
                }
                position++;
                cursor.moveToNext();
            }
            // A new adapter is set because the list was refilled in place; the pager then jumps to
            // the current round and the titles are rebuilt.
            mViewPager.setAdapter(new RoundPagerAdapter(getSupportFragmentManager()));
            mViewPager.setCurrentItem(mCurrentRound);
            setRoundsNames();
            if (mRankingContainerFragment != null) {
                mRankingContainerFragment.setLeagueInfo(mCompetition.getName());
            }
            if (mRounds.size() > 0) {
                mSpinner.setVisibility(View.GONE);
                mSpinner.pauseAnimation();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void showSnack(String message, String actionName, View.OnClickListener buttonListener) {
        // The message is shown as a long snackbar in the coordinator layout.
        UtilsBase.showNewSnack(this, findViewById(R.id.coordinator_layout), -1, Snackbar.LENGTH_LONG, message);
    }

    /**
     * Builds one RoundFragment per entry in mRounds. As a state adapter, it keeps only saved state
     * for pages that are off screen, and only the current page is resumed.
     */
    private class RoundPagerAdapter extends FragmentStatePagerAdapter {

        public RoundPagerAdapter(FragmentManager fm) {
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return mRounds.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its round id together with the competition context it needs to
            // show matches and link to the ranking.
            return RoundFragment.newInstance(mRounds.get(position).getId(), mMainCompetition, mCompetitionId, mCompetition.hasRanking(), mMainCompetitionName, mCompetition.getName());
        }
    }
}
