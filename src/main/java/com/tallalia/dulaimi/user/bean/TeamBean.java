/*
 * Describes one team member as a Serializable bean with six string fields and one long createtime.
 * Values pass through the setters and getters unchanged, and no field is checked or derived.
 */
package com.tallalia.dulaimi.user.bean;

import java.io.Serializable;

public class TeamBean implements Serializable{

    private String nickname;
    private String avatar;
    private String videoTotal;
    private String id;
    /**
     * Primitive long, so it reads 0 when never set, while every other field reads null.
     */
    private long createtime;
    private String colorData;
    private String user_grade_name;

    public String getColorData() {
        return colorData;
    }

    public void setColorData(String colorData) {
        this.colorData = colorData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVideoTotal() {
        return videoTotal;
    }

    public void setVideoTotal(String videoTotal) {
        this.videoTotal = videoTotal;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getUser_grade_name() {
        return user_grade_name;
    }

    public void setUser_grade_name(String user_grade_name) {
        this.user_grade_name = user_grade_name;
    }

    @Override
    public String toString() {
        // Lists all seven fields, and strings that were never set print as null.
        return "TeamBean{" +
                "nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", videoTotal='" + videoTotal + '\'' +
                ", id='" + id + '\'' +
                ", createtime=" + createtime +
                "\', colorData=" + colorData +
                "\', user_grade_name=" + user_grade_name +
                '}';
    }
}
