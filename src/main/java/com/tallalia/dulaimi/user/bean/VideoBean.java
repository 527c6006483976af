/*
 * Holds one video-watching log entry: points earned, channel name, time in seconds and a success
 * flag. score stays a String as the server sends it. A list showing failed entries should branch
 * on the 0/1 status rather than on the score text.
 */
package com.tallalia.dulaimi.user.bean;

import java.io.Serializable;

/**
 * 看视频记录：user/viewsLog 的 data.list 里的一条
 */
public class VideoBean implements Serializable {

    /*获得的积分*/
    private String score;
    private String channelName;
    /*时间(秒)*/
    private long createtime;
    /*0 失败 1 成功*/
    private int status;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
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
        return "VideoBean{score='" + score + "', channelName='" + channelName + "', createtime=" + createtime
                + ", status=" + status + "}";
    }
}
