package fr.fentefen.lefigarov3.data.model.livescore;

/**
 * The header row of the matches of one day.
 */
public class DateHeader {
    private final String date;

    public DateHeader(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
