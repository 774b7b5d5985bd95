package com.garritor.quickmatch51.domain;

/**
 * One step of an express query result: time, status text, and flag 1 for the latest step
 * (the first in the list), 0 for the others.
 */
public class QueryResultBean {
    private String time;
    private String status;
    /**
     * Kept as an int, not the boolean passed in. The constructor maps latest to 1 and everything
     * else to 0.
     */
    private int flag;

    public QueryResultBean(String time, String status, boolean latest) {
        this.time = time;
        this.status = status;
        this.flag = latest ? 1 : 0;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public int getFlag() {
        return flag;
    }
}
