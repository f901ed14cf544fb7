/*
 * Bean with an int pay switch and a pay URL string, each read and written only through plain
 * accessors; paySwitch is 0 until set.
 */
package vn.norlano.entity;

public class OnlineRepayEntity {
    private int paySwitch;
    private String payUrl;

    public int getPaySwitch() {
        return paySwitch;
    }

    public void setPaySwitch(int paySwitch) {
        this.paySwitch = paySwitch;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
