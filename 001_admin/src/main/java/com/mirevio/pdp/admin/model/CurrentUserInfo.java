/*
 * Plain holder for one online user session, with no table behind it. Every field is a String,
 * including both time values, so whoever fills it chooses the timestamp format. It has no
 * behaviour beyond its getters and setters.
 */
package com.mirevio.pdp.admin.model;

/**
 * 在线用户信息 (no table)
 */
public class CurrentUserInfo {

    private String sessionid;
    private String userId;
    private String username;
    /**
     * Kept as text rather than a Date, so nothing here parses or checks it.
     */
    private String startTimestamp;
    private String lastAccessTime;
    private String ip;

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(String startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public String getLastAccessTime() {
        return lastAccessTime;
    }

    public void setLastAccessTime(String lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
