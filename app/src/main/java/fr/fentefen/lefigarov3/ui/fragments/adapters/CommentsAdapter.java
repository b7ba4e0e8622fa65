/*
 * Shows a match's comments in a RecyclerView, with one header row always at position 0 and one row
 * per comment after it, so comment rows read item position - 1. setItems swaps in a new comment
 * list and match state, then redraws every row. getItemViewType tells the header from comment rows
 * by position alone, and onCreateViewHolder inflates the layout for that type. onBindViewHolder
 * styles each comment by its type and styles the header by the match state. getItemCount adds one
 * for the header, so an empty list still shows it.
 */
package fr.fentefen.lefigarov3.ui.fragments.adapters;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.fentefen.lefigarov3.data.model.livescore.Comment;
import fr.fentefen.lefigarov3.data.model.livescore.Match;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.livescore.R;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {
    private static final String TAG = "CommentsAdapter";
    private static final int CARD_TYPE_HEADER = 1;
    private static final int CARD_TYPE_NORMAL = 2;

    /**
     * Holds the list passed to setItems as it is, so later changes to that list reach the adapter
     * only after another refresh.
     */
    private List<Comment> mItems;

    /**
     * Decides how the header looks. It starts as UNDEFINED, which falls into the default branch,
     * so the header shows the grey "not started" style until setItems supplies a state.
     */
    private Match.STATE mState;

    public CommentsAdapter() {
        super();
        mItems = new ArrayList<>();
        mState = Match.STATE.UNDEFINED;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }


    /**
     * Both values change together before the refresh, so the header row and the comment rows are
     * redrawn against the same state.
     */
    public void setItems(List<Comment> items, Match.STATE state) {
        mItems = items;
        mState = state;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == CARD_TYPE_NORMAL) {
            // position 0 is the header, so comments start at index position - 1
            final Comment comment = mItems.get(position - 1);
            final Comment.TYPE type = comment.getType();

            ((TextView) holder.itemView.findViewById(R.id.time)).setText(comment.getTime() + "'");
            // The text already carries the appended apostrophe, so an empty time would show a lone
            // "'". INVISIBLE hides it but keeps its space in the row.
            holder.itemView.findViewById(R.id.time).setVisibility(TextUtils.isEmpty(comment.getTime()) ?
                    View.INVISIBLE : View.VISIBLE);
            ((TextView) holder.itemView.findViewById(R.id.text)).setText(comment.getComment());
            ((ImageView) holder.itemView.findViewById(R.id.image)).setImageResource(type.getImageId());
            // Types whose image is the transparent placeholder remove the icon with GONE, so it
            // takes no space.
            holder.itemView.findViewById(R.id.image).setVisibility(type.getImageId() == R.drawable.transparent_image ?
                    View.GONE : View.VISIBLE);

            // Both branches set every color and background because holders are recycled, and a row
            // that once showed a highlighted comment would otherwise keep the red style.
            if (type.isHighlighted()) {
                ((TextView) holder.itemView.findViewById(R.id.time)).setTextColor(Color.WHITE);
                holder.itemView.findViewById(R.id.time).setBackgroundResource(R.drawable.button_red);
                ((TextView) holder.itemView.findViewById(R.id.text)).setTextColor(holder.itemView.getResources().getColor(R.color.main_color));
            } else {
                ((TextView) holder.itemView.findViewById(R.id.time)).setTextColor(holder.itemView.getResources().getColor(R.color.sport_gray_1));
                holder.itemView.findViewById(R.id.time).setBackgroundResource(R.drawable.button_grey);
                ((TextView) holder.itemView.findViewById(R.id.text)).setTextColor(holder.itemView.getResources().getColor(R.color.article_title));
            }

            // Position 1 is the first comment, right under the header, so only it drops the
            // separator.
            holder.itemView.findViewById(R.id.separator).setVisibility(position == 1 ? View.GONE : View.VISIBLE);

        } else {
            // Only ONGOING gets the red header. FINISHED gets the finished text, and every other
            // state, UNDEFINED included, gets the not-started text.
            switch (mState) {
                case ONGOING:
                    holder.itemView.findViewById(R.id.header_background).setBackgroundResource(R.drawable.button_red);
                    ((TextView) holder.itemView.findViewById(R.id.header_title)).setTextColor(Color.WHITE);
                    ((TextView) holder.itemView.findViewById(R.id.header_title)).setText(R.string.par_opta_ongoing);
                    break;
                default:
                    holder.itemView.findViewById(R.id.header_background).setBackgroundResource(R.drawable.button_grey);
                    ((TextView) holder.itemView.findViewById(R.id.header_title)).setTextColor(UtilsBase.getColor(holder.itemView.getResources(), R.color.sport_gray_1));
                    ((TextView) holder.itemView.findViewById(R.id.header_title)).setText(mState == Match.STATE.FINISHED ? R.string.par_opta_finished : R.string.par_opta_not_started);
                    break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType == CARD_TYPE_HEADER ? R.layout.card_comment_header : R.layout.view_comments_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, e.g. 3 comments give 4 rows.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? CARD_TYPE_HEADER : CARD_TYPE_NORMAL;
    }
}
