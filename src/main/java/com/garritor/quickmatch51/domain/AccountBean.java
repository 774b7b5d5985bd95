/*
 * Holds one account record: a finance type, an amount and a creation time string, set together in
 * the constructor and changeable through plain getters and setters.
 */
package com.garritor.quickmatch51.domain;

public class AccountBean {

    private String finance_type;
    /**
     * A double, so amounts are binary approximations.
     */
    private double account;
    private String create_time;

    public AccountBean(String finance_type, double account, String create_time) {
        this.finance_type = finance_type;
        this.account = account;
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFinance_type() {
        return finance_type;
    }

    public void setFinance_type(String finance_type) {
        this.finance_type = finance_type;
    }

    public double getAccount() {
        return account;
    }

    public void setAccount(double account) {
        this.account = account;
    }
}
