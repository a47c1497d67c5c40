/*
 * Turns a frame into an object: decodeJson drops the 8-byte header and 4-byte trailer, decodes the
 * rest as UTF-8, logs it and hands the text to JsonUtil.stringToObj. A null frame becomes an empty
 * string before parsing.
 */
package app.device;

import com.ralvivan.senterspeedlib.tool.JsonUtil;
import app.common.log.LogUtils2;

import java.io.UnsupportedEncodingException;

/**
 * 将二进制消息中的JSON部分转为字符串并解析为对象
 */
@SuppressWarnings("all")
public final class MessageDecoder {
    public static byte[] keyPrefix = {0xffffffdd};
    public static byte[] keySuffix = {0xffffffee, 0xffffffff};

    public static <T> T decodeJson(byte[] data, Class<T> clazz) {
        String jsonString = null;
        try {
            byte[] payload;
            if (data == null) {
                payload = new byte[0];
            } else {
                byte[] bytes = data;
                int from = 8;
                int to = data.length - 4;
                payload = CommandRunner.subArray(bytes, from, to);
            }
            jsonString = new String(payload, "UTF-8");
            LogUtils2.logDebug("mine", "jsonString-->" + jsonString);
        } catch (UnsupportedEncodingException ignored) {
        }
        // If UTF-8 decoding were unavailable, jsonString would stay null and be passed on
        // unchanged.
        return JsonUtil.stringToObj(jsonString, clazz);
    }
}
