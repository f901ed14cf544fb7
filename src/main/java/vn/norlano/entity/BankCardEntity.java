package vn.norlano.entity;

/**
 * Public fields only; status reads 0 until it is set.
 */
public class BankCardEntity {
    public String id;
    public String bank_id;
    public String bank_acct_number;
    public String name;
    public String code;
    public int status;
}
