package models;

/**
 * A quiz entry as the server reads it: {"participant":{..},"results":[..]}.
 */
public class WarpObject {
    private Participant participant;
    private ResultQuize[] results;

    public WarpObject(Participant participant, ResultQuize[] results) {
        this.participant = participant;
        this.results = results;
    }
}
