/*
 * Holds one banner entry: an order number, the image URL, the URL opened on a tap and a show id,
 * set together in the constructor and changeable through getters and setters.
 */
package com.garritor.quickmatch51.domain;

public class BannerBean {
    /**
     * Kept as given; nothing here sorts banners by it.
     */
    private int  numberOrder;
    private String imgUrl; //图片的url地址
    private String link;  //点击跳转的url地址
    private int showId;

    public int getNumberOrder() {
        return numberOrder;
    }

    public void setNumberOrder(int numberOrder) {
        this.numberOrder = numberOrder;
    }

    public BannerBean(int numberOrder, String imgUrl, String link, int showId) {
        this.numberOrder = numberOrder;
        this.imgUrl = imgUrl;
        this.link = link;
        this.showId = showId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getShowId() {
        return showId;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }
}
