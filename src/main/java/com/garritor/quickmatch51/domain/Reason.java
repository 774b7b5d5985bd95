package com.garritor.quickmatch51.domain;

/**
 * One refund reason of the refund screen: title, the note shown when chosen, and whether it is
 * the chosen one.
 */
public class Reason {
    private String title;
    private String subTitle;
    private boolean choose;

    public Reason(String title, String subTitle, boolean choose) {
        this.title = title;
        this.subTitle = subTitle;
        this.choose = choose;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isChoose() {
        return choose;
    }

    /**
     * This is the only mutable field. Title and note are fixed once built; only the chosen flag
     * can change.
     */
    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
