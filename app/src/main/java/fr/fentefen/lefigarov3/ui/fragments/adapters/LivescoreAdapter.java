/*
 * Builds one RecyclerView list that mixes competition headers, date separators, combined
 * date-and-competition headers and match rows. getItemViewType reads each item's class and, for
 * matches, the sport family of the main competition and whether the match has started.
 * onCreateViewHolder turns that code into an inflated layout or a MatchInfoView built for that
 * sport and state. onBindViewHolder casts the item back to the same class and fills the row.
 * Header rows with both competition ids open the league screen on tap. setItems keeps the caller's
 * list, while setRoundItems copies it.
 */
package fr.fentefen.lefigarov3.ui.fragments.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.fentefen.lefigarov3.data.model.livescore.CardHeader;
import fr.fentefen.lefigarov3.data.model.livescore.Competition;
import fr.fentefen.lefigarov3.data.model.livescore.DateCompetitionHeader;
import fr.fentefen.lefigarov3.data.model.livescore.DateHeader;
import fr.fentefen.lefigarov3.data.model.livescore.Match;
import fr.fentefen.lefigarov3.ui.views.livescore.MatchInfoView;
import fr.fentefen.lefigarov3.utils.LivescoreActivityHelper;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.livescore.R;

import java.util.ArrayList;
import java.util.List;

public class LivescoreAdapter extends RecyclerView.Adapter<LivescoreAdapter.ViewHolder> {
    private static final String TAG = "LivescoreAdapter";

    /**
     * Match view codes: the "football" codes also cover basket and rugby, and the "tennis" codes
     * cover every other competition type.
     */
    private static final int TYPE_FOOTBALL_STARTED = 1;
    private static final int TYPE_FOOTBALL_NOT_STARTED = 2;
    private static final int TYPE_TENNIS_STARTED = 3;
    private static final int TYPE_TENNIS_NOT_STARTED = 4;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DATE = 6;
    private static final int TYPE_DATE_COMPETITION = 7;

    /**
     * Each entry is a CardHeader, DateHeader, DateCompetitionHeader or Match. Any other object
     * gets Integer.MAX_VALUE as its view type.
     */
    private List<Object> mItems;
    /**
     * Passed unchanged to every MatchInfoView.fillView call.
     */
    private String mUri;
    private boolean mHasRanking = false;

    public LivescoreAdapter(boolean hasRanking, String uri) {
        super();
        mHasRanking = hasRanking;
        mUri = uri;
        mItems = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        if (mItems.get(position) instanceof CardHeader) {
            return TYPE_HEADER;
        } else if (mItems.get(position) instanceof DateHeader) {
            return TYPE_DATE;
        } else if (mItems.get(position) instanceof DateCompetitionHeader) {
            return TYPE_DATE_COMPETITION;
        } else if (mItems.get(position) instanceof Match) {
            // The sport comes from the match's main competition id. FOOTBALL, BASKET and RUGBY
            // share one layout family.
            switch (LivescoreUtils.getCompetitionType(((Match) mItems.get(position)).getMainCompetitionId())) {
                case FOOTBALL:
                case BASKET:
                case RUGBY:
                    // Only NOT_STARTED picks the not-started layout. Any other state, finished
                    // included, uses the started one.
                    if (((Match) mItems.get(position)).getState() == Match.STATE.NOT_STARTED) {
                        return TYPE_FOOTBALL_NOT_STARTED;
                    } else {
                        return TYPE_FOOTBALL_STARTED;
                    }
                default:
                    if (((Match) mItems.get(position)).getState() == Match.STATE.NOT_STARTED) {
                        return TYPE_TENNIS_NOT_STARTED;
                    } else {
                        return TYPE_TENNIS_STARTED;
                    }
            }
        }
        // For an unknown item, onCreateViewHolder falls to its default branch with UNDEFINED type
        // and state, and onBindViewHolder matches no case and leaves the row unfilled.
        return Integer.MAX_VALUE;
    }

    /**
     * Keeps the caller's list rather than a copy.
     */
    public void setItems(List<Object> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Copies into a fresh list, so a null argument gives an empty list rather than a null field.
     */
    public void setRoundItems(List<Object> items) {
        mItems = new ArrayList<>();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The type is worked out again here, so every cast below matches the class that chose the
        // layout.
        final int type = getItemViewType(position);
        switch (type) {
            case TYPE_FOOTBALL_STARTED:
            case TYPE_FOOTBALL_NOT_STARTED:
            case TYPE_TENNIS_STARTED:
            case TYPE_TENNIS_NOT_STARTED:
                // All four match codes bind the same way. The sport and state differences were
                // fixed when createView built the view.
                MatchInfoView.fillView(holder.itemView, (Match) mItems.get(position), false, mUri);
                break;
            case TYPE_HEADER:
                final CardHeader header = (CardHeader) mItems.get(position);
                ((TextView) holder.itemView.findViewById(R.id.category)).setText(header.getTitle());
                ((ImageView) holder.itemView.findViewById(R.id.icon)).setImageResource(LivescoreUtils.getResourceId(header.getMainCompetitionId()));

                // A null subtitle hides the whole season block. An empty one still shows it.
                if (header.getSubTitle() != null) {
                    ((TextView) holder.itemView.findViewById(R.id.competition)).setText(header.getSubTitle());
                    holder.itemView.findViewById(R.id.season_layout).setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.findViewById(R.id.season_layout).setVisibility(View.GONE);
                }

                // A tap is enabled only when both ids are non-empty. Otherwise the arrow is hidden
                // and the block is made unclickable.
                if (!TextUtils.isEmpty(header.getCompetitionId()) && !TextUtils.isEmpty(header.getMainCompetitionId())) {
                    holder.itemView.findViewById(R.id.competition_arrow).setVisibility(View.VISIBLE);
                    holder.itemView.findViewById(R.id.season_layout).setClickable(true);
                    // The listener captures this binding's header, so each rebind of a recycled
                    // row installs a listener for the current item.
                    holder.itemView.findViewById(R.id.season_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(header.getCompetitionId()) && !TextUtils.isEmpty(header.getMainCompetitionId())) {
                                LivescoreActivityHelper.openLeagueActivity(holder.itemView.getContext(),
                                        header.getCompetitionId(), header.getMainCompetitionId(), 0L, false);
                            }
                        }
                    });
                } else {
                    holder.itemView.findViewById(R.id.competition_arrow).setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.season_layout).setClickable(false);
                }

                break;
            case TYPE_DATE:
                DateHeader dateHeader = (DateHeader) mItems.get(position);
                ((TextView) holder.itemView.findViewById(R.id.text)).setText(dateHeader.getDate());
                break;
            case TYPE_DATE_COMPETITION:
                final DateCompetitionHeader competitionHeader = (DateCompetitionHeader) mItems.get(position);
                // As with CardHeader, a null label hides the season block.
                if (competitionHeader.getLabel() != null) {
                    ((TextView) holder.itemView.findViewById(R.id.competition)).setText(competitionHeader.getLabel());
                    holder.itemView.findViewById(R.id.season_layout).setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.findViewById(R.id.season_layout).setVisibility(View.GONE);
                }
                ((TextView) holder.itemView.findViewById(R.id.text)).setText(competitionHeader.getDate());

                // The listener is set on every bind, even when the block is hidden. A tap does
                // nothing unless both ids are non-empty.
                holder.itemView.findViewById(R.id.season_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(competitionHeader.getCompetitionId()) && !TextUtils.isEmpty(competitionHeader.getMainCompetitionId())) {
                            LivescoreActivityHelper.openLeagueActivity(holder.itemView.getContext(),
                                    competitionHeader.getCompetitionId(), competitionHeader.getMainCompetitionId(), 0L, false);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These UNDEFINED defaults remain for header and date codes and for unknown codes. They
        // only reach createView through the default branch.
        Match.STATE state = Match.STATE.UNDEFINED;
        Competition.TYPE type = Competition.TYPE.UNDEFINED;

        View view;
        // Maps the view code back to sport and state. Every started code becomes ONGOING, so a
        // finished match uses the ONGOING layout here.
        switch (viewType) {
            case TYPE_FOOTBALL_STARTED:
                state = Match.STATE.ONGOING;
                type = Competition.TYPE.FOOTBALL;
                break;
            case TYPE_FOOTBALL_NOT_STARTED:
                state = Match.STATE.NOT_STARTED;
                type = Competition.TYPE.FOOTBALL;
                break;
            case TYPE_TENNIS_STARTED:
                state = Match.STATE.ONGOING;
                type = Competition.TYPE.TENNIS;
                break;
            case TYPE_TENNIS_NOT_STARTED:
                state = Match.STATE.NOT_STARTED;
                type = Competition.TYPE.TENNIS;
                break;
        }

        switch (viewType) {
            case TYPE_DATE_COMPETITION:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_livescore_date_competition, parent, false);
                break;
            case TYPE_DATE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_livescore_date_separator, parent, false);
                break;
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_day_competition, parent, false);
                break;
            default:
                // Covers the four match codes and any unknown code, such as the Integer.MAX_VALUE
                // given to unrecognized items.
                view = MatchInfoView.createView(parent.getContext(), parent, type, state, false);
                break;
        }

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // No extra rows are added: every header here is an item in the list itself.
        return mItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }
}
