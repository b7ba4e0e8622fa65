/*
 * Shows a searchable list of ranked competitions, taken from LivescoreDirectDatabase when the view
 * is created. Each parent competition is an expandable card holding its sub-competitions. With no
 * active search, the list starts with a card of shortcut rankings and a header. Typing at least
 * three characters makes makeSearch build a filtered copy of the tree and set mIsSearch, which
 * tells the adapter which list to read and how many leading rows to skip. Tapping a
 * sub-competition or a shortcut opens the league screen through LivescoreActivityHelper.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.data.LivescoreDirectDatabase;
import fr.fentefen.lefigarov3.data.model.livescore.Competition;
import fr.fentefen.lefigarov3.data.model.livescore.SimplifiedCompetition;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.ui.fragments.helpers.StatsSender;
import fr.fentefen.lefigarov3.utils.LivescoreActivityHelper;
import fr.fentefen.livescore.R;

import java.util.ArrayList;
import java.util.List;

public class RankingSearchFragment extends BaseFragment implements StatsSender {
    private static final int REQUEST_CODE = 5347;
    /**
     * Shorter queries end search mode instead of filtering: "ab" restores the full list, while
     * "abc" filters it.
     */
    private static final int SEARCH_MINIMAL_CHARACTERS = 3;
    /**
     * Parent competitions whose getCompetitions holds the sub-competitions; replaced in
     * onCreateView before the adapter is attached.
     */
    private List<Competition> mItems = new ArrayList<>();
    /**
     * Cleared and refilled on each qualifying query, with new parent objects that hold only the
     * matching children.
     */
    private List<Competition> mSearchedItems = new ArrayList<>();
    /**
     * Shared with the adapter: true means one leading header row over mSearchedItems, false means
     * two leading rows over mItems.
     */
    private boolean mIsSearch = false;
    private CompetitionsAdapter mAdapter;

    /**
     * Shortcut entries looked up in onCreateViewHolder by main competition id and competition id;
     * the array order sets the order of the shortcut views.
     */
    private static final SimplifiedCompetition[] SELECTED_RANKINGS = new SimplifiedCompetition[]{new SimplifiedCompetition("24", LivescoreCommons.COMPETITION_FOOTBALL),new SimplifiedCompetition("104", LivescoreCommons.COMPETITION_FOOTBALL), new SimplifiedCompetition("8", LivescoreCommons.COMPETITION_FOOTBALL), new SimplifiedCompetition("nba", LivescoreCommons.COMPETITION_BASKET), new SimplifiedCompetition("203", LivescoreCommons.COMPETITION_RUGBY)};

    public static RankingSearchFragment newInstance() {
        return new RankingSearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ranking_search, container, false);
        ((TextView) v.findViewById(R.id.search_edit_text)).setHint(R.string.competition_hint);
        // Loaded before the adapter is created, so the first getItemCount and the shortcut card
        // already see this data.
        mItems = LivescoreDirectDatabase.getAllCompetitionsWithParentThatHaveRankingAndWithoutTennis(getActivity());

        RecyclerView recyclerView = v.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter = new CompetitionsAdapter());
        ((EditText) v.findViewById(R.id.search_edit_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                makeSearch();
            }
        });
        ((EditText) v.findViewById(R.id.search_edit_text)).setOnEditorActionListener((textView, actionID, keyEvent) -> {
            // Returning false keeps the editor's default handling of the action after the search
            // runs.
            if (actionID == EditorInfo.IME_ACTION_DONE) {
                makeSearch();
            }
            return false;
        });
        return v;
    }

    private void makeSearch() {
        // Text events can arrive when the fragment has no view, and the query is read from the
        // view.
        if (getView() == null) {
            return;
        }
        // The query and each name are lower-cased, so the match is a case-insensitive substring
        // test.
        String query = ((EditText) getView().findViewById((R.id.search_edit_text))).getText().toString().toLowerCase();
        if (query.length() >= SEARCH_MINIMAL_CHARACTERS) {
            mIsSearch = true;
            mSearchedItems.clear();
            // Only the second level is searched: a parent whose own name matches but whose
            // children do not is left out.
            for (Competition mainCompetition : mItems) {
                // Parents without children are skipped.
                if (mainCompetition.getCompetitions() == null) {
                    continue;
                }
                List<Competition> foundCompetitions = new ArrayList<>();
                for (Competition competition : mainCompetition.getCompetitions()) {
                    // Unnamed children can never match, so they are skipped.
                    if (TextUtils.isEmpty(competition.getName())) {
                        continue;
                    }
                    if (competition.getName().toLowerCase().contains(query)) {
                        // Found children start collapsed. These are the same objects held in
                        // mItems, so the reset still holds after the search ends.
                        competition.setSelected(false);
                        foundCompetitions.add(competition);
                    }
                }
                if (foundCompetitions.size() > 0) {
                    // A new parent is built instead of changing the one in mItems, so the full
                    // list keeps all its children. It is marked selected so it shows expanded.
                    Competition competition = new Competition();
                    competition.setName(mainCompetition.getName());
                    competition.setMainCompetitionId(mainCompetition.getMainCompetitionId());
                    competition.setSelected(true);
                    competition.setCompetitions(foundCompetitions);
                    mSearchedItems.add(competition);
                }
            }
            // Both the size and the content may change, so the whole list is refreshed.
            mAdapter.notifyDataSetChanged();
        } else if (mIsSearch) {
            mIsSearch = false;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the fragment's lists through getItems and getSearchedItems and chooses between them
     * with mIsSearch. The position offsets must stay consistent across getItemViewType,
     * onBindViewHolder and getItemCount.
     */
    private class CompetitionsAdapter extends RecyclerView.Adapter<CompetitionsAdapter.ViewHolder> {
        private static final int CARD_NORMAL = 1;
        private static final int CARD_HEADER = 2;
        private static final int CARD_SELECTED = 3;


        /**
         * Not searching: position 0 is the shortcut card, position 1 is the header, and the rest
         * map to mItems. Searching: position 0 is the header, and the rest map to mSearchedItems.
         */
        @Override
        public int getItemViewType(int position) {
            if (mIsSearch) {
                switch (position) {
                    case 0:
                        return CARD_HEADER;
                    default:
                        return CARD_NORMAL;
                }
            }
            switch (position) {
                case 0:
                    return CARD_SELECTED;
                case 1:
                    return CARD_HEADER;
                default:
                    return CARD_NORMAL;
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case CARD_NORMAL:
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.view_search_competition_item, parent, false);
                    break;
                case CARD_HEADER:
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.view_search_ranking_info, parent, false);
                    break;
                case CARD_SELECTED:
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.view_search_ranking_selected, parent, false);
                    // The shortcut views are built once when this holder is created, not in
                    // onBindViewHolder. Each SELECTED_RANKINGS entry is matched against every
                    // parent and child, and a view is added for each match.
                    ViewGroup layout = view.findViewById(R.id.selected_rankings);
                    // With an empty list the shortcut card stays empty.
                    if (getItems().size() > 0) {
                        for (SimplifiedCompetition entry : SELECTED_RANKINGS) {
                            for (Competition mainCompetition : getItems()) {
                                if (mainCompetition.getMainCompetitionId().equals(entry.getMainCompetitionId())) {
                                    for (Competition competition : mainCompetition.getCompetitions()) {
                                        if (competition.getCompetitionId().equals(entry.getCompetitionId())) {
                                            View item = LayoutInflater.from(getActivity()).inflate(R.layout.view_search_ranking_selected_item, parent, false);
                                            ((TextView) item.findViewById(R.id.selected_ranking_team)).setText(competition.getName());
                                            item.findViewById(R.id.selected_ranking_team).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Passes -1 where the league rows below pass the
                                                    // child's own id.
                                                    LivescoreActivityHelper.openLeagueActivity(getActivity(), competition.getCompetitionId(), competition.getMainCompetitionId(), -1, true);
                                                }
                                            });
                                            layout.addView(item);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.view_search_competition_item, parent, false);
            }
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Header and shortcut cards carry nothing to bind.
            if (getItemViewType(position) == CARD_NORMAL) {
                final View itemView = holder.itemView;
                final Competition competition;
                if (mIsSearch) {
                    // One header row precedes the results, so search position 3 shows searched
                    // item 2.
                    competition = getSearchedItems().get(position - 1);
                } else {
                    // Two leading rows precede the items, so position 2 shows the first parent.
                    competition = getItems().get(position - 2);
                }
                ((TextView) itemView.findViewById(R.id.text)).setText(competition.getName());
                ((ImageView) itemView.findViewById(R.id.image)).setImageResource(competition.getResourceId());
                // The selected flag doubles as the expanded state: it shows the league group and
                // marks the arrow.
                itemView.findViewById(R.id.league_view_group).setVisibility(competition.isSelected() ? View.VISIBLE : View.GONE);
                itemView.findViewById(R.id.arrow).setSelected(competition.isSelected());
                if (competition.isSelected()) {
                    // Child rows are rebuilt on every bind. Clearing first stops a recycled holder
                    // from piling up rows from earlier binds.
                    ViewGroup layout = itemView.findViewById(R.id.league_view_group);
                    layout.removeAllViews();
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    for (Competition c : competition.getCompetitions()) {
                        // Inflated without a parent, then attached by addView just below.
                        View view = inflater.inflate(R.layout.view_search_competition_league_item_simplified, null);
                        ((TextView) view.findViewById(R.id.text)).setText(c.getName());
                        view.findViewById(R.id.clickable).setOnClickListener(view1 -> LivescoreActivityHelper.openLeagueActivity(getActivity(), c.getCompetitionId(), c.getMainCompetitionId(), c.getId(), true));
                        layout.addView(view);
                    }
                }
                itemView.findViewById(R.id.clickable).setOnClickListener(view -> {
                    // Flips the state shown by the arrow, which bind set from
                    // competition.isSelected.
                    competition.setSelected(!itemView.findViewById(R.id.arrow).isSelected());
                    // Uses the position captured at bind time to redraw only this row in its new
                    // expanded or collapsed state.
                    getAdapter().notifyItemChanged(position);
                });
            }
        }

        @Override
        public int getItemCount() {
            // Adds the leading rows: 10 parents give 12 rows, and 4 search results give 5.
            return mIsSearch ? getSearchedItems().size() + 1 : getItems().size() + 2;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private CompetitionsAdapter getAdapter() {
        return mAdapter;
    }

    private List<Competition> getItems() {
        return mItems;
    }

    private List<Competition> getSearchedItems() {
        return mSearchedItems;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sends the stat each time the hosting activity is created.
        sendStat();
    }

    @Override
    public void sendStat() {
        StatsManager.handleStat(getActivity(), 10003, null);
    }

    @Override
    protected void populateArguments(Bundle args) {

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void saveState(Bundle outState) {

    }
}
