/*
 * Stores one invoice-delivery entry that is either a postal address (the isa_ fields) or an email
 * entry (the ise_ fields), along with a numeric type. Which group gets filled depends only on
 * which constructor builds the object, and the other group keeps Java defaults of null and 0. No
 * no-argument constructor is declared, so every instance starts through one of the two
 * constructors. The setters can later fill either group.
 */
package com.garritor.quickmatch51.domain;

import java.io.Serializable;

public class InvoiceAddressBean implements Serializable {
    private String isa_default;
    private String isa_address;
    private String isa_phone;
    private String isa_postcode;
    private int isa_id;
    private String isa_name;
    private int ise_id;
    private String ise_default;
    private String ise_email_address;
    /**
     * Both constructors set type, and it is the one field both kinds of entry share.
     */
    private int type;

    public String getIsa_phone() {
        return isa_phone;
    }

    public void setIsa_phone(String isa_phone) {
        this.isa_phone = isa_phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIsa_default() {
        return isa_default;
    }

    public void setIsa_default(String isa_default) {
        this.isa_default = isa_default;
    }

    public String getIsa_address() {
        return isa_address;
    }

    public void setIsa_address(String isa_address) {
        this.isa_address = isa_address;
    }

    public String getIsa_postcode() {
        return isa_postcode;
    }

    public void setIsa_postcode(String isa_postcode) {
        this.isa_postcode = isa_postcode;
    }

    public int getIsa_id() {
        return isa_id;
    }

    public void setIsa_id(int isa_id) {
        this.isa_id = isa_id;
    }

    public String getIsa_name() {
        return isa_name;
    }

    public void setIsa_name(String isa_name) {
        this.isa_name = isa_name;
    }

    public String getIse_default() {
        return ise_default;
    }

    public void setIse_default(String ise_default) {
        this.ise_default = ise_default;
    }

    public String getIse_email_address() {
        return ise_email_address;
    }

    public void setIse_email_address(String ise_email_address) {
        this.ise_email_address = ise_email_address;
    }

    public int getIse_id() {
        return ise_id;
    }

    public void setIse_id(int ise_id) {
        this.ise_id = ise_id;
    }

    /**
     * Builds the postal-address form. All the ise_ fields stay null or 0, so
     * getIse_email_address() returns null on an object built this way.
     */
    public InvoiceAddressBean(int type,String isa_default, String isa_address, String isa_phone, String isa_postcode, int isa_id, String isa_name) {
        this.type =type;
        this.isa_default = isa_default;
        this.isa_address = isa_address;
        this.isa_phone = isa_phone;
        this.isa_postcode = isa_postcode;
        this.isa_id = isa_id;
        this.isa_name = isa_name;
    }

    /**
     * Builds the email form. Its four parameters differ in count from the seven-parameter postal
     * constructor, so the argument count alone decides which form is made. Here every isa_ field,
     * including isa_id, stays null or 0.
     */
    public InvoiceAddressBean(int type, String ise_default, String ise_email_address, int ise_id) {
        this.type =type;
        this.ise_default = ise_default;
        this.ise_email_address = ise_email_address;
        this.ise_id = ise_id;
    }
}
