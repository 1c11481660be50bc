/*
 * Carries a user object exchanged with the client. It adds its own session token, a message and a
 * status code to the AVUser base, and getState reports success only while code stays 0.
 */
package com.syvotix.cfph.library.model;

import com.avos.avoscloud.AVUser;

/**
 * 外网与客户端交换的主体对象
 *
 *
 */
public class AVUserBean extends AVUser {
    private String sessionToken;
    public void setSessionToken(String token){
        this.sessionToken=token;
    }
    /**
     * Returns the field set through setSessionToken, not the token AVUser itself tracks.
     */
    @Override
    public String getSessionToken(){
        return this.sessionToken;
    }
    private String message;
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    /**
     * 状态码，默认值为0，0 表示正常
     */
    private int code = 0;
    public boolean getState() {
        return code == 0;
    }

}
