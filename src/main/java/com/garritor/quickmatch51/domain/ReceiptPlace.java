package com.garritor.quickmatch51.domain;

/**
 * One place where a registering driver or logistics firm takes goods in, with the registrant's
 * role; sent inside the registration JSON like RegularRoutes and TransportTool.
 */
public class ReceiptPlace {
    /**
     * The snake_case names follow the keys of the registration JSON, so renaming a field may
     * change what is sent.
     */
    private String delivery_place;
    private String role_type;

    public ReceiptPlace(String delivery_place, String role_type) {
        this.delivery_place = delivery_place;
        this.role_type = role_type;
    }

    public String getDelivery_place() {
        return delivery_place;
    }
}
