package fr.fentefen.lefigarov3.data.model.program;

/**
 * The alarm a TV programme push offers to set, handed on as JSON.
 */
public class BroadcastAlarm {
    private String message;
    private String image;
    private long start;
    private long end;
    private long programId;

    public BroadcastAlarm(String message, String image, long start, long end, long programId) {
        this.message = message;
        this.image = image;
        this.start = start;
        this.end = end;
        this.programId = programId;
    }
}
