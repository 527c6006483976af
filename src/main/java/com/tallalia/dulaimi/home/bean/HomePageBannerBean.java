/*
 * Serializable pair of an image string and a goods_id string for one banner entry, filled through
 * the setters.
 */
package com.tallalia.dulaimi.home.bean;

import java.io.Serializable;

/**
 * 首页热销图片：index/index 的 data.homepagebanner 里的一条
 */
public class HomePageBannerBean implements Serializable {

    private String image;
    private String goods_id;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
