package fr.fentefen.lefigarov3.data.model.livescore;

/**
 * A goal of a team in a match: the scorer and the minute.
 */
public class Goal {
    private String name;
    private String time;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }
}
