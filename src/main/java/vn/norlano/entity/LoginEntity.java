/*
 * Holds a member id, a token and a gesture password as public strings.
 */
package vn.norlano.entity;

public class LoginEntity {
    public String member_id;
    public String token;
    public String gesture_password;
}
