/*
 * Runs "setmac 2 2178", cuts the text between the markers "get tag:" and "tag end" out of the
 * reply, and returns what HexStringDecoder.decodeHex makes of it.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 这里是查询tag的命令
 */
public class TagInfoCommand implements CommandTemplate
{
    /***************************
     * 010100460753353113155911211575159
     * tag end
     ***************************/
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response))
        {
            throw new ParseException("命令没有返回", 0);
        }
        // Removing CRLF joins the lines, so the payload between the markers becomes one continuous
        // string.
        String tag = response.replace("\r\n", "");
        int beginIndex = tag.indexOf("get tag:");
        int endIndex = tag.indexOf("tag end");
        if (beginIndex > -1 && endIndex > -1)
        {
            // 8 is the length of "get tag:", so the substring starts right after that marker.
            beginIndex += 8;
            return (V) HexStringDecoder.decodeHex(tag.substring(beginIndex, endIndex));
        } else
        {
            // Reached when either marker is absent.
            throw new ParseException("命令没有返回", 0);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        return "setmac 2 2178";
    }
}
