/*
 * Serializable product record. Its server fields are filled through setters, and number holds a
 * local quantity. ShoppingCartPage sets number from each cart row and sends id and number when
 * settling; CartAdapter shows image, name, integral and number.
 */
package com.tallalia.dulaimi.home.bean;

import java.io.Serializable;

/**
 * 商品
 */
public class GoodsBean implements Serializable {

    /**
     * Every server field except redeemed_count is kept as a String exactly as received, including
     * integral and inventory. Nothing here parses them.
     */
    private String id;
    private String name;
    private String integral;
    private String image;
    private String images;
    private String content;
    private String inventory;
    private String guarantee;
    private String figure;
    /**
     * The setter keeps the underscore (setRedeemed_count), so a JSON key redeemed_count matches
     * it. A missing key leaves 0.
     */
    private int redeemed_count;
    /*购买数量，只在本地使用*/
    private int number = 1;

    /**
     * Leaves every field null except number, which stays 1.
     */
    public GoodsBean() {
    }

    /**
     * Sets only these four fields; the rest stay null and number stays 1.
     */
    public GoodsBean(String name, String integral, String image, String id) {
        this.name = name;
        this.integral = integral;
        this.image = image;
        this.id = id;
    }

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

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getGuarantee() {
        return guarantee;
    }

    public void setGuarantee(String guarantee) {
        this.guarantee = guarantee;
    }

    public String getFigure() {
        return figure;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    public int getRedeemed_count() {
        return redeemed_count;
    }

    public void setRedeemed_count(int redeemed_count) {
        this.redeemed_count = redeemed_count;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public String toString() {
        // Omits images, content, inventory, guarantee, figure and redeemed_count.
        return "GoodsBean{id='" + id + "', name='" + name + "', integral='" + integral
                + "', image='" + image + "', number=" + number + "}";
    }
}
