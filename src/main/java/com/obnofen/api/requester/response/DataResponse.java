package com.obnofen.api.requester.response;

import java.util.Map;

/**
 * 带解析结果的http应答
 */
public class DataResponse<T> extends HttpResponse {
    private T mResultData;

    public DataResponse(HttpResponse response, T resultData) {
        this(response.respCode, response.respMsg, response.header, response.result, resultData);
    }

    public DataResponse(int respCode, String respMsg, Map<String, String> header, byte[] result, T resultData) {
        super(respCode, respMsg, header, result);
        this.mResultData = resultData;
    }

    public T getResultData() {
        return mResultData;
    }
}
