package com.garritor.quickmatch51.domain;

/**
 * Receiver of a published goods source, sent as the JSON text of the "shipperInfo" parameter;
 * the order detail reads it back from data.shipperInfo.
 */
public class CargoReceiverInfoBean {
    /**
     * Gson uses the field names as JSON keys, so renaming them changes the text sent as
     * "shipperInfo".
     */
    private String name;
    private String phone;

    public CargoReceiverInfoBean(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
