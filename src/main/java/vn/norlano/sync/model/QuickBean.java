package vn.norlano.sync.model;

/**
 * One selectable text entry; type "1" marks the chosen one.
 */
public class QuickBean {
    private String title;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
