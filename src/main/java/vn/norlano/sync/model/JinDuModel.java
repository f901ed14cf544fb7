package vn.norlano.sync.model;

/**
 * One step of the loan progress list (index reply, result.process).
 */
public class JinDuModel {
    private String title;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
