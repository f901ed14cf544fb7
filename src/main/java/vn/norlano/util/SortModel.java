package vn.norlano.util;

/**
 * A device contact in the contact picker: its name, phone number and the index letter it is
 * sorted and grouped under ("A"-"Z" or "#").
 */
public class SortModel {

    private String name;
    private String phone;
    private String sortLetters;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * The index letter, shown as the header of its group.
     */
    public String getCatalog() {
        return sortLetters;
    }

    /**
     * The line under the name: the phone number.
     */
    public String getInfo() {
        return phone;
    }

    /**
     * The contact's photo; contacts are read without photos, so this is null.
     */
    public String getImage() {
        return image;
    }
}
