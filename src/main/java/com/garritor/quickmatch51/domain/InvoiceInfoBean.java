/*
 * Holds one invoice-profile record: tax id, invoice type, the "give" type, bank name and number,
 * phone, registered address, title, status and an id. Every field is a String, including the id.
 * The single ten-argument constructor sets all fields at once, and the setters change them
 * afterwards. Unlike the other invoice beans, it does not implement Serializable.
 */
package com.garritor.quickmatch51.domain;

public class InvoiceInfoBean {
    private String mio_status;
    private String mio_tax_id;
    private String mio_invoice_type;
    private String mio_give_type;
    private String mio_bank_name;
    private String mio_phone;
    /**
     * The id is kept as text, so comparing ids means comparing strings, and no numeric range
     * applies.
     */
    private String mio_id;
    /**
     * The spelling adress carries into getMio_register_adress and setMio_register_adress, so
     * property-name lookups must use it unchanged.
     */
    private String mio_register_adress;
    private String mio_bank_number;
    private String mio_title;

    /**
     * All ten parameters are Strings, so passing them out of order compiles without warning. Note
     * that mio_status comes fifth here, although it is the first field declared, and mio_tax_id
     * comes first.
     */
    public InvoiceInfoBean(String mio_tax_id, String mio_invoice_type, String mio_give_type, String mio_bank_name, String mio_status, String mio_phone, String mio_id, String mio_register_adress, String mio_bank_number, String mio_title) {
        this.mio_tax_id = mio_tax_id;
        this.mio_invoice_type = mio_invoice_type;
        this.mio_give_type = mio_give_type;
        this.mio_bank_name = mio_bank_name;
        this.mio_status = mio_status;
        this.mio_phone = mio_phone;
        this.mio_id = mio_id;
        this.mio_register_adress = mio_register_adress;
        this.mio_bank_number = mio_bank_number;
        this.mio_title = mio_title;
    }

    public String getMio_status() {
        return mio_status;
    }

    public void setMio_status(String mio_status) {
        this.mio_status = mio_status;
    }

    public String getMio_tax_id() {
        return mio_tax_id;
    }

    public void setMio_tax_id(String mio_tax_id) {
        this.mio_tax_id = mio_tax_id;
    }

    public String getMio_invoice_type() {
        return mio_invoice_type;
    }

    public void setMio_invoice_type(String mio_invoice_type) {
        this.mio_invoice_type = mio_invoice_type;
    }

    public String getMio_give_type() {
        return mio_give_type;
    }

    public void setMio_give_type(String mio_give_type) {
        this.mio_give_type = mio_give_type;
    }

    public String getMio_bank_name() {
        return mio_bank_name;
    }

    public void setMio_bank_name(String mio_bank_name) {
        this.mio_bank_name = mio_bank_name;
    }

    public String getMio_phone() {
        return mio_phone;
    }

    public void setMio_phone(String mio_phone) {
        this.mio_phone = mio_phone;
    }

    public String getMio_id() {
        return mio_id;
    }

    public void setMio_id(String mio_id) {
        this.mio_id = mio_id;
    }

    public String getMio_register_adress() {
        return mio_register_adress;
    }

    public void setMio_register_adress(String mio_register_adress) {
        this.mio_register_adress = mio_register_adress;
    }

    public String getMio_bank_number() {
        return mio_bank_number;
    }

    public void setMio_bank_number(String mio_bank_number) {
        this.mio_bank_number = mio_bank_number;
    }

    public String getMio_title() {
        return mio_title;
    }

    public void setMio_title(String mio_title) {
        this.mio_title = mio_title;
    }
}
