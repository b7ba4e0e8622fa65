package fr.fentefen.lefigarov3.data.model.graphql;

import fr.fentefen.lefigarov3.utils.UtilsBase;

/**
 * A sport event of the configuration (a tournament, a race...) whose pushes the user may follow
 * while it runs.
 */
public class Event {
    private String topic;
    private String title;
    private String startDate;
    private String endDate;
    private long startTimestamp;
    private long endTimestamp;

    /**
     * Reads the dates of the configuration into the timestamps the checks use.
     */
    public void formatDate() {
        startTimestamp = UtilsBase.getTimeMillisFromDate(startDate);
        endTimestamp = UtilsBase.getTimeMillisFromDate(endDate);
    }

    public String getTopic() {
        return topic;
    }

    public String getTitle() {
        return title;
    }

    /**
     * An event with a topic, a title and an end still to come.
     */
    public boolean isValid() {
        return topic != null && title != null && endTimestamp > System.currentTimeMillis();
    }

    public boolean isCurrentlyOngoing() {
        long now = System.currentTimeMillis();
        return startTimestamp <= now && now <= endTimestamp;
    }
}
