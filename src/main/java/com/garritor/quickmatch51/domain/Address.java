package com.garritor.quickmatch51.domain;

/**
 * One province, city or district read from the bundled region files (province.txt, city.txt,
 * region.txt). Child lists are keyed by the parent's pk.
 */
public class Address {
    private String pk;
    private String name;

    /**
     * pk keys this entry's child list; name is the text shown.
     */
    public Address(String pk, String name) {
        this.pk = pk;
        this.name = name;
    }

    public String getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }
}
