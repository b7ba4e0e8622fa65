package fr.fentefen.lefigarov3.data.model.livescore;

import fr.fentefen.livescore.R;

/**
 * A card shown to a player: the player, the minute and the card, "yellow" or "red".
 */
public class Booking {
    private String name;
    private String time;
    private String type;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public int getResourceId() {
        return "red".equals(type) ? R.drawable.livescore_card_red : R.drawable.livescore_card_yellow;
    }
}
