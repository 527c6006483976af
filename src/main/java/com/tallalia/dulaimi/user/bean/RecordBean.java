/*
 * Holds one points record shared by several log lists, so type and status mean something only for
 * the list the record came from, as the field comments spell out. A reader must know the source
 * list before interpreting those two ints. createtime is in seconds, so multiply it by 1000 for
 * millisecond APIs, e.g. 90 becomes 90000.
 */
package com.tallalia.dulaimi.user.bean;

import java.io.Serializable;

/**
 * 积分记录：payLog / abonusLog / withdrawalLog / viewsLog 的 data.list 里的一条
 */
public class RecordBean implements Serializable {

    /*时间(秒)*/
    private long createtime;
    /**
     * Kept as a String, so amounts arrive exactly as the server formatted them and must be parsed
     * before any arithmetic.
     */
    private String integral;
    /*payLog：0 申请角色 1 商城购物 2 手续费*/
    private int type;
    /*abonusLog：1 已分红；withdrawalLog：1 已到账*/
    private int status;

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "RecordBean{createtime=" + createtime + ", integral='" + integral + "', type=" + type
                + ", status=" + status + "}";
    }
}
