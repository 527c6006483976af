/*
 * Serializable holder for an order being created: the chosen user address id and the list of
 * GoodsBean items to order.
 */
package com.tallalia.dulaimi.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 创建订单
 */
public class OrderCreateBean implements Serializable {


    /**
     * Defaults to 1, so an order built without calling setUser_address_id still carries address id
     * 1.
     */
    private int user_address_id = 1;
    private List<GoodsBean> goods_list;


    public List<GoodsBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsBean> goods_list) {
        this.goods_list = goods_list;
    }

    public int getUser_address_id() {
        return user_address_id;
    }

    public void setUser_address_id(int user_address_id) {
        this.user_address_id = user_address_id;
    }

    @Override
    public String toString() {
        return "GoodsBean{" +
                "user_address_id='" + user_address_id + '\'' +
                ", goods_list=" + goods_list +
                '}';
    }
}
