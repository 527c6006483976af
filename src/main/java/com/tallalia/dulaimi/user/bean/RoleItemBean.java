/*
 * Holds one role-upgrade order: grade name, points paid, a colour string and a review status.
 * Nothing is parsed on the bean. colorData in #RRGGBB form can go straight to
 * android.graphics.Color.parseColor, and createtime, like the other log beans, is in seconds and
 * needs scaling by 1000 for millisecond time APIs.
 */
package com.tallalia.dulaimi.user.bean;

import java.io.Serializable;

/**
 * 角色升级记录：user/RoleOrderList 的 data.list 里的一条
 */
public class RoleItemBean implements Serializable {

    /*时间(秒)*/
    private long createtime;
    /**
     * Shown as received; no lookup or translation is done here.
     */
    private String grade_name;
    /*支付的积分*/
    private String payment;
    /*角色颜色 #RRGGBB*/
    private String colorData;
    /*0 未审核 1 审核通过 2 未通过*/
    private int status;

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getColorData() {
        return colorData;
    }

    public void setColorData(String colorData) {
        this.colorData = colorData;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "RoleItemBean{createtime=" + createtime + ", grade_name='" + grade_name + "', payment='"
                + payment + "', colorData='" + colorData + "', status=" + status + "}";
    }
}
