/*
 * Carries one order as a Serializable bean: identifiers and the order number as strings, a numeric
 * status, four long timestamps, the goods list and the delivery address as a nested CityItemBean.
 * Nothing is computed, and every value passes unchanged through its setter and getter. The list
 * and the address object are stored by reference, so changes made through the caller's own
 * reference show up here too.
 */
package com.tallalia.dulaimi.user.bean;

import com.tallalia.dulaimi.home.bean.GoodsBean;

import java.io.Serializable;
import java.util.List;

public class OrderMsg implements Serializable {
    private String integral;
    private String order_sn;
    private String company;
    private String trackingNumber;
    private String id;
    /**
     * Like the other long fields and the int status, this reads 0 rather than null when it was
     * never set.
     */
    private long createtime;
    private int status;
    /**
     * For Java serialization of a whole order to succeed, every GoodsBean in this list must itself
     * be serializable; otherwise writing the object throws NotSerializableException.
     */
    private List<GoodsBean> goods;
    private String goods_id;
    private String user_address_id;
    private String user_id;
    private long deliverytime;
    private long paytime;
    /**
     * The field name starts with a capital letter while its accessors are getSigningtime and
     * setSigningtime, and the setter can assign without this. only because its parameter differs
     * in case.
     */
    private long Signingtime;
    /**
     * The field and its getter and setter all spell the name with three s, so callers must use
     * that exact spelling.
     */
    private CityItemBean userAddresss;

    public CityItemBean getUserAddresss() {
        return userAddresss;
    }

    public void setUserAddresss(CityItemBean userAddresss) {
        this.userAddresss = userAddresss;
    }

    public long getPaytime() {
        return paytime;
    }

    public void setPaytime(long paytime) {
        this.paytime = paytime;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public long getDeliverytime() {
        return deliverytime;
    }

    public void setDeliverytime(long deliverytime) {
        this.deliverytime = deliverytime;
    }

    public long getSigningtime() {
        return Signingtime;
    }

    public void setSigningtime(long signingtime) {
        Signingtime = signingtime;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getUser_address_id() {
        return user_address_id;
    }

    public void setUser_address_id(String user_address_id) {
        this.user_address_id = user_address_id;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Covers integral, order_sn, trackingNumber, id, createtime, status, goods_id and
        // user_address_id; company, goods, the address and the other three timestamps are not
        // printed.
        return "OrderMsg{" +
                "integral='" + integral + '\'' +
                ", order_sn='" + order_sn + '\'' +
                ", trackingNumber='" + trackingNumber + '\'' +
                ", id='" + id + '\'' +
                ", createtime=" + createtime +
                ", status=" + status +
                ", goods_id=" + goods_id +
                ", user_address_id=" + user_address_id +
                '}';
    }
}
