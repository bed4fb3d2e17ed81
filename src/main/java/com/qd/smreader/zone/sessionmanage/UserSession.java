/*
 * Plain holder of a user's session values with a getter and setter per field; SessionManager reads
 * only the token and counts a non-empty one as logged in. Nothing here checks or converts values.
 */
package com.qd.smreader.zone.sessionmanage;

/**
 * 登录用户的会话信息
 */
public class UserSession {

    private String password;
    private String userId;
    private String token;
    private int flag;
    private int loginType;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
