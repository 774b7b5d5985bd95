package com.garritor.quickmatch51.domain;

/**
 * One entry of the district service's list (keys id, name, parentId, suffix). The pickers show
 * name + suffix, for example "北京" + "市".
 */
public class Address2 {
    private String id;
    private String name;
    private String parentId;
    private String suffix;

    public Address2(String id, String name, String parentId, String suffix) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.suffix = suffix;
    }

    /**
     * Shown joined with getSuffix(); the name alone lacks it, e.g. "北京" without "市".
     */
    public String getName() {
        return name;
    }

    public String getSuffix() {
        return suffix;
    }
}
