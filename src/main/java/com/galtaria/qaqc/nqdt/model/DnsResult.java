package com.galtaria.qaqc.nqdt.model;

/**
 * DNS check outcome: code 200 resolved, 50001/50002/50003 for the failures DnsChecker tells apart.
 */
public class DnsResult {

    public String msg;

    public int code;

    public DnsResult() {
    }

    public DnsResult(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "DnsResult{code=" + code + ", msg='" + msg + "'}";
    }
}
