/*
 * Shows a competition's standings as tables of views built by hand, either grouped by conference,
 * grouped by group, or as one flat list of teams or tennis players. Once the activity is created,
 * it asks the download service for fresh data and starts a cursor loader on the competition row.
 * onLoadFinished parses that row's "groups" and "ranking" JSON columns into the list fields, and
 * createView then rebuilds every table from those fields. setTypeOfRanking switches between
 * standard, home, away, attack and defence orderings by re-running createView on the data already
 * loaded. A Lottie spinner covers the wait while no list has been loaded.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore.details;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.airbnb.lottie.LottieAnimationView;

import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract;
import fr.fentefen.lefigarov3.data.LivescoreDirectDatabase;
import fr.fentefen.lefigarov3.data.LivescoreDownloadService;
import fr.fentefen.lefigarov3.data.comparator.TeamAttackComparator;
import fr.fentefen.lefigarov3.data.comparator.TeamAwayComparator;
import fr.fentefen.lefigarov3.data.comparator.TeamDefenceComparator;
import fr.fentefen.lefigarov3.data.comparator.TeamHomeComparator;
import fr.fentefen.lefigarov3.data.model.livescore.Group;
import fr.fentefen.lefigarov3.data.model.livescore.Player;
import fr.fentefen.lefigarov3.data.model.livescore.Team;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.livescore.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RankingFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = RankingFragment.class.getSimpleName();

    /**
     * Column titles used for basketball in place of the football row; the three entries label the
     * points, played and difference cells in that order.
     */
    private static final int[] BASKET_TABLE_HEADER = new int[]{
            R.string.ranking_table_percentage,
            R.string.ranking_table_games_behind,
            R.string.ranking_table_matches};

    /**
     * Indexed directly by mTypeOfRanking, so that value must stay within 0 to 4. The first three
     * rows share the same labels; the fourth row puts goals scored in the first data column and
     * the fifth puts goals lost there.
     */
    private static final int[][] FOOTBALL_TABLE_HEADER = new int[][]{
            {R.string.ranking_table_points, R.string.ranking_table_played, R.string.ranking_table_difference},
            {R.string.ranking_table_points, R.string.ranking_table_played, R.string.ranking_table_difference},
            {R.string.ranking_table_points, R.string.ranking_table_played, R.string.ranking_table_difference},
            {R.string.ranking_table_goals_scored, R.string.ranking_table_points, R.string.ranking_table_played},
            {R.string.ranking_table_goals_lost, R.string.ranking_table_points, R.string.ranking_table_played}
    };

    /**
     * Sport identifier, compared against the LivescoreCommons COMPETITION_* constants to choose
     * downloads, table style and JSON model type.
     */
    private String mMainCompetitionId;
    private String mCompetitionId;
    /**
     * Only read for tennis, where it selects the ranking to download and may replace
     * mCompetitionId.
     */
    private String mRankingType;

    private List<Group> mGroups = null;
    /**
     * TreeMap keeps conference names in natural String order, which is the order the conference
     * blocks appear on screen.
     */
    private Map<String, List<Group>> mConferences = new TreeMap<>();
    private List<Team> mRanking = null;
    private List<Player> mTennisRanking = null;
    /**
     * Defaults to 0 until setTypeOfRanking or restoreState sets it; it picks both the header row
     * and the sort comparator.
     */
    private int mTypeOfRanking;

    private LottieAnimationView mSpinner;

    public RankingFragment() {
    }

    /**
     * Buckets groups by conference name. The map is cleared first so that a reload does not append
     * duplicates. Groups that are null or have an empty conference are left out, so once any
     * conference exists, those groups are not drawn at all.
     */
    private void convertGroupToConferences() {
        if (mGroups != null) {
            mConferences.clear();
            for (Group group : mGroups) {
                if (group != null && !TextUtils.isEmpty(group.getConference())) {
                    if (!mConferences.containsKey(group.getConference())) {
                        mConferences.put(group.getConference(), new ArrayList<Group>());
                    }
                    mConferences.get(group.getConference()).add(group);
                }
            }
        }
    }

    /**
     * Does nothing until the fragment has both an activity and a view. The stored lists survive,
     * so a later load or type change draws them. Otherwise it clears the container and draws one
     * layout, chosen in priority order: conferences, then plain groups, then a single flat
     * ranking.
     */
    private void createView() {
        if (getActivity() != null && getView() != null) {
            if (mGroups != null || mRanking != null || mTennisRanking != null) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewGroup rootView = getView().findViewById(R.id.rankings);
                // Clearing first lets this run again on each load or ranking-type change without
                // stacking duplicate tables.
                rootView.removeAllViews();
                if (mConferences != null && mConferences.size() > 0) {
                    for (String conference : mConferences.keySet()) {
                        View conferenceView = inflater.inflate(R.layout.view_conference_layout, null);
                        ((TextView) conferenceView.findViewById(R.id.conference)).setText(conference);

                        ViewGroup conferenceRootView = conferenceView.findViewById(R.id.groups);
                        for (Group group : mConferences.get(conference)) {
                            View groupView = inflater.inflate(R.layout.view_group_conference, null);
                            ((TextView) groupView.findViewById(R.id.group)).setText(group.getName());
                            makeTable((ViewGroup) groupView.findViewById(R.id.table), group.getRanking());
                            conferenceRootView.addView(groupView);
                        }
                        rootView.addView(conferenceView);
                    }
                } else if (mGroups != null && mGroups.size() > 0) {
                    for (int i = 0; i < mGroups.size(); ++i) {
                        Group group = mGroups.get(i);
                        View groupView = inflater.inflate(R.layout.card_ranking, null);
                        ((TextView) groupView.findViewById(R.id.group)).setText(group.getName());
                        // Only the first group card gets the extra top margin, separating it from
                        // the top of the container; later cards keep the layout's own spacing.
                        if (i == 0) {
                            ((ViewGroup.MarginLayoutParams) groupView.findViewById(R.id.group).getLayoutParams()).topMargin = getResources()
                                    .getDimensionPixelSize(R.dimen.default_items_padding);
                        }
                        makeTable((ViewGroup) groupView.findViewById(R.id.table), group.getRanking());
                        rootView.addView(groupView);
                    }
                } else if ((mRanking != null && mRanking.size() > 0) || (mTennisRanking != null && mTennisRanking.size() > 0)) {
                    View view = inflater.inflate(R.layout.card_ranking, null);
                    // A flat ranking has no group name, so the title view is removed from the
                    // layout rather than left empty.
                    view.findViewById(R.id.group).setVisibility(View.GONE);
                    // A non-null tennis list means the competition was parsed as players, so the
                    // player table is used; otherwise the team table is.
                    if (mTennisRanking == null) {
                        makeTable((ViewGroup) view.findViewById(R.id.table), mRanking);
                    } else {
                        makeTennisTable((ViewGroup) view.findViewById(R.id.table), mTennisRanking);
                    }
                    rootView.addView(view);
                }
            }
        }
    }

    /**
     * Builds a header row and then one row per team. Each row's cells come from Team.getTableData
     * for the current ranking type, which yields position, then three values matching the three
     * header columns. The method returns silently when the container or list is null.
     */
    private void makeTable(final ViewGroup rootView, final List<Team> teams) {
        if (rootView == null || teams == null) {
            return;
        }

        boolean isBasketTable = LivescoreCommons.COMPETITION_BASKET.equals(mMainCompetitionId);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.view_ranking_title_row_item, null);
        // Chosen before the basketball check so basketball can overwrite it with its own three
        // labels.
        int[] header = FOOTBALL_TABLE_HEADER[mTypeOfRanking];
        if (isBasketTable) {
            ((ViewGroup.MarginLayoutParams) rowView.findViewById(R.id.card_view).getLayoutParams()).leftMargin =
                    getResources().getDimensionPixelSize(R.dimen.default_items_padding);
            ((ViewGroup.MarginLayoutParams) rowView.findViewById(R.id.card_view).getLayoutParams()).rightMargin =
                    getResources().getDimensionPixelSize(R.dimen.default_items_padding);
            // Basketball's first column holds a win percentage, so both the header cell and each
            // data row widen it to the same dimension and keep the columns aligned.
            rowView.findViewById(R.id.points).getLayoutParams().width = getResources().getDimensionPixelSize(
                    R.dimen.livescore_table_win_percentage_width);
            header = BASKET_TABLE_HEADER;
        }
        ((TextView) rowView.findViewById(R.id.points)).setText(header[0]);
        ((TextView) rowView.findViewById(R.id.played)).setText(header[1]);
        ((TextView) rowView.findViewById(R.id.difference)).setText(header[2]);
        rootView.addView(rowView);


        // Fallback rank counter, used when getTableData gives no position: the third row drawn
        // would show "3".
        int position = 1;
        // Sorting a copy leaves the parsed list in its source order, so switching back to the
        // standard ranking shows the original standings again.
        List<Team> cloneTeams = new ArrayList<>(teams);
        switch (mTypeOfRanking) {
            // The standard ranking relies on the order the JSON delivered; the other four types
            // re-sort with their own comparator.
            case LivescoreCommons.RANKING_STANDARD:
                break;
            case LivescoreCommons.RANKING_HOME:
                Collections.sort(cloneTeams, new TeamHomeComparator());
                break;
            case LivescoreCommons.RANKING_AWAY:
                Collections.sort(cloneTeams, new TeamAwayComparator());
                break;
            case LivescoreCommons.RANKING_ATTACK:
                Collections.sort(cloneTeams, new TeamAttackComparator());
                break;
            case LivescoreCommons.RANKING_DEFENCE:
                Collections.sort(cloneTeams, new TeamDefenceComparator());
                break;
            default:
                break;
        }
        for (Team team : cloneTeams) {
            rowView = inflater.inflate(R.layout.view_ranking_row_item, null);

            // Trend arrows only mean something for the standard table. Other types use INVISIBLE
            // rather than GONE, so the cell still takes its space and the name column does not
            // shift.
            if (mTypeOfRanking == LivescoreCommons.RANKING_STANDARD) {
                rowView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
                ((ImageView) rowView.findViewById(R.id.progress)).setImageResource(team.getTrendsImageId());
            } else {
                rowView.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            }

            ((TextView) rowView.findViewById(R.id.name)).setText(team.getName());
            String[] tableData = team.getTableData(mTypeOfRanking, mMainCompetitionId);
            ((TextView) rowView.findViewById(R.id.position)).setText(
                    tableData[0] != null ? tableData[0] : String.valueOf(position));
            ((TextView) rowView.findViewById(R.id.points)).setText(tableData[1]);
            ((TextView) rowView.findViewById(R.id.played)).setText(tableData[2]);
            ((TextView) rowView.findViewById(R.id.difference)).setText(tableData[3]);

            String logo = team.getLogo();
            // Rows are freshly inflated, so skipping an empty logo just leaves the layout's
            // default image with nothing stale from an earlier row.
            if (!TextUtils.isEmpty(logo)) {
                UtilsBase.setImage((ImageView) rowView.findViewById(R.id.logo), logo, false);
            }

            // Basketball rows get card padding and the widened first column so they line up with
            // the basketball header set above.
            if (isBasketTable) {
                ((ViewGroup.MarginLayoutParams) rowView.findViewById(R.id.card_view).getLayoutParams()).leftMargin =
                        getResources().getDimensionPixelSize(R.dimen.card_items_padding);
                ((ViewGroup.MarginLayoutParams) rowView.findViewById(R.id.card_view).getLayoutParams()).rightMargin =
                        getResources().getDimensionPixelSize(R.dimen.card_items_padding);
                rowView.findViewById(R.id.points).getLayoutParams().width = getResources().getDimensionPixelSize(
                        R.dimen.livescore_table_win_percentage_width);
            }

            rootView.addView(rowView);
            position++;
        }
    }

    /**
     * Tennis variant: a fixed header, then position, name, points and an optional flag per player.
     * Unlike makeTable, it has no null guard and no sorting, so it draws players in list order.
     */
    private void makeTennisTable(final ViewGroup rootView, final List<Player> players) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView.addView(inflater.inflate(R.layout.view_ranking_tennis_title_row_item, null));

        for (Player player : players) {
            View rowView = inflater.inflate(R.layout.view_ranking_tennis_row_item, null);

            ((TextView) rowView.findViewById(R.id.position)).setText(String.valueOf(player.getPosition()));
            ((TextView) rowView.findViewById(R.id.name)).setText(player.getName());
            ((TextView) rowView.findViewById(R.id.points)).setText(String.valueOf(player.getPoints()));
            String flag = player.getFlag();
            if (!TextUtils.isEmpty(flag)) {
                UtilsBase.setImage((ImageView) rowView.findViewById(R.id.icon), flag, false);
            }

            rootView.addView(rowView);
        }
    }

    /**
     * The argument keys match those read by populateArguments and written by saveState; changing
     * one requires changing all three.
     */
    public static RankingFragment newInstance(String mainCompetitionId, String competitionId, String rankingType) {
        RankingFragment fragment = new RankingFragment();
        Bundle args = new Bundle();
        args.putString("competition", mainCompetitionId);
        args.putString("competition_id", competitionId);
        args.putString("ranking_type", rankingType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a main competition id nothing is downloaded or loaded, so the spinner started in
        // onStart stays visible.
        if (mMainCompetitionId != null) {
            if (mMainCompetitionId.equals(LivescoreCommons.COMPETITION_RUGBY)
                    || mMainCompetitionId.equals(LivescoreCommons.COMPETITION_FOOTBALL)
                    || mMainCompetitionId.equals(LivescoreCommons.COMPETITION_BASKET)) {
                // Team sports fetch their ranking by competition. The loader below then picks the
                // result up from the competition row.
                LivescoreDownloadService.downloadRanking(this.getActivity(), mMainCompetitionId, mCompetitionId);
            }

            if (mMainCompetitionId.equals(LivescoreCommons.COMPETITION_TENNIS) && !TextUtils.isEmpty(mRankingType)) {
                // When the ranking type is itself passed as the competition id, a real competition
                // holding that ranking is looked up. This must happen before initLoader, since
                // both the loader id and the content URI are built from mCompetitionId.
                if (mRankingType.equals(mCompetitionId)) {
                    mCompetitionId = LivescoreDirectDatabase.getAnyCompetitionWithRanking(getActivity(), mRankingType);
                }
                LivescoreDownloadService.downloadTennisRanking(this.getActivity(), mRankingType, mCompetitionId);
            }

            LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == getLoaderId()) {
            // Queries only the two JSON columns of the competition row; onLoadFinished reads them
            // by name.
            return new CursorLoader(getActivity(),
                    LivescoreDatabaseContract.CompetitionEntry.buildCompetitionUri(mMainCompetitionId, mCompetitionId),
                    new String[]{"groups", "ranking"},
                    null,
                    null,
                    null);
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);

        mSpinner = view.findViewById(R.id.spinner_ranking);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The spinner runs only while no list has been parsed; a fragment restarted with data
        // already loaded shows its tables straight away.
        if (mRanking == null && mGroups == null && mTennisRanking == null) {
            mSpinner.setVisibility(View.VISIBLE);
            mSpinner.playAnimation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hiding and pausing while stopped keeps the animation from running in the background;
        // onStart turns it back on if there is still no data.
        mSpinner.setVisibility(View.GONE);
        mSpinner.pauseAnimation();
    }

    @Override
    protected void populateArguments(Bundle args) {
        mMainCompetitionId = args.getString("competition");
        mCompetitionId = args.getString("competition_id");
        mRankingType = args.getString("ranking_type");
    }

    @Override
    protected void restoreState(Bundle state) {
        mMainCompetitionId = state.getString("competition");
        mCompetitionId = state.getString("competition_id");
        mRankingType = state.getString("ranking_type");
        // Restoring the ranking type keeps the same ordering and header after recreation. Since
        // saveState writes mCompetitionId, a tennis competition id found by lookup is kept as
        // well.
        mTypeOfRanking = state.getInt("type_of_ranking");
    }

    @Override
    protected void saveState(Bundle state) {
        state.putString("competition", mMainCompetitionId);
        state.putString("competition_id", mCompetitionId);
        state.putString("ranking_type", mRankingType);
        state.putInt("type_of_ranking", mTypeOfRanking);
    }

    /**
     * Applies immediately when the view exists; otherwise the type is just stored and used by the
     * next createView triggered by a load.
     */
    public void setTypeOfRanking(int type) {
        this.mTypeOfRanking = type;
        createView();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the first row of the cursor is read, since the URI targets a single competition.
        if (loader.getId() == getLoaderId() && cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            String json = cursor.getString(cursor.getColumnIndex("groups"));
            // A column may hold the literal text "null", which is treated like an empty value so
            // that Gson is not given it.
            if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
                // Arrays.asList wraps the parsed array in a fixed-size list; makeTable sorts a
                // copy and never modifies this list.
                mGroups = Arrays.asList(CommonsLowerBase.sGson.fromJson(json, Group[].class));
                convertGroupToConferences();
            } else {
                mGroups = null;
                mConferences.clear();
            }

            json = cursor.getString(cursor.getColumnIndex("ranking"));
            if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
                // The same "ranking" column holds players for tennis and teams for every other
                // sport, so the model type follows the main competition id.
                if (mMainCompetitionId.equals(LivescoreCommons.COMPETITION_TENNIS)) {
                    mTennisRanking = Arrays.asList(CommonsLowerBase.sGson.fromJson(json, Player[].class));
                } else {
                    mRanking = Arrays.asList(CommonsLowerBase.sGson.fromJson(json, Team[].class));
                }
            } else {
                mRanking = null;
                mTennisRanking = null;
            }
            // The spinner stops only when something was parsed; an empty result leaves it running
            // until a later delivery brings data.
            if (mRanking != null || mTennisRanking != null || mGroups != null) {
                mSpinner.setVisibility(View.GONE);
                mSpinner.pauseAnimation();
            }
            createView();
        }
    }

    /**
     * Nothing to release, since the cursor is never kept: its contents are copied into parsed
     * lists.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Derived from the competition id, so mCompetitionId must be non-null here. For example, two
     * fragments for different competitions get different ids unless their hash codes collide.
     */
    private int getLoaderId() {
        return mCompetitionId.hashCode() + LivescoreCommons.LOADER_RANKING;
    }
}
