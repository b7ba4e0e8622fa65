/*
 * Hosts a ViewPager of CalendarDayFragment pages, where page p shows day offset p -
 * MAX_CALENDAR_VISIBILITY_BACK, and opens on the offset-0 page. The header arrows, the date picker
 * result and swipes move the pager. Each page change relabels the header, reports the shown date
 * and syncs the live-matches button with the current page. The live button's selected state is the
 * shared switch that gets pushed to the current day page, and day pages call checkLiveButton back
 * after loading. setDayInfo fills mCurrentDate and sendStat reports it; mLastStatDate suppresses
 * repeat reports only on page changes.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore;

import android.content.Intent;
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
import androidx.viewpager.widget.ViewPager;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.activities.helper.SnackMessage;
import fr.fentefen.lefigarov3.ui.dialogs.DatePickerDialog;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.ui.fragments.helpers.StatsSender;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.livescore.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CalendarFragment extends BaseFragment implements View.OnClickListener, StatsSender {

	/**
	 * Request code that ties the date picker's result back to onActivityResult.
	 */
	private static final int CALENDAR_CODE = 7321;

	/**
	 * Current page's date in the stats format, set by setDayInfo.
	 */
	private String mCurrentDate;
	/**
	 * Last date reported, used to skip duplicate reports while paging.
	 */
	private String mLastStatDate = null;

	private ViewPager mViewPager;

	private void dayChosen(long timeStamp) {
		// Whole days from today, as for an article's day (which counts them back from today).
		int day = (int) -UtilsBase.daysOffsetFromToday(timeStamp) + LivescoreCommons.MAX_CALENDAR_VISIBILITY_BACK;
		// Clamps to the first and last page so that far-off dates land on the nearest end.
		day = day < 0 ? 0 : day;
		day = day > mViewPager.getAdapter().getCount() - 1 ? mViewPager.getAdapter().getCount() - 1 : day;
		mViewPager.setCurrentItem(day);
	}

	private void moveToNextDay() {
		// The bounds checks make the arrows no-ops at either end of the pager.
		if (mViewPager.getCurrentItem() < mViewPager.getAdapter().getCount() - 1) {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
		}
	}

	private void moveToPreviousDay() {
		if (mViewPager.getCurrentItem() > 0) {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
		}
	}

	private void setDayInfo() {
		if (getView() != null) {
			// Each arrow is hidden on the page where it could not move.
			getView().findViewById(R.id.calendar_left).setVisibility(mViewPager.getCurrentItem() == 0 ? View.GONE : View.VISIBLE);
			getView().findViewById(R.id.calendar_right).setVisibility(mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1 ? View.GONE : View.VISIBLE);
			// Inverse of getItem's mapping: page index back to day offset.
			int dayOffset = mViewPager.getCurrentItem() - LivescoreCommons.MAX_CALENDAR_VISIBILITY_BACK;

			((TextView) getView().findViewById(R.id.calendar_left_text)).setText(LivescoreCommons.CALENDAR_NEW_DATE_FORMAT.format(new Date(UtilsBase.getTimeMillisOfStartDay(System.currentTimeMillis(), dayOffset - 1))));
			// Only the centre day is stored, in the stats format. The three labels use the
			// calendar format.
			mCurrentDate = LivescoreCommons.STATS_SIMPLE_DATE_FORMAT.format(new Date(UtilsBase.getTimeMillisOfStartDay(System.currentTimeMillis(), dayOffset)));
			((TextView) getView().findViewById(R.id.calendar_center_text)).setText(LivescoreCommons.CALENDAR_NEW_DATE_FORMAT.format(new Date(UtilsBase.getTimeMillisOfStartDay(System.currentTimeMillis(), dayOffset))));
			((TextView) getView().findViewById(R.id.calendar_right_text)).setText(LivescoreCommons.CALENDAR_NEW_DATE_FORMAT.format(new Date(UtilsBase.getTimeMillisOfStartDay(System.currentTimeMillis(), dayOffset + 1))));
		}
	}

	/**
	 * Always reads the current pager page, even when another page's load triggered the call, so
	 * the button follows the visible day. With live matches it shows the count and re-applies the
	 * button's selection to the page. With none it hides the button and clears the selection, so
	 * live-only mode cannot stay on for an empty day.
	 */
	public void checkLiveButton() {
		if (getView() != null) {
			try {
				int matchesCount = ((CalendarDayFragment) mViewPager.getAdapter().instantiateItem(null, mViewPager.getCurrentItem())).liveMatchesCount();
				if (matchesCount > 0) {
					getView().findViewById(R.id.live_matches).setVisibility(View.VISIBLE);
					((TextView) getView().findViewById(R.id.live_matches_ticker)).setText(String.valueOf(matchesCount));
					((CalendarDayFragment) mViewPager.getAdapter().instantiateItem(null, mViewPager.getCurrentItem())).setLiveMatches(getView().findViewById(R.id.live_matches).isSelected());
				} else {
					getView().findViewById(R.id.live_matches).setVisibility(View.GONE);
					getView().findViewById(R.id.live_matches).setSelected(false);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setDayInfo must run first; otherwise mCurrentDate is still empty and sendStat sends
		// nothing.
		setDayInfo();
		sendStat();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing extra reads as 0 and is ignored.
		if (requestCode == CALENDAR_CODE && data != null && data.getLongExtra("timestamp", 0) > 0) {
			dayChosen(data.getLongExtra("timestamp", 0));
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.search) {
			// The container is made visible before the search fragment is placed in it, and the
			// back stack entry lets back undo the replacement.
			getActivity().findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, CompetitionSearchFragment.newInstance()).addToBackStack(null).commitAllowingStateLoss();
		} else if (viewId == R.id.calendar_left) {
			moveToPreviousDay();
		} else if (viewId == R.id.calendar_right) {
			moveToNextDay();
		} else if (viewId == R.id.calendar_center) {
			// The picker starts at the current page's day and is limited to now minus MAX back
			// days through now plus MAX forward days.
			DatePickerDialog d = DatePickerDialog.newInstance(
					UtilsBase.getTimeMillisOfStartDay(System.currentTimeMillis(), mViewPager.getCurrentItem() - LivescoreCommons.MAX_CALENDAR_VISIBILITY_BACK),
					System.currentTimeMillis() - TimeUnit.DAYS.toMillis(LivescoreCommons.MAX_CALENDAR_VISIBILITY_BACK),
					System.currentTimeMillis() + TimeUnit.DAYS.toMillis(LivescoreCommons.MAX_CALENDAR_VISIBILITY_FORWARD));
			d.setTargetFragment(this, CALENDAR_CODE);
			d.show(getActivity().getSupportFragmentManager(), DatePickerDialog.TAG);
		} else if (viewId == R.id.live_matches) {
			// The button's selected state is the live-only switch. It is flipped first, then sent
			// to the current page.
			v.setSelected(!v.isSelected());
			try {
				((CalendarDayFragment) mViewPager.getAdapter().instantiateItem(null, mViewPager.getCurrentItem())).setLiveMatches(v.isSelected());
			} catch (Exception e) {
			}

			if (v.isSelected() && getActivity() instanceof SnackMessage) {
				View.OnClickListener cancelListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The cancel action acts only if the button is still shown and selected,
						// because the user may have paged or toggled since the snack appeared.
						if (getView() != null && getView().findViewById(R.id.live_matches).getVisibility() == View.VISIBLE && getView().findViewById(R.id.live_matches).isSelected()) {
							getView().findViewById(R.id.live_matches).setSelected(false);
							try {
								((CalendarDayFragment) mViewPager.getAdapter().instantiateItem(null, mViewPager.getCurrentItem())).setLiveMatches(false);
							} catch (Exception e) {
							}
						}
					}
				};
				((SnackMessage) getActivity()).showSnack(getString(R.string.livescore_push_calendar_live_matches), getString(R.string.livescore_push_cancel), cancelListener);
			}

		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_calendar, container, false);
		mViewPager = v.findViewById(R.id.pager_calendar);
		mViewPager.setAdapter(new CalendarPagerAdapter(getChildFragmentManager()));
		// Opens on the page whose offset is 0.
		mViewPager.setCurrentItem(LivescoreCommons.MAX_CALENDAR_VISIBILITY_BACK);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Previous scroll state, kept so onPageScrollStateChanged can tell a drag from a
			// programmatic move.
			private int mPreviousState = ViewPager.SCROLL_STATE_IDLE;

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				setDayInfo();
				// Passing false reports the date only if it differs from the last one sent.
				sendStat(false);
				checkLiveButton();
				if (getView() != null) {
					try {
						((CalendarDayFragment) mViewPager.getAdapter().instantiateItem(null, mViewPager.getCurrentItem())).setLiveMatches(getView().findViewById(R.id.live_matches).isSelected());
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// a user drag followed by settling counts as a swipe
				if (mPreviousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING && getActivity() != null) {
					Map<String, Object> stats = new HashMap<>();
					stats.put("type", "resultat");
					StatsManager.handleStat(getActivity(), 13, stats);
				}
				// Stored after the check so the next callback compares against this state.
				mPreviousState = state;
			}
		});

		v.findViewById(R.id.search).setOnClickListener(this);
		v.findViewById(R.id.calendar_left).setOnClickListener(this);
		v.findViewById(R.id.calendar_center).setOnClickListener(this);
		v.findViewById(R.id.calendar_right).setOnClickListener(this);
		v.findViewById(R.id.live_matches).setOnClickListener(this);

		return v;
	}

	@Override
	public void sendStat() {
		sendStat(true);
	}

	private void sendStat(boolean forceSend) {
		// Sends only with a known date and an activity. A forced call sends even when the date
		// equals the last one sent.
		if (!TextUtils.isEmpty(mCurrentDate) && (!mCurrentDate.equals(mLastStatDate) || forceSend) && getActivity() != null) {
			mLastStatDate = mCurrentDate;
			Map<String, Object> stats = new HashMap<>();
			stats.put("livescore_match_date", mCurrentDate);
			StatsManager.handleStat(getActivity(), 10001, stats);
		}
	}

	@Override
	protected void populateArguments(Bundle arguments) {
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
	}

	@Override
	protected void saveState(Bundle outState) {
	}

	private class CalendarPagerAdapter extends FragmentStatePagerAdapter {

		public CalendarPagerAdapter(FragmentManager fm) {
			// Only the visible day page is resumed; the other attached pages stay at most started.
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@Override
		public int getCount() {
			// Fixed page count; dayChosen and the arrows clamp to it.
			return 6206;
		}

		@Override
		public Fragment getItem(int position) {
			// Page index to signed day offset; page MAX_CALENDAR_VISIBILITY_BACK is offset 0.
			return CalendarDayFragment.newInstance(position - LivescoreCommons.MAX_CALENDAR_VISIBILITY_BACK);
		}
	}

	public static CalendarFragment newInstance() {
		return new CalendarFragment();
	}
}
