/*
 * A fastjson JSONObject subclass, so every key of a parsed data object is kept and readable with
 * getString. The two getters re-parse one entry on demand: "banner" becomes BannerInfoBean objects
 * and "goodsList" becomes HotInfoBean objects. Each returns null when its key is absent.
 */
package com.tallalia.dulaimi.home.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的 data 对象。
 * 它本身就是一个 JSONObject：JSON.parseObject(s, ResultBean.class) 会把 data 的所有键放进来，
 * 调用方再用 getString("banner") / getString("goodsList") / getString("details") 等取值。
 */
public class ResultBean extends JSONObject {

    /**
     * 首页轮播图：data.banner
     */
    public List<BannerInfoBean> getBanner_info() {
        // getString turns a stored JSON array back into its text, which parseArray then maps
        // element by element. An absent key gives null, and parsing is skipped.
        String banner = getString("banner");
        if (banner == null) {
            return null;
        }
        // Each call parses again, so every call returns a new list, and editing that list does not
        // change this object.
        return JSON.parseArray(banner, BannerInfoBean.class);
    }

    /**
     * 热销商品：data.goodsList
     */
    public List<HotInfoBean> getHot_info() {
        String goodsList = getString("goodsList");
        if (goodsList == null) {
            return null;
        }
        // Elements map to HotInfoBean by key. JSON keys without a matching setter are dropped, and
        // missing keys leave fields null or 0.
        return JSON.parseArray(goodsList, HotInfoBean.class);
    }

    /**
     * 轮播图
     */
    public static class BannerInfoBean implements Serializable {

        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        @Override
        public String toString() {
            return "BannerInfoBean{image='" + image + "'}";
        }
    }

    /**
     * 热销商品
     */
    public static class HotInfoBean implements Serializable {

        private String id;
        private String name;
        private String image;
        private String integral;
        /**
         * An int, so a missing redeemed_count reads as 0.
         */
        private int redeemed_count;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public int getRedeemed_count() {
            return redeemed_count;
        }

        public void setRedeemed_count(int redeemed_count) {
            this.redeemed_count = redeemed_count;
        }

        @Override
        public String toString() {
            // Leaves out image and redeemed_count.
            return "HotInfoBean{id='" + id + "', name='" + name + "', integral='" + integral + "'}";
        }
    }
}
