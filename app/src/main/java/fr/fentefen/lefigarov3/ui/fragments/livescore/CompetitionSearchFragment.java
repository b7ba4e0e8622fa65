/*
 * Lets the user filter a two-level list of competitions, each parent holding child leagues, by
 * typing in a search field, and opens a league screen from a matching league row. onCreateView
 * loads the full list into mItems, attaches the adapter, and runs makeSearch after every text
 * change and on the Done action. makeSearch rebuilds mSearchedItems and sets mIsSearch, and the
 * adapter reads that flag to choose which list it shows. A parent's expanded state lives in its
 * Competition's selected flag, and its league rows are rebuilt from that flag on every bind.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore;

import android.graphics.Typeface;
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

import fr.fentefen.lefigarov3.data.LivescoreDirectDatabase;
import fr.fentefen.lefigarov3.data.model.livescore.Competition;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.utils.LivescoreActivityHelper;
import fr.fentefen.livescore.R;

import java.util.ArrayList;
import java.util.List;

public class CompetitionSearchFragment extends BaseFragment implements View.OnClickListener {

  private static final int REQUEST_CODE = 5347;
  /**
   * Shorter queries show the full list: "li" shows everything, while "lig" filters.
   */
  private static final int SEARCH_MINIMAL_CHARACTERS = 3;

  private CompetitionsAdapter mAdapter;
  /**
   * Replaced by the database result in onCreateView before the adapter is created.
   */
  private List<Competition> mItems = new ArrayList<>();
  private List<Competition> mSearchedItems = new ArrayList<>();
  /**
   * Chooses the list the adapter reads. It is true only while the last query reached
   * SEARCH_MINIMAL_CHARACTERS.
   */
  private boolean mIsSearch = false;

  /**
   * Matching is a case-insensitive substring test on child league names only, so a parent's own
   * name never matches. Each parent with at least one match yields a new parent that holds only
   * the matching leagues and is marked selected, so it shows expanded. For example, with the query
   * "cup", a parent holding "World Cup" and "Premier" becomes a copy holding only "World Cup".
   */
  private void makeSearch() {
    // Without a view there is no search field to read, so the call does nothing.
    if (getView() != null) {
      String searchText = ((EditText) getView().findViewById(R.id.search_edit_text)).getText()
          .toString().toLowerCase();
      if (searchText.length() >= SEARCH_MINIMAL_CHARACTERS) {
        mIsSearch = true;
        mSearchedItems.clear();
        for (Competition tmpCompetition : mItems) {
          if (tmpCompetition.getCompetitions() != null) {
            List<Competition> tmpSearchedItems = new ArrayList<>();
            for (Competition tmpLeague : tmpCompetition.getCompetitions()) {
              if (!TextUtils.isEmpty(tmpLeague.getName()) && tmpLeague.getName().toLowerCase()
                  .contains(searchText)) {
                tmpLeague.setSelected(false);
                tmpSearchedItems.add(tmpLeague);
              }
            }
            if (tmpSearchedItems.size() > 0) {
              Competition searchedCompetition = new Competition();
              searchedCompetition.setName(tmpCompetition.getName());
              searchedCompetition
                  .setMainCompetitionId(tmpCompetition.getMainCompetitionId());
              searchedCompetition.setSelected(true);
              searchedCompetition.setCompetitions(tmpSearchedItems);
              mSearchedItems.add(searchedCompetition);
            }
          }
        }
        mAdapter.notifyDataSetChanged();
      } else if (mIsSearch) {
        mIsSearch = false;
        mAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Every method here reads mIsSearch to pick the active list, so item count and binding always
   * refer to the same list.
   */
  private class CompetitionsAdapter extends RecyclerView.Adapter<CompetitionsAdapter.ViewHolder> {

    @Override
    public int getItemCount() {
      return mIsSearch ? mSearchedItems.size() : mItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
      // position indexes whichever list getItemCount counted for the current mIsSearch.
      final Competition competition = mIsSearch ? mSearchedItems.get(position) : mItems.get(position);
      final View view = holder.itemView;
      ((TextView) view.findViewById(R.id.text)).setText(competition.getName());
      ((ImageView) view.findViewById(R.id.image)).setImageResource(competition.getResourceId());
      // An unselected parent hides its league group rather than clearing it, so league rows left
      // over from a recycled row stay out of sight.
      view.findViewById(R.id.league_view_group).setVisibility(
          competition.isSelected() ? View.VISIBLE : View.GONE);
      view.findViewById(R.id.arrow).setSelected(competition.isSelected());
      if (competition.isSelected()) {
        ViewGroup viewGroup = view.findViewById(R.id.league_view_group);
        // Rows are recycled, so league rows from an earlier bind are removed before this parent's
        // leagues are added.
        viewGroup.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        for (Competition leagueItem : competition.getCompetitions()) {
          View leagueItemView = layoutInflater
              .inflate(R.layout.view_search_competition_league_item, null);
          ((TextView) leagueItemView.findViewById(R.id.text)).setText(leagueItem.getName());
          // Toggles the calendar/ranking links and bolds the league name while they are shown
          leagueItemView.findViewById(R.id.clickable).setOnClickListener(v -> {
            if (leagueItemView != null) {
              if (leagueItemView.findViewById(R.id.calendar_ranking_layout) != null) {
                // true when the links were hidden before this click, so the click reveals them.
                boolean expanded = leagueItemView.findViewById(R.id.calendar_ranking_layout)
                    .getVisibility() == View.GONE;
                leagueItemView.findViewById(R.id.calendar_ranking_layout).setVisibility(
                    expanded ? View.VISIBLE : View.GONE);
                ((TextView) leagueItemView.findViewById(R.id.text)).setTypeface(Typeface
                    .create(((TextView) leagueItemView.findViewById(R.id.text))
                        .getTypeface(), Typeface.NORMAL), expanded ? Typeface.BOLD : Typeface.NORMAL);
              }
            }
          });
          // The calendar and ranking links call openLeagueActivity with the same ids and differ
          // only in the last argument: false here, true for ranking.
          leagueItemView.findViewById(R.id.calendar_layout).setOnClickListener(
              v -> LivescoreActivityHelper.openLeagueActivity(getActivity(),
                  leagueItem.getCompetitionId(), leagueItem.getMainCompetitionId(),
                  leagueItem.getId(), false));
          if (leagueItem.hasRanking()) {
            leagueItemView.findViewById(R.id.ranking_layout).setOnClickListener(
                v -> LivescoreActivityHelper.openLeagueActivity(getActivity(),
                    leagueItem.getCompetitionId(), leagueItem.getMainCompetitionId(),
                    leagueItem.getId(), true));
          } else {
            // INVISIBLE keeps the space, so league rows with and without a ranking link line up
            // the same.
            leagueItemView.findViewById(R.id.ranking_layout_parent).setVisibility(View.INVISIBLE);
          }
          viewGroup.addView(leagueItemView);
        }
      }
      view.findViewById(R.id.clickable).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The arrow's selected state was set from competition.isSelected() at bind, so this
          // inverts it. notifyItemChanged then rebinds the row to show or hide its leagues.
          competition.setSelected(!view.findViewById(R.id.arrow).isSelected());
          mAdapter.notifyItemChanged(position);
        }
      });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(getActivity())
          .inflate(R.layout.view_search_competition_item, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

      public ViewHolder(View itemView) {
        super(itemView);
      }
    }
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    final View view = inflater
        .inflate(R.layout.fragment_competition_search, container, false);
    ((TextView) view.findViewById(R.id.search_edit_text)).setHint(R.string.competition_hint);
    view.findViewById(R.id.back).setOnClickListener(this);
    // Full two-level list, kept unchanged as the source for every search.
    mItems = LivescoreDirectDatabase.getAllCompetitionsWithParent(getActivity());

    RecyclerView recyclerView = view.findViewById(R.id.recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mAdapter = new CompetitionsAdapter();
    recyclerView.setAdapter(mAdapter);

    ((EditText) view.findViewById(R.id.search_edit_text)).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        makeSearch();
      }
    });

    ((EditText) view.findViewById(R.id.search_edit_text)).setOnEditorActionListener(
        (v, actionId, event) -> {
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            makeSearch();
          }
          // Returning false leaves the editor's default handling of the action in place.
          return false;
        });

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, including when returning to this screen.
    StatsManager.handleStat(getActivity(), 10002, null);
  }

  public static CompetitionSearchFragment newInstance() {
    return new CompetitionSearchFragment();
  }

  /**
   * No fields are kept across recreation, so a rebuilt fragment reloads the list and starts
   * outside search mode.
   */
  @Override
  protected void restoreState(Bundle savedInstanceState) {

  }

  @Override
  protected void saveState(Bundle outState) {

  }

  @Override
  protected void populateArguments(Bundle arguments) {

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.back) {
      getActivity().onBackPressed();
    }
  }
}
