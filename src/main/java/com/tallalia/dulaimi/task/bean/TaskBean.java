/*
 * Holds one video-watching task channel from a server response, with plain getters and setters and
 * no checks on any value. It is Serializable, so a whole channel can be put into an Intent or
 * Bundle. spacing stays a String of minutes, while today's view count and the daily cap are ints
 * that can be compared directly.
 */
package com.tallalia.dulaimi.task.bean;

import java.io.Serializable;

/**
 * 看视频任务渠道：index/index 与 index/AppChannel 的 data.Channel 里的一条
 */
public class TaskBean implements Serializable {

    private String id;
    private String name;
    private String nickName;
    private String appKey;
    private String motivationVideoId;
    /*两次观看的间隔(分钟)*/
    private String spacing;
    /*今日已看次数*/
    private int userViewCount;
    /*每日上限*/
    private int randomcount;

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getMotivationVideoId() {
        return motivationVideoId;
    }

    public void setMotivationVideoId(String motivationVideoId) {
        this.motivationVideoId = motivationVideoId;
    }

    public String getSpacing() {
        return spacing;
    }

    public void setSpacing(String spacing) {
        this.spacing = spacing;
    }

    public int getUserViewCount() {
        return userViewCount;
    }

    public void setUserViewCount(int userViewCount) {
        this.userViewCount = userViewCount;
    }

    public int getRandomcount() {
        return randomcount;
    }

    public void setRandomcount(int randomcount) {
        this.randomcount = randomcount;
    }

    /**
     * Prints only id, nickName, the two counts and spacing. name, appKey and motivationVideoId are
     * left out, so log lines built from it never show the app key.
     */
    @Override
    public String toString() {
        return "TaskBean{id='" + id + "', nickName='" + nickName + "', userViewCount=" + userViewCount
                + ", randomcount=" + randomcount + ", spacing='" + spacing + "'}";
    }
}
