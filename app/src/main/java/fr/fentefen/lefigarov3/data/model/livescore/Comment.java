package fr.fentefen.lefigarov3.data.model.livescore;

import fr.fentefen.livescore.R;

/**
 * One line of a match's live commentary.
 */
public class Comment {

    /**
     * The kind of a line, with its icon (the transparent image for none) and whether it stands
     * out.
     */
    public enum TYPE {
        GOAL(R.drawable.summary_goal, true),
        YELLOW_CARD(R.drawable.livescore_card_yellow, false),
        RED_CARD(R.drawable.livescore_card_red, false),
        SUBSTITUTION(R.drawable.livescore_substitute, false),
        START(R.drawable.transparent_image, true),
        END(R.drawable.transparent_image, true),
        NORMAL(R.drawable.transparent_image, false);

        private final int imageId;
        private final boolean highlighted;

        TYPE(int imageId, boolean highlighted) {
            this.imageId = imageId;
            this.highlighted = highlighted;
        }

        public int getImageId() {
            return imageId;
        }

        public boolean isHighlighted() {
            return highlighted;
        }
    }

    private TYPE type;
    private String time;
    private String comment;

    /**
     * NORMAL for a line without a known type.
     */
    public TYPE getType() {
        return type != null ? type : TYPE.NORMAL;
    }

    public String getTime() {
        return time;
    }

    public String getComment() {
        return comment;
    }
}
