package com.obnofen.api.requester.response;

import java.util.Map;

/**
 * http应答：状态码（4为网络异常，1003为取消）、状态说明、应答头和应答体
 */
public class HttpResponse {
    public int respCode;
    public String respMsg;
    public Map<String, String> header;
    public byte[] result;

    public HttpResponse(int respCode, String respMsg, Map<String, String> header, byte[] result) {
        this.respCode = respCode;
        this.respMsg = respMsg;
        this.header = header;
        this.result = result;
    }

    public int getRespCode() {
        return respCode;
    }

    public byte[] getResult() {
        return result;
    }
}
