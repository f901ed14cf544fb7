package vn.norlano.entity;

/**
 * Holds one name; memberName is null until assigned.
 */
public class BankUserNameEntity {

    public String memberName;
}
