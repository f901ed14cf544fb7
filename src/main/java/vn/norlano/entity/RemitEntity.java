/*
 * Public fields for a remittance: name, account, bank, amount, area, province, expiry date and an
 * int type; amount is stored as a string.
 */
package vn.norlano.entity;

public class RemitEntity {
    public String remittanceName;
    public String remittanceAccount;
    public String remittanceBank;
    public String amount;
    public String remittanceArea;
    public String remittanceProvince;
    public String expireDate;
    public int type;
}
