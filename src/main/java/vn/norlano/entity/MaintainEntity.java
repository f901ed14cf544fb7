/*
 * Two public strings, a status and a hint, both null until assigned.
 */
package vn.norlano.entity;

public class MaintainEntity {
    public String status;
    public String hint;
}
