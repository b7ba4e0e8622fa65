/*
 * Shows one day's matches as a page of the calendar pager. When the activity is created, it starts
 * a download for the day and opens a cursor loader on that day's content URI. The first row of
 * each loaded cursor becomes a CalendarDay, which fills the list adapter with either all matches
 * or only the live ones. The parent CalendarFragment switches live-only mode with setLiveMatches
 * and reads liveMatchesCount. After each load, this page asks the parent to refresh its live
 * button. onCreateView must run before onStart and onLoadFinished, because it creates the spinner
 * and adapter they use.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract;
import fr.fentefen.lefigarov3.data.LivescoreDownloadService;
import fr.fentefen.lefigarov3.data.model.livescore.CalendarDay;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.ui.fragments.adapters.LivescoreAdapter;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;
import fr.fentefen.livescore.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarDayFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Signed day offset as passed by the pager. It picks the calendar day, the content URI and the
	 * loader id.
	 */
	private int mDayOffset;
	private CalendarDay mCalendarDay = null;
	private LivescoreAdapter mAdapter;
	private LottieAnimationView mSpinner;

	/**
	 * Live-only rows, on-going match count and the live-only switch. The first two are refilled on
	 * every load; the switch is kept across loads.
	 */
	private List<Object> mLiveMatches = new ArrayList<>();
	private int mLiveMatchesCount = 0;
	private boolean mLiveMatchesState = false;

	/**
	 * Does nothing until a day has loaded, so a toggle that arrives earlier takes effect on the
	 * next load. The no_results view shows whenever the chosen list is empty, for example
	 * live-only mode on a day with no live match.
	 */
	private void createView() {
		if (getActivity() != null && getView() != null && mCalendarDay != null) {
			mAdapter.setItems(mLiveMatchesState ? mLiveMatches : mCalendarDay.getMatchesWithHeaders());
			if (mAdapter.getItemCount() > 0) {
				getView().findViewById(R.id.no_results).setVisibility(View.GONE);
			} else {
				getView().findViewById(R.id.no_results).setVisibility(View.VISIBLE);
			}
			mSpinner.setVisibility(View.GONE);
			mSpinner.pauseAnimation();
		}
	}

	public static CalendarDayFragment newInstance(int dayOffset) {
		CalendarDayFragment f = new CalendarDayFragment();

		Bundle args = new Bundle();
		args.putInt("day_", dayOffset);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The download and the loader below both use the same day from getCalendarDay(mDayOffset).
		LivescoreDownloadService.downloadCalendarDay(getActivity(), LivescoreUtils.getCalendarDay(mDayOffset));

		// getLoaderId depends on mDayOffset, so the arguments or saved state must already be read.
		LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only this page's loader id gets a loader; any other id yields null.
		if (id == getLoaderId()) {
			return new CursorLoader(getActivity(), LivescoreDatabaseContract.DayEntry.buildDayUri(LivescoreUtils.getCalendarDay(mDayOffset)), null, null, null, null);
		}
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_calendar_day, container, false);
		RecyclerView rv = v.findViewById(R.id.matches);
		rv.setLayoutManager(new LinearLayoutManager(getActivity()));
		mSpinner = v.findViewById(R.id.spinner);
		// The adapter gets the same day URI string that the loader queries.
		mAdapter = new LivescoreAdapter(false, LivescoreDatabaseContract.DayEntry.buildDayUri(LivescoreUtils.getCalendarDay(mDayOffset)).toString());
		rv.setAdapter(mAdapter);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The loader is dropped with the view, and onActivityCreated starts it again when the view
		// is rebuilt.
		LoaderManager.getInstance(this).destroyLoader(getLoaderId());
	}

	@Override
	public void onStart() {
		super.onStart();
		// The spinner only plays while no day has been loaded; createView hides it once data
		// arrives.
		if (mCalendarDay == null) {
			mSpinner.setVisibility(View.VISIBLE);
			mSpinner.playAnimation();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		mSpinner.setVisibility(View.GONE);
		mSpinner.pauseAnimation();
	}

	public void setLiveMatches(boolean state) {
		// The list is rebuilt only when the mode actually changes, so repeated calls from the
		// parent cost nothing.
		if (state != mLiveMatchesState) {
			mLiveMatchesState = state;
			createView();
		}
	}

	public int liveMatchesCount() {
		return mLiveMatchesCount;
	}

	@Override
	protected void populateArguments(Bundle arguments) {
		// Reads the same "day_" key that newInstance writes.
		mDayOffset = arguments.getInt("day_");
	}

	@Override
	protected void saveState(Bundle outState) {
		outState.putInt("day_", mDayOffset);
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		mDayOffset = savedInstanceState.getInt("day_");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == getLoaderId()) {
			// A null, closed or empty cursor leaves the previous day, the counts and the spinner
			// untouched.
			if (data != null && !data.isClosed() && data.moveToFirst()) {
				mCalendarDay = CalendarDay.newInstance(UtilsLowerBase.getHashtable(data));
				mLiveMatches = mCalendarDay.getLiveMatchesWithHeaders();
				mLiveMatchesCount = mCalendarDay.getOnGoingMatches();
				// The parent recomputes its live button from the current pager page, so it reads
				// the count set just above.
				if (getParentFragment() != null && getParentFragment() instanceof CalendarFragment) {
					((CalendarFragment) getParentFragment()).checkLiveButton();
				}
				createView();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	// each day page gets its own loader id
	private int getLoaderId() {
		// For example, offset -2 uses LOADER_CALENDAR - 2 and offset 0 uses LOADER_CALENDAR
		// itself.
		return LivescoreCommons.LOADER_CALENDAR + mDayOffset;
	}
}
