package com.chinamobile.ysx.auther.bean;

/**
 * 登录用户
 */
public class YSXUser {

    private String userId;
    private String email;
    private String IMId;
    private String enterpriseId;
    private String userName;
    private String token;
    private int expires;
    private boolean trial;
    private String IMPwd;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIMId() {
        return IMId;
    }

    public void setIMId(String IMId) {
        this.IMId = IMId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public String getIMPwd() {
        return IMPwd;
    }

    public void setIMPwd(String IMPwd) {
        this.IMPwd = IMPwd;
    }
}
