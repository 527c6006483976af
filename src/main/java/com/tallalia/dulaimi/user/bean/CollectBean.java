/*
 * Pairs a favourited goods id with its nested GoodsBean, as one entry of the favourites list.
 * Neither field is checked or defaulted, so either may be null, and toString prints the nested
 * goods through its own toString.
 */
package com.tallalia.dulaimi.user.bean;

import com.tallalia.dulaimi.home.bean.GoodsBean;

import java.io.Serializable;

/**
 * 收藏：user/userCollectlist 的 data.list 里的一条
 */
public class CollectBean implements Serializable {

    private String goods_id;
    private GoodsBean goods;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }

    @Override
    public String toString() {
        return "CollectBean{goods_id='" + goods_id + "', goods=" + goods + "}";
    }
}
