package com.chinamobile.ysx.auther;

/**
 * 登录结果：code 0-成功，其余为错误码
 */
public class LoginResult {

    private final int code;
    private final String message;
    private final String token;

    public LoginResult(int code, String message) {
        this(code, message, null);
    }

    public LoginResult(int code, String message, String token) {
        this.code = code;
        this.message = message;
        this.token = token;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * @return 登录凭证，可用于 loginByToken
     */
    public String getToken() {
        return token;
    }
}
