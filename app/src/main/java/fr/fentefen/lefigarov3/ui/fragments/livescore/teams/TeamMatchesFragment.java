/*
 * Shows one team's matches as a pager of month pages, one page per month key of the team's match
 * map. A cursor loader keyed by the team id reads the team row, and onLoadFinished refills mData,
 * which the pager adapter, the month labels, the date picker bounds and setCurrentItem all index
 * into. onStart downloads fresh matches when the stored update time is older than the minimum
 * interval, and shows a spinner while no months are present. Header buttons step between months,
 * open a date picker whose result comes back through onActivityResult, or toggle push alerts for
 * the team with a stat and a snack message.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore.teams;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseService;
import fr.fentefen.lefigarov3.data.LivescoreDirectDatabase;
import fr.fentefen.lefigarov3.data.LivescoreDownloadService;
import fr.fentefen.lefigarov3.data.model.livescore.Team;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.PushPopUpHost;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface;
import fr.fentefen.lefigarov3.ui.activities.helper.SnackMessage;
import fr.fentefen.lefigarov3.ui.dialogs.DatePickerDialog;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;
import fr.fentefen.livescore.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamMatchesFragment extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Request code set as the date picker's target code in onClick and matched in onActivityResult
     * to read the chosen timestamp.
     */
    private static final int CALENDAR_CODE = 7322;

    private String mTeamId;

    private String mCompetitionId;

    private String mTeamName = "";

    /**
     * Formatted label of the page shown; it stays empty until setMonthInfo first runs, sendStat
     * sends nothing while it is empty, and onLoadFinished uses that emptiness to spot the first
     * month displayed.
     */
    private String mCurrentMonth = "";
    
    /**
     * Month keys in the order of the team's match map key set, each parsed with
     * LIVESCORE_YEAR_MONTH_FORMAT; pager page i shows mData.get(i), and the search in
     * setCurrentItem picks the right page only when the keys are in ascending order.
     */
    private List<String> mData = new ArrayList<>();

    private ViewPager mViewPager;

    private LottieAnimationView mSpinner;

    private TeamMatchPagerAdapter mAdapter;

    /**
     * Lets only the first load that has a view show the alert pop-up; later reloads leave the
     * pop-up as it is.
     */
    private boolean mIsFirstLoading = true;

    /**
     * Stores both ids under the argument keys that populateArguments reads back.
     */
    public static TeamMatchesFragment newInstance(String team, String competitionId) {
        Bundle args = new Bundle();
        args.putString("team_id", team);
        args.putString("competition_id", competitionId);
        TeamMatchesFragment fragment = new TeamMatchesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void populateArguments(Bundle arguments) {
        this.mTeamId = arguments.getString("team_id");
        this.mCompetitionId = arguments.getString("competition_id");
    }

    @Override
    protected void saveState(Bundle outState) {
        // Uses the same keys as the arguments, so restoreState can reuse populateArguments.
        outState.putString("team_id", this.mTeamId);
        outState.putString("competition_id", this.mCompetitionId);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        populateArguments(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mTeamId must already be set here, because getLoaderId hashes it.
        LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CALENDAR_CODE) {
            // A missing extra reads as 0 and is ignored, so the pager only moves for a positive
            // timestamp.
            if (data != null && data.getLongExtra("timestamp", 0) > 0) {
                setCurrentItem(data.getLongExtra("timestamp", 0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            getActivity().onBackPressed();
        } else if (viewId == R.id.calendar_left) {
            moveToPreviousMonth();
        } else if (viewId == R.id.calendar_right) {
            moveToNextMonth();
        } else if (viewId == R.id.calendar_center) {
            // All three values default to now, so the picker still opens if any parse below fails.
            long date = System.currentTimeMillis();
            long minimum = System.currentTimeMillis();
            long maximum = System.currentTimeMillis();
            try {
                // With mData empty, get throws; the catch reports it and the picker opens with the
                // defaults.
                date = LivescoreCommons.LIVESCORE_YEAR_MONTH_FORMAT.parse(this.mData.get(this.mViewPager.getCurrentItem())).getTime();

                // set the minimum date to the first day of the first month
                final Calendar fromPicker = Calendar.getInstance();
                fromPicker.setTime(LivescoreCommons.LIVESCORE_YEAR_MONTH_FORMAT.parse(this.mData.get(0)));
                fromPicker.set(Calendar.DAY_OF_MONTH, 1);
                minimum = fromPicker.getTimeInMillis();

                // set the maximum date to the last day of the last month
                final Calendar toPicker = Calendar.getInstance();
                toPicker.setTime(LivescoreCommons.LIVESCORE_YEAR_MONTH_FORMAT.parse(this.mData.get(this.mData.size() - 1)));
                // Moves to the last day of the last month, for example day 30 for a 30-day month,
                // so the whole month can be picked.
                toPicker.set(Calendar.DAY_OF_MONTH, toPicker.getActualMaximum(Calendar.DAY_OF_MONTH));
                maximum = toPicker.getTimeInMillis();
            } catch (Exception e) {
                if (getActivity().getApplication() instanceof LeFigaroApplicationInterface) {
                    ((LeFigaroApplicationInterface) getActivity().getApplication()).handleException(e);
                }
            }
            DatePickerDialog dialog = DatePickerDialog.newInstance(date, minimum, maximum);
            dialog.setTargetFragment(TeamMatchesFragment.this, CALENDAR_CODE);
            dialog.show(getActivity().getSupportFragmentManager(), DatePickerDialog.TAG);
        } else if (viewId == R.id.alert) {
            // The selection is toggled first, so every later call in this branch reads the new
            // state.
            v.setSelected(!v.isSelected());

            if (getActivity() != null) {
                Map<String, Object> props = new HashMap<>();
                props.put("value", LivescoreUtils.getTeamPushKey(mCompetitionId,mTeamId));
                props.put("is_subsribe", v.isSelected());
                StatsManager.handleStat(getActivity(), 14, props);
            }

            // Saves the new subscription state for this competition and team.
            LivescoreDatabaseService.subscribeTeamToPushes(getActivity(), mCompetitionId, mTeamId,
                    v.isSelected());

            // When the user subscribes while system notifications are off, the host activity is
            // asked to show its prompt.
            if (v.isSelected() && !UtilsBase.areSystemNotificationEnabled(requireContext()) &&
                    getActivity() != null && getActivity() instanceof PushPopUpHost) {
                ((PushPopUpHost) getActivity()).alertPressed();
            }

            if (getActivity() != null && getActivity() instanceof SnackMessage) {
                ((SnackMessage)getActivity()).showSnack(getString(v.isSelected()?
                        R.string.livescore_team_push_subscribe:R.string.livescore_team_push_unsubscribe, mTeamName), null, null);
            }
            // Any toggle hides the pop-up, whatever the new state.
            setPopUpVisibility(true);
        }
    }

    private void moveToNextMonth() {
        // Bounded by the adapter count, so this does nothing on the last page; a real move fires
        // onPageSelected, which refreshes the labels.
        if (this.mViewPager.getCurrentItem() < this.mViewPager.getAdapter().getCount() - 1) {
            this.mViewPager.setCurrentItem(this.mViewPager.getCurrentItem() + 1);
        }
    }

    private void moveToPreviousMonth() {
        if (this.mViewPager.getCurrentItem() > 0) {
            this.mViewPager.setCurrentItem(this.mViewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        if (loaderId == getLoaderId()) {
            // Reads the single team row, whose match map later supplies the month keys.
            return new CursorLoader(getActivity(), LivescoreDatabaseContract.TeamEntry
                    .buildTeamUri(this.mTeamId), null, null, null, null);
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_matches, container, false);

        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.alert).setOnClickListener(this);
        view.findViewById(R.id.calendar_left).setOnClickListener(this);
        view.findViewById(R.id.calendar_center).setOnClickListener(this);
        view.findViewById(R.id.calendar_right).setOnClickListener(this);

        this.mViewPager = view.findViewById(R.id.pager_calendar);
        this.mAdapter = new TeamMatchPagerAdapter(getChildFragmentManager());
        this.mViewPager.setAdapter(this.mAdapter);
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Counts a swipe stat only when dragging turns into settling, so a page change from
            // setCurrentItem, which settles without a drag, is not counted as a swipe.
            private int mPreviousState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (this.mPreviousState == ViewPager.SCROLL_STATE_DRAGGING &&
                        state == ViewPager.SCROLL_STATE_SETTLING) {
                    if (getActivity() != null) {
                        Map<String, Object> props = new HashMap<>();
                        props.put("type", "calendrier_equipe");
                        StatsManager.handleStat(getActivity(), 13, props);
                    }
                }
                this.mPreviousState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change refreshes the three month labels and reports the month viewed.
                setMonthInfo();
                sendStat();
            }
        });

        mSpinner = view.findViewById(R.id.spinner_ranking);
        ((TextView) view.findViewById(R.id.pop_up_text)).setText(R.string.livescore_teams_activate_push);

        ( (AppBarLayout) view.findViewById(R.id.app_bar_layout)).addOnOffsetChangedListener(
                (AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
                    // Any scroll of the app bar away from offset 0 hides the pop-up.
                    if(getView() != null && verticalOffset != 0) {
                        setPopUpVisibility(true);
                    }
                });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader lives with the view; onActivityCreated starts it again when the view is
        // recreated.
        LoaderManager.getInstance(this).destroyLoader(getLoaderId());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Throttles downloads: a new one starts only once
        // MINIMAL_TIME_BETWEEN_DOWNLOADING_TEAM_MATCHES has passed since the stored update time.
        long time = LivescoreDirectDatabase.getTeamMatchesUpdateTime(getActivity(), this.mTeamId);
        if (System.currentTimeMillis() - time > LivescoreCommons.MINIMAL_TIME_BETWEEN_DOWNLOADING_TEAM_MATCHES) {
            LivescoreDownloadService.downloadTeamMatches(getActivity(), this.mCompetitionId, this.mTeamId);
        }

        sendStat();

        // The spinner only covers the empty state, so a refresh while months are shown runs
        // without it.
        if(this.mData.size() == 0) { // do not show for background updates
            this.mSpinner.setVisibility(View.VISIBLE);
            this.mSpinner.playAnimation();
        }
    }

    private void sendStat() {
        // Both the team name and the month come from a finished load, so nothing is sent before
        // then.
        if (!TextUtils.isEmpty(this.mTeamName) && !TextUtils.isEmpty(this.mCurrentMonth) && getActivity() != null) {
            Map<String, Object> props = new HashMap<>();
            props.put("livescore_team", this.mTeamName);
            props.put("livescore_month", this.mCurrentMonth);
            StatsManager.handleStat(getActivity(), 10011, props);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.mSpinner.setVisibility(View.GONE);
        this.mSpinner.pauseAnimation();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == getLoaderId()) {
            // A null or closed cursor leaves mData and the pager untouched.
            if (data == null || data.isClosed()) {
                return;
            }

            // Cleared before reading, so an empty cursor leaves no months and an empty pager.
            this.mData.clear();
            if (data.moveToFirst()) {
                // get info about the team match
                Team team = Team.newInstance(UtilsLowerBase.getHashtable(data));

                // update UI
                if(getView() != null) {
                    mTeamName = team.getName();
                    if(!TextUtils.isEmpty(this.mTeamName)) {
                        ((TextView)getView().findViewById(R.id.title)).setText(getString(R.string.livescore_team_match_calendar, mTeamName));
                    }
                    getView().findViewById(R.id.alert).setVisibility(View.VISIBLE);
                    // Shown as selected only when the team is subscribed and system notifications
                    // are enabled, so a blocked subscription appears off.
                    getView().findViewById(R.id.alert).setSelected(team.isPushSubscribed()
                            && UtilsBase.areSystemNotificationEnabled(requireContext()));

                    if(mIsFirstLoading) {
                        setPopUpVisibility(false);
                    }
                    mIsFirstLoading = false;
                }

                // prepare the month calendar
                if (team.getMatches() != null) {
                    // Each key of the match map becomes one month page.
                    this.mData.addAll(team.getMatches().keySet());
                }
            }

            // With no months the spinner keeps running, for instance until a download fills the
            // table.
            if(mData.size() > 0) {
                this.mSpinner.setVisibility(View.GONE);
                this.mSpinner.pauseAnimation();
            }
            this.mAdapter.notifyDataSetChanged();
            // Opens on the month that contains the current time, or the closest month at either
            // end.
            setCurrentItem(System.currentTimeMillis());
            // setCurrentItem reports no page selection when the item is unchanged (e.g. 0 to 0),
            // so the month labels are refreshed here explicitly, and the first month shown gets
            // its stat here.
            if (this.mData.size() > 0) {
                // Checked before setMonthInfo fills mCurrentMonth, so only the first month
                // displayed sends its stat from here.
                boolean firstMonth = TextUtils.isEmpty(this.mCurrentMonth);
                setMonthInfo();
                if (firstMonth) {
                    sendStat();
                }
            }

            if (getView() != null) {
                // The month navigation row is hidden while there are no months.
                getView().findViewById(R.id.calendar_months_layout).setVisibility(this.mData.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void setMonthInfo() {
        if (getView() != null && this.mViewPager != null) {
            // Needs mData to be non-empty; onLoadFinished checks the size first, and
            // onPageSelected only fires while pages exist.
            this.mCurrentMonth = convertDate(this.mData.get(this.mViewPager.getCurrentItem()));
            ((TextView) getView().findViewById(R.id.calendar_center_text)).setText(this.mCurrentMonth);
            // The left arrow is hidden on the first month and otherwise shows the previous month's
            // label.
            if (this.mViewPager.getCurrentItem() == 0) {
                getView().findViewById(R.id.calendar_left).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.calendar_left).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.calendar_left_text)).setText(convertDate(this.mData.get(this.mViewPager.getCurrentItem() - 1)));
            }
            // The right arrow is hidden on the last page and otherwise shows the next month's
            // label.
            if (this.mViewPager.getCurrentItem() == this.mViewPager.getAdapter().getCount() - 1) {
                getView().findViewById(R.id.calendar_right).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.calendar_right).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.calendar_right_text)).setText(convertDate(this.mData.get(this.mViewPager.getCurrentItem() + 1)));
            }
        }
    }

    /**
     * Walks the keys while the date is at or after each month's start and stops at the first later
     * month. Trace with keys A<B<C and a date inside B: i=0 sets position 0, i=1 sets 1, and at
     * i=2 the date is before C, so position becomes 1. A date before A breaks at i=0 and stays at
     * 0. A date after C ends the loop at 2. If a key fails to parse, the last position reached is
     * kept.
     */
    private void setCurrentItem(long date) {
        if (this.mData != null && this.mViewPager != null) {
            int i = 0;
            // last month that starts before the given date
            int position = 0;
            try {
                for (; i < this.mData.size(); i++) {
                    if (date < LivescoreCommons.LIVESCORE_YEAR_MONTH_FORMAT.parse(this.mData.get(i)).getTime()) {
                        if (i > 0) {
                            i -= 1;
                            position = i;
                        }
                        break;
                    }
                    position = i;
                }
            } catch (Exception e) {
                if (getActivity().getApplication() instanceof LeFigaroApplicationInterface) {
                    ((LeFigaroApplicationInterface) getActivity().getApplication()).handleException(e);
                }
            }
            // The result is clamped to the list, so an empty list gives page 0.
            this.mViewPager.setCurrentItem(position);
        }
    }

    private String convertDate(String date) {
        String converted = "";

        try {
            // Reformats a year-month key with LIVESCORE_MONTH_FORMAT; a key that fails to parse
            // yields an empty label.
            converted = LivescoreCommons.LIVESCORE_MONTH_FORMAT.format(new Date(LivescoreCommons.LIVESCORE_YEAR_MONTH_FORMAT.parse(date).getTime()));
        } catch (Exception e) {
            if (getActivity().getApplication() instanceof LeFigaroApplicationInterface) {
                ((LeFigaroApplicationInterface)getActivity().getApplication()).handleException(e);
            }
        }

        return converted;
    }

    private int getLoaderId() {
        // Gives each team its own loader id, offset by LOADER_TEAM_MATCHES, so the loaders of
        // different teams are kept apart.
        return Math.abs(this.mTeamId.hashCode()) + LivescoreCommons.LOADER_TEAM_MATCHES;
    }

    /**
     * Reads mData directly, so a change to the list only reaches the pager after
     * notifyDataSetChanged, which onLoadFinished calls once the list is refilled.
     */
    private class TeamMatchPagerAdapter extends FragmentStatePagerAdapter {

        public TeamMatchPagerAdapter(FragmentManager fm) {
            // Only the visible month page is resumed; the neighbouring pages stay created but not
            // resumed.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return TeamMatchMonthFragment.newInstance(mTeamId,
                    mCompetitionId,
                    mData.get(position));
        }

        @Override
        public int getCount() {
            return mData.size();
        }
    }
    
    /**
     * The pop-up shows only when the alert button is not selected and forceHide is false; every
     * other case hides it.
     */
    private void setPopUpVisibility(boolean forceHide) {
        if(getView() != null) {
            getView().findViewById(R.id.alert_pop_up_layout).setVisibility(!getView().findViewById(R.id.alert).isSelected() &&
                    !forceHide ? View.VISIBLE : View.GONE);
        }
    }
}
