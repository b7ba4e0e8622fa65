/*
 * Shows a match's summary page, such as date, venue, referee or attendance, and lists of goals,
 * penalties, cards and substitutions, reading one match row through a CursorLoader. onCreateView
 * picks a sport-specific layout and view type from the competition. onLoadFinished rebuilds a
 * Match and calls loadViews, which fills only the fields that the chosen layout has. Basketball
 * shows a per-quarter score strip, tennis stops after the venue fields, and the other sports get
 * one card per non-empty event type, split into home and away columns. Each load rebuilds the
 * dynamic rows from scratch, so repeated loads do not pile up duplicates.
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

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseContract;
import fr.fentefen.lefigarov3.data.model.livescore.Booking;
import fr.fentefen.lefigarov3.data.model.livescore.Goal;
import fr.fentefen.lefigarov3.data.model.livescore.Match;
import fr.fentefen.lefigarov3.data.model.livescore.Substitution;
import fr.fentefen.lefigarov3.data.model.livescore.Team;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;
import fr.fentefen.livescore.R;

public class GameSummaryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private final static String TAG = GameSummaryFragment.class.getSimpleName();

    /**
     * View types set by onCreateView; loadViews switches on them to touch only the views that
     * exist in the matching layout.
     */
    private static final int DEFAULT_VIEW = 0;
    private static final int RUGBY_VIEW = 1;
    private static final int BASKET_VIEW = 2;
    private static final int TENNIS_VIEW = 3;

    /**
     * Index 0 is the home column and index 1 the away column, matching team 0 and team 1 in the
     * match's team list.
     */
    private static final int[] LAYOUT_IDS = new int[] {
        R.id.home_layout,
        R.id.away_layout
    };

    private Match mMatch;
    private int mViewType ;

    private String mMatchId;
    private String mCompetition;

    /**
     * The date, stadium and city views are assumed present in every layout variant; the remaining
     * fields depend on mViewType.
     */
    private void loadViews() {
        if (getActivity() == null || getView() == null || mMatch == null) {
            return;
        }
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ((TextView) getView().findViewById(R.id.date)).setText(mMatch.getFormattedDate());


        // The stadium row is hidden rather than left empty, so a missing stadium takes no space.
        if (!TextUtils.isEmpty(mMatch.getStadium())) {
            getView().findViewById(R.id.stadium_name).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.stadium_name)).setText(mMatch.getStadium());
        } else {
            getView().findViewById(R.id.stadium_name).setVisibility(View.GONE);
        }

        ((TextView) getView().findViewById(R.id.stadium_city)).setText(mMatch.getCountry());

        // TENNIS_VIEW has no case here, so its layout gets only the date and the venue.
        switch (mViewType) {
            case BASKET_VIEW:
                ((TextView) getView().findViewById(R.id.time)).setText(mMatch.getFormattedTime());
                break;
            case RUGBY_VIEW:
                ((TextView) getView().findViewById(R.id.referee)).setText(mMatch.getRefereeName());
                break;
            case DEFAULT_VIEW:
                ((TextView) getView().findViewById(R.id.visitors_number)).setText(mMatch.getAttendance());
                ((TextView) getView().findViewById(R.id.referee)).setText(mMatch.getRefereeName());
                break;
        }

        // Everything below indexes both teams directly, so it runs only when there are exactly two
        // non-null teams.
        if (mMatch.getTeams() == null || mMatch.getTeams().size() != 2
            || mMatch.getTeams().get(0) == null || mMatch.getTeams().get(1) == null) {
            return;
        }

        if (mViewType == TENNIS_VIEW) {
            return;
        }

        if (mViewType == BASKET_VIEW) {
            // Before tip-off the quarter strip is hidden and nothing more is drawn.
            if (Match.STATE.NOT_STARTED.equals(mMatch.getState())) {
                getView().findViewById(R.id.quarters).setVisibility(View.GONE);
                return;
            } else {
                getView().findViewById(R.id.quarters).setVisibility(View.VISIBLE);
            }
            final ViewGroup quartersContainer = getView().findViewById(R.id.quarters_items);
            // Clearing first keeps old quarter rows from staying on screen when a new load
            // arrives.
            quartersContainer.removeAllViews();
            final int currentQuarter = mMatch.getCurrentQuarter();
            final int[] homeQuarters = mMatch.getTeams().get(0).getQuarters();
            final int[] awayQuarters = mMatch.getTeams().get(1).getQuarters();
            // homeQuarters and awayQuarters must each hold at least four entries. For example,
            // with currentQuarter 1 and the match ongoing, columns QT1 and QT2 are drawn and the
            // loop stops at i = 2. Once the match is no longer ongoing, all four columns are
            // drawn.
            for (int i = 0; i < 4; i++) {
                // while the match is ongoing, quarters after the current one are not shown
                if (i > currentQuarter) {
                    if (Match.STATE.ONGOING.equals(mMatch.getState())) {
                        break;
                    }
                }

                final View vQuarter = inflater.inflate(R.layout.livescore_view_single_quarter_item, null);
                ((TextView) vQuarter.findViewById(R.id.quarter_home)).setText(String.valueOf(homeQuarters[i]));
                ((TextView) vQuarter.findViewById(R.id.quarter_away)).setText(String.valueOf(awayQuarters[i]));

                ((TextView) vQuarter.findViewById(R.id.quarter_number)).setText("QT" + (i+1));
                // The label is highlighted only for the quarter being played right now, and
                // currentQuarter is compared as a zero-based index.
                vQuarter.findViewById(R.id.quarter_number).setSelected(Match.STATE.ONGOING.equals(mMatch.getState()) && currentQuarter == i);
                // The side that won the quarter is selected, and a tie selects both. For example,
                // a home score of 20 and an away score of 18 selects home only, while 15 to 15
                // selects both.
                vQuarter.findViewById(R.id.quarter_home).setSelected(awayQuarters[i] <= homeQuarters[i]);
                vQuarter.findViewById(R.id.quarter_away).setSelected(homeQuarters[i] <= awayQuarters[i]);

                quartersContainer.addView(vQuarter);
            }
            return;
        }

        final ViewGroup container = getView().findViewById(R.id.details);
        // The event cards are rebuilt on every load, so the container is emptied first.
        container.removeAllViews();
        // A goals card is added when at least one team has goals; a team with none leaves its
        // column empty.
        if ((mMatch.getTeams().get(0).getGoals() != null && mMatch.getTeams().get(0).getGoals().size() > 0)
            || (mMatch.getTeams().get(1).getGoals() != null && mMatch.getTeams().get(1).getGoals().size() > 0)) {
            final View summaryCardGoals = inflater.inflate(R.layout.card_game_summary, null);
            ((TextView) summaryCardGoals.findViewById(R.id.title)).setText(mViewType == RUGBY_VIEW ? R.string.game_summary_goals_rugby : R.string.game_summary_goals);
            // Team i fills LAYOUT_IDS[i], which relies on the team list holding home first and
            // away second.
            for (int i=0; i<LAYOUT_IDS.length; i++) {
                if (mMatch.getTeams().get(i).getGoals() != null
                    && mMatch.getTeams().get(i).getGoals().size() > 0) {
                    final ViewGroup teamContainer = summaryCardGoals.findViewById(LAYOUT_IDS[i]);
                    for (final Goal goal : mMatch.getTeams().get(i).getGoals()) {
                        final View goalItem = inflater.inflate(R.layout.view_game_summary_goal_item, null);
                        ((TextView) goalItem.findViewById(R.id.name)).setText(goal.getName());
                        ((TextView) goalItem.findViewById(R.id.time)).setText(goal.getTime());
                        // Rugby swaps in its own icon; other sports keep the icon defined in the
                        // item layout.
                        if (mViewType == RUGBY_VIEW) {
                            ((ImageView) goalItem.findViewById(R.id.goal_icon)).setImageResource(R.drawable.summary_goal_rugby);
                        }
                        teamContainer.addView(goalItem);
                    }
                }
            }
            container.addView(summaryCardGoals);
        }

        // Penalties get their own card, and the selected state of each icon shows whether that
        // kick was scored.
        if ((mMatch.getTeams().get(0).getPenalties() != null && mMatch.getTeams().get(0).getPenalties().size() > 0)
            || (mMatch.getTeams().get(1).getPenalties() != null && mMatch.getTeams().get(1).getPenalties().size() > 0)) {
            final View penaltyCardGoals = inflater.inflate(R.layout.card_game_summary, null);
            ((TextView) penaltyCardGoals.findViewById(R.id.title)).setText(R.string.game_summary_penalties_goals);
            for (int i=0; i<LAYOUT_IDS.length; i++) {
                if (mMatch.getTeams().get(i).getPenalties() != null
                    && mMatch.getTeams().get(i).getPenalties().size() > 0) {
                    final ViewGroup teamContainer = penaltyCardGoals.findViewById(LAYOUT_IDS[i]);
                    for (final Team.Penalty penalty : mMatch.getTeams().get(i).getPenalties()) {
                        final View penaltyItem = inflater.inflate(R.layout.view_game_summary_penalty_item, null);
                        ((TextView) penaltyItem.findViewById(R.id.name)).setText(penalty.getName());
                        penaltyItem.findViewById(R.id.goal_icon).setSelected(penalty.isScored());
                        teamContainer.addView(penaltyItem);
                    }
                }
            }
            container.addView(penaltyCardGoals);
        }

        // The cards title has a rugby variant, and each booking supplies its own image resource.
        if ((mMatch.getTeams().get(0).getBookings() != null && mMatch.getTeams().get(0).getBookings().size() > 0)
            || (mMatch.getTeams().get(1).getBookings() != null && mMatch.getTeams().get(1).getBookings().size() > 0)) {
            final View cardCards = inflater.inflate(R.layout.card_game_summary, null);
            ((TextView) cardCards.findViewById(R.id.title)).setText(mViewType == RUGBY_VIEW ? R.string.game_summary_cards_rugby : R.string.game_summary_cards);
            for (int i=0; i<LAYOUT_IDS.length; i++) {
                if (mMatch.getTeams().get(i).getBookings() != null
                    && mMatch.getTeams().get(i).getBookings().size() > 0) {
                    final ViewGroup teamContainer = cardCards.findViewById(LAYOUT_IDS[i]);
                    for (final Booking booking : mMatch.getTeams().get(i).getBookings()) {
                        final View bookingItem = inflater.inflate(R.layout.view_game_summary_card_item, null);
                        ((TextView) bookingItem.findViewById(R.id.name)).setText(booking.getName());
                        ((TextView) bookingItem.findViewById(R.id.time)).setText(booking.getTime());
                        ((ImageView) bookingItem.findViewById(R.id.image)).setImageResource(booking.getResourceId());
                        teamContainer.addView(bookingItem);
                    }
                }
            }
            container.addView(cardCards);
        }

        if ((mMatch.getTeams().get(0).getSubstitutions() != null && mMatch.getTeams().get(0).getSubstitutions().size() > 0)
            || (mMatch.getTeams().get(1).getSubstitutions() != null && mMatch.getTeams().get(1).getSubstitutions().size() > 0)) {
            final View cardSubstitutions = inflater.inflate(R.layout.card_game_summary, null);
            ((TextView) cardSubstitutions.findViewById(R.id.title)).setText(R.string.game_summary_substitutions);
            for (int i=0; i<LAYOUT_IDS.length; i++) {
                if (mMatch.getTeams().get(i).getSubstitutions() != null
                    && mMatch.getTeams().get(i).getSubstitutions().size() > 0) {
                    final ViewGroup teamContainer = cardSubstitutions.findViewById(LAYOUT_IDS[i]);
                    for (final Substitution substitution : mMatch.getTeams().get(i).getSubstitutions()) {
                        final View substitutionItem = inflater.inflate(R.layout.view_game_summary_substitution_item, null);
                        // A missing in or out player leaves that name as the layout shows it,
                        // while the time is still set.
                        if (substitution.getInPlayer() != null) {
                            ((TextView) substitutionItem.findViewById(R.id.name_in)).setText(substitution.getInPlayer().getLastName());
                        }
                        if (substitution.getOutPlayer() != null) {
                            ((TextView) substitutionItem.findViewById(R.id.name_out)).setText(substitution.getOutPlayer().getLastName());
                        }
                        ((TextView) substitutionItem.findViewById(R.id.time)).setText(substitution.getTime());
                        teamContainer.addView(substitutionItem);
                    }
                }
            }
            container.addView(cardSubstitutions);
        }
    }

    /**
     * The keys must match populateArguments, restoreState and saveState.
     */
    public static GameSummaryFragment newInstance(final String sport, final String matchId) {
        final GameSummaryFragment fragment = new GameSummaryFragment();
        final Bundle args = new Bundle();
        args.putString("match_id", matchId);
        args.putString("competition", sport);
        fragment.setArguments(args);
        return fragment;
    }

    //region lifecycle
    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getLoaderId needs mMatchId to be set already.
        LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        if (id == getLoaderId()) {
            // The projection limits the row to these columns, so Match.newInstance receives only
            // them; a field read from any other column will be empty.
            return new CursorLoader(
                getActivity()
                , LivescoreDatabaseContract.MatchEntry.buildMatchUri(mCompetition, mMatchId)
                , new String[] {
                    "maximum_sets"
                    , "competition_id"
                    , "date"
                    , "status"
                    , "teams"
                    , "location"
                    , "referee"
                }
                , null
                , null
                , null
            );
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // mCompetition must already be set here, since it decides both the layout and the view
        // type. A null, empty or unlisted competition falls back to the default layout.
        mViewType = DEFAULT_VIEW;
        int layoutId = R.layout.fragment_game_summary;
        if (!TextUtils.isEmpty(mCompetition)) {
            switch (mCompetition) {
                case LivescoreCommons.COMPETITION_RUGBY:
                    mViewType = RUGBY_VIEW;
                    layoutId = R.layout.fragment_game_summary_rugby;
                    break;
                case LivescoreCommons.COMPETITION_BASKET:
                    mViewType = BASKET_VIEW;
                    layoutId = R.layout.fragment_game_summary_basket;
                    break;
                case LivescoreCommons.COMPETITION_TENNIS:
                    mViewType = TENNIS_VIEW;
                    layoutId = R.layout.fragment_game_summary_tennis;
                    break;
            }
        }
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    protected void populateArguments(final Bundle args) {
        mMatchId = args.getString("match_id");
        mCompetition = args.getString("competition");
    }

    @Override
    protected void restoreState(final Bundle savedInstanceState) {
        mMatchId = savedInstanceState.getString("match_id");
        mCompetition = savedInstanceState.getString("competition");
    }

    @Override
    protected void saveState(final Bundle bundle) {
        bundle.putString("match_id", mMatchId);
        bundle.putString("competition", mCompetition);
    }
    //endregion

    //region Loader management
    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        if (loader.getId() != getLoaderId()) {
            return;
        }

        // An empty cursor leaves the screen as it was, and a later load with a row redraws
        // everything.
        if (data != null && !data.isClosed() && data.moveToFirst()) {
            mMatch = Match.newInstance(UtilsLowerBase.getHashtable(data));

            loadViews();
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
    }
    //endregion

    private int getLoaderId() {
        // Adds 2 where CommentsFragment adds 1, so the two fragments use different ids for the
        // same match.
        return mMatchId.hashCode() + LivescoreCommons.LOADER_MATCH + 2;
    }

}
