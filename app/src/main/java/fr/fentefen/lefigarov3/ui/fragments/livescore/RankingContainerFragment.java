/*
 * Hosts a ranking screen for one competition. The screen has a header with the competition id and
 * icon, a back button, an optional share button, and a child RankingFragment that shows the table.
 * Arguments carry the ids and whether sharing is offered, and saveState/restoreState also carry
 * mTypeOfRanking, the chosen ranking kind. For football only, a spinner of ranking kinds passes
 * the chosen index to the child fragment, updates the title and sends a stat named from
 * STATS_NAMES. Share, stats and back-to-calendar all go through the hosting LeagueActivity and do
 * nothing under any other activity.
 */
package fr.fentefen.lefigarov3.ui.fragments.livescore;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import fr.fentefen.lefigarov3.LivescoreCommons;
import fr.fentefen.lefigarov3.ui.activities.LeagueActivity;
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment;
import fr.fentefen.lefigarov3.ui.fragments.livescore.details.RankingFragment;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.livescore.R;

public class RankingContainerFragment extends BaseFragment implements View.OnClickListener {

  private static final String ARG_COMPETITION = "competition";
  private static final String ARG_COMPETITION_ID = "competition_id";
  private static final String ARG_RANKING_TYPE = "ranking_type";
  private static final String ARG_TYPE_OF_RANKING = "type_of_ranking";
  private static final String ARG_HAS_RANKING_URL = "has_ranking_url";

  /**
   * Indexed by the spinner position through mTypeOfRanking, so its order must follow
   * R.array.ranking_types; for example, position 1 sends "domicile".
   */
  public static final String[] STATS_NAMES = new String[]{"classement", "domicile", "ext\u00e9rieur",
    "meilleureAttaque",
    "meilleureD\u00e9fense"};

  private String mMainCompetitionId;
  private String mCompetitionId;
  private String mRankingType;
  private boolean mHasRankingUrl;
  /**
   * Spinner position of the ranking kind. newInstance does not pass it, so a fresh fragment starts
   * at 0.
   */
  private int mTypeOfRanking;

  private RankingFragment mRankingFragment;

  public static RankingContainerFragment newInstance(String mainCompetitionId,
      String competitionId, String rankingType, boolean hasRankingUrl) {
    RankingContainerFragment fragment = new RankingContainerFragment();
    Bundle args = new Bundle();
    args.putString(ARG_COMPETITION, mainCompetitionId);
    args.putString(ARG_COMPETITION_ID, competitionId);
    args.putString(ARG_RANKING_TYPE, rankingType);
    args.putBoolean(ARG_HAS_RANKING_URL, hasRankingUrl);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.back) {
      getActivity().onBackPressed();
    } else if (id == R.id.share) {
      if (getActivity() instanceof LeagueActivity) {
        ((LeagueActivity) getActivity()).makeShare();
      }
    }
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_ranking_container, container, false);
    ((TextView) view.findViewById(R.id.category)).setText(mMainCompetitionId.toUpperCase());
    ((ImageView) view.findViewById(R.id.icon))
        .setImageResource(LivescoreUtils.getResourceId(mMainCompetitionId));
    view.findViewById(R.id.back).setOnClickListener(this);
    // Share is offered only when the arguments say a ranking URL exists; otherwise the button is
    // removed from the layout.
    if (mHasRankingUrl) {
      view.findViewById(R.id.share).setOnClickListener(this);
    } else {
      view.findViewById(R.id.share).setVisibility(View.GONE);
    }

    // A new child fragment replaces any earlier one each time the view is created.
    // commitAllowingStateLoss lets the transaction run even after state has been saved.
    mRankingFragment = RankingFragment
        .newInstance(mMainCompetitionId, mCompetitionId, mRankingType);
    getChildFragmentManager().beginTransaction()
        .replace(R.id.ranking_inner, mRankingFragment).commitAllowingStateLoss();

    if (LivescoreCommons.COMPETITION_FOOTBALL.equals(mMainCompetitionId)) {
      Spinner spinner = view.findViewById(R.id.ranking_spinner);
      spinner.setVisibility(View.VISIBLE);

      spinner.setAdapter(createCustomAdapter());
      // Restores the ranking kind kept by restoreState, or 0 on a fresh instance.
      spinner.setSelection(mTypeOfRanking);
      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          // Stored so saveState keeps it and sendStat picks the matching stat name.
          mTypeOfRanking = position;
          if (mRankingFragment != null) {
            mRankingFragment.setTypeOfRanking(mTypeOfRanking);
          }
          if (getView() != null) {
            TextView title = getView().findViewById(R.id.title);
            // The title comes from the same array as the spinner entries, so it always names the
            // chosen kind.
            title.setText(getResources().getStringArray(R.array.ranking_types)[position]);
          }
          sendStat();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
      });
    }

    view.findViewById(R.id.back_to_calendar).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getActivity() instanceof LeagueActivity) {
          ((LeagueActivity) getActivity()).changeRankingVisibility(true);
        }
      }
    });

    return view;
  }

  @Override
  protected void populateArguments(Bundle arguments) {
    // mTypeOfRanking is not among the arguments and keeps its default.
    mMainCompetitionId = arguments.getString(ARG_COMPETITION);
    mCompetitionId = arguments.getString(ARG_COMPETITION_ID);
    mRankingType = arguments.getString(ARG_RANKING_TYPE);
    mHasRankingUrl = arguments.getBoolean(ARG_HAS_RANKING_URL);
  }

  @Override
  protected void restoreState(Bundle savedInstanceState) {
    mMainCompetitionId = savedInstanceState.getString(ARG_COMPETITION);
    mCompetitionId = savedInstanceState.getString(ARG_COMPETITION_ID);
    mRankingType = savedInstanceState.getString(ARG_RANKING_TYPE);
    mTypeOfRanking = savedInstanceState.getInt(ARG_TYPE_OF_RANKING);
    mHasRankingUrl = savedInstanceState.getBoolean(ARG_HAS_RANKING_URL);
  }

  @Override
  protected void saveState(Bundle outState) {
    outState.putString(ARG_COMPETITION, mMainCompetitionId);
    outState.putString(ARG_COMPETITION_ID, mCompetitionId);
    outState.putString(ARG_RANKING_TYPE, mRankingType);
    outState.putInt(ARG_TYPE_OF_RANKING, mTypeOfRanking);
    outState.putBoolean(ARG_HAS_RANKING_URL, mHasRankingUrl);
  }

  /**
   * The closed spinner uses the main item layout, and dropdown rows use the separate layout set
   * below. Dropdown rows alternate colours: odd positions are white and even ones use
   * sport_background. The first row gets activity_margin top padding and the last gets it at the
   * bottom, while all other edges use default_items_padding. With five entries, rows 0, 2 and 4
   * are tinted, row 0 has the larger top padding and row 4 the larger bottom padding.
   */
  private ArrayAdapter<String> createCustomAdapter() {
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
        R.layout.livescore_ranking_view_spinner_main_item,
        getResources().getStringArray(R.array.ranking_types)) {
      @Override
      public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        view.setBackgroundColor(
            position % 2 == 1 ? Color.WHITE : UtilsBase.getColor(getResources(),
                R.color.sport_background));
        view.setPadding(getResources().getDimensionPixelSize(R.dimen.activity_margin),
            position == 0 ? getResources().getDimensionPixelSize(R.dimen.activity_margin)
                : getResources().getDimensionPixelSize(R.dimen.default_items_padding),
            getResources().getDimensionPixelSize(R.dimen.activity_margin),
            position == getCount() - 1 ? getResources().getDimensionPixelSize(R.dimen.activity_margin)
                : getResources().getDimensionPixelSize(R.dimen.default_items_padding));
        return view;
      }

      @Override
      public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Delegates unchanged, so the closed spinner shows the plain main item layout.
        return super.getView(position, convertView, parent);
      }
    };
    adapter.setDropDownViewResource(R.layout.livescore_ranking_view_spinner_item);
    return adapter;
  }

  /**
   * mTypeOfRanking is used directly as an index into STATS_NAMES, so it needs a value from 0 to 4.
   */
  public void sendStat() {
    if (getActivity() instanceof LeagueActivity) {
      ((LeagueActivity) getActivity()).sendRankingStat(STATS_NAMES[mTypeOfRanking]);
    }
  }

  /**
   * Text made only of digits is ignored, as is any call made before the view exists. Otherwise the
   * league label is shown and filled.
   */
  public void setLeagueInfo(String text) {
    if (getView() != null && !TextUtils.isDigitsOnly(text)) {
      getView().findViewById(R.id.league).setVisibility(View.VISIBLE);
      ((TextView) getView().findViewById(R.id.league)).setText(text);
    }
  }
}
