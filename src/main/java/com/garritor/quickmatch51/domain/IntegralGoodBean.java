/*
 * Immutable record of one points gift, built through its constructor, with all four values fixed
 * once set.
 */
package com.garritor.quickmatch51.domain;

/**
 * One gift that can be exchanged for points: id, name, points needed and image.
 */
public class IntegralGoodBean {
    private int goods_id;
    private String goods_name;
    private int good_points;
    private String goods_img;

    /**
     * good_points is a whole count of points, and nothing here checks that it is positive.
     */
    public IntegralGoodBean(int goods_id, String goods_name, int good_points, String goods_img) {
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.good_points = good_points;
        this.goods_img = goods_img;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public int getGood_points() {
        return good_points;
    }

    public String getGoods_img() {
        return goods_img;
    }
}
