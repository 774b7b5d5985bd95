package com.garritor.quickmatch51.domain;

import java.util.List;

/**
 * Reply of a driver's or logistics firm's "my attention" list: the followed shippers in data.
 * The list rows read no field of an entry.
 */
public class MyAttentionShipperBean {
    /**
     * Nothing in this class sets data, so it is null unless a reply fills it. Check before
     * iterating.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
    }
}
