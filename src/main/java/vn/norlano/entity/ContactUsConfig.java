/*
 * Static fields hold one shared set of contact details for the whole process, and each is null
 * until assigned.
 */
package vn.norlano.entity;

public class ContactUsConfig {
    public static String phone;
    public static String facebookLink;
    public static String mail;
    public static String zaloQrcodeLink;
}
