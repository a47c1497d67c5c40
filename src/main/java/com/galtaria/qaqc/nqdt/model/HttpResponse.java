package com.galtaria.qaqc.nqdt.model;

/**
 * The servers' JSON envelope: {"code", "msg", "data"}.
 */
public class HttpResponse<T> {

    public int code;

    public String msg;

    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
