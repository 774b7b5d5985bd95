package com.garritor.quickmatch51.domain;

/**
 * One express company of the company picker (keys name, tel, type, letter); letter is the index
 * letter the list is grouped by.
 */
public class Company {
    private String name;
    private String tel;
    private String type;
    private String letter;

    /**
     * The parameter order follows the keys name, tel, type, letter. All are Strings, so a swap
     * still compiles.
     */
    public Company(String name, String tel, String type, String letter) {
        this.name = name;
        this.tel = tel;
        this.type = type;
        this.letter = letter;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    /**
     * Entries with the same letter form one group of the list.
     */
    public String getLetter() {
        return letter;
    }
}
