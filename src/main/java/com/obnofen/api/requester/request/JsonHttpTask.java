/*
 * Runs the base HTTP request and parses its body as a UTF-8 JSON object into a
 * DataResponse<JSONObject>; when isSelf is set, the body is first passed through
 * AESCrypt.aesDecrypt with the SDK secret key.
 */
package com.obnofen.api.requester.request;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.requester.response.DataResponse;
import com.obnofen.api.requester.response.HttpResponse;
import com.obnofen.api.util.AESCrypt;

import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * 功能描述：json格式的请求任务
 */
public class JsonHttpTask extends BaseHttpTask {

    /**
     * Fixed at construction; decides whether the raw body or its decrypted form is parsed.
     */
    private boolean isSelf = false;

    public JsonHttpTask(boolean isSelf) {
        this.isSelf = isSelf;
    }

    @Override
    public DataResponse<JSONObject> request() {
        HttpResponse response = super.request();
        int code = 0;
        // Only 200 and 0 count as success; other codes, such as 4 or 1003 from the base class, are
        // passed through unchanged.
        if (response.getRespCode() == 200 || response.getRespCode() == 0) {
            byte[] result;
            try {
                if (isSelf) {
                    // In isSelf mode result stays null unless decryption returns a string, so a
                    // failed or null decryption makes new String throw and yields code 1005.
                    result = null;
                } else {
                    result = response.getResult();
                }
                if (isSelf) {
                    try {
                        String decrypt = AESCrypt.aesDecrypt(new String(response.getResult(), "UTF-8"), LocationSDK.getSecretKey());
                        if (decrypt != null) {
                            result = decrypt.getBytes("UTF-8");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String json = new String(result, Charset.forName("UTF-8"));
                JSONObject jsonObject = new JSONObject(json);
                return new DataResponse<>(response, jsonObject);
            } catch (Exception e) {
                code = 1005;
            }
        } else {
            code = response.getRespCode();
        }
        // Error response carrying the base message, headers and raw body, with no JSON.
        return new DataResponse<>(code, response.respMsg, response.header, response.result, null);
    }
}
