/*
 * Sends a fixed setmac command, takes the text between the markers "get tag:" and "tag end", trims
 * it and returns it decoded by HexStringDecoder.decodeHex.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import java.text.ParseException;

public class SnPrefixParser implements CommandTemplate {
    public static final String TAG = "qc";

    @Override
    public <V> V parseResponse(String input) throws ParseException {
        String result = null;
        if (!TextUtils.isEmpty(input)) {
            LogUtils2.logDebug(TAG, input);
            // CRLFs become spaces first so a tag spread over several lines joins into one string.
            input = input.replace("\r\n", " ");
            int pos1 = input.indexOf("get tag:");
            int pos2 = input.indexOf("tag end");
            // For "get tag: ABCD tag end", pos1 is 0 and pos2 is 14, so substring(8, 14) gives "
            // ABCD ", trimmed to "ABCD"; a missing marker falls through to the ParseException
            // below.
            if (pos1 > -1 && pos2 > -1) {
                LogUtils2.logDebug(TAG, input);
                String group = input.substring(pos1 + "get tag:".length(), pos2);
                LogUtils2.logDebug(TAG, "pos1:" + pos1 + ",pos2:" + pos2);
                LogUtils2.logDebug(TAG, group);
                group = group.trim();
                LogUtils2.logDebug(TAG, "before decode:" + group);
                result = HexStringDecoder.decodeHex(group);

                LogUtils2.logDebug(TAG, "SN Prefix:" + result);
                return (V) result;
            }
        }

        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... params) {
        return "setmac 2 2176";
    }
}
