/*
 * Per-instance bean with the same four contact fields as ContactUsConfig: phone, Facebook link,
 * mail and Zalo QR code link. Each field has a plain getter and setter. Unlike ContactUsConfig,
 * every instance keeps its own values, and each value is null until set.
 */
package vn.norlano.entity;

public class ContactUsEntity {

    private String phone;
    private String facebookLink;
    private String mail;
    private String zaloQrcodeLink;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public void setFacebookLink(String facebookLink) {
        this.facebookLink = facebookLink;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getZaloQrcodeLink() {
        return zaloQrcodeLink;
    }

    public void setZaloQrcodeLink(String zaloQrcodeLink) {
        this.zaloQrcodeLink = zaloQrcodeLink;
    }
}
