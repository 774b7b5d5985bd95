package com.garritor.quickmatch51.domain;

/**
 * One saved origin or destination of a shipper: place, detail, its id, the owner's role id, and
 * flag 1 for the default address (0 otherwise).
 */
public class AddressBean {
    private String address;
    private String address_detail;
    private int addressId;
    private int roleId;
    private int flag;

    /**
     * addressId and roleId are adjacent ints, so swapping them still compiles. flag is 1 for the
     * default address and 0 otherwise.
     */
    public AddressBean(String address, String address_detail, int addressId, int roleId, int flag) {
        this.address = address;
        this.address_detail = address_detail;
        this.addressId = addressId;
        this.roleId = roleId;
        this.flag = flag;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public int getAddressId() {
        return addressId;
    }

    public int getRoleId() {
        return roleId;
    }

    public int getFlag() {
        return flag;
    }
}
