package vn.norlano.sync.model;

/**
 * One row of the verify list: title string resource, status (0 to do, 1 done, 3 being checked)
 * and icon drawable resource.
 */
public class VerifyListModel {
    private int itemTitle;
    private int status;
    private int icon;

    public VerifyListModel(int itemTitle, int status, int icon) {
        this.itemTitle = itemTitle;
        this.status = status;
        this.icon = icon;
    }

    public int getItemTitle() {
        return itemTitle;
    }

    public int getStatus() {
        return status;
    }

    public int getIcon() {
        return icon;
    }
}
