/*
 * Asks the device for its XPON serial number and returns the text after the colon on the first
 * line containing "XponSN:".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class XponSnCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object ... args) {
        return "prolinecmd xponsn display";
    }

    @Override
    public <V> V parseResponse(String response)throws ParseException
    {
        if(!TextUtils.isEmpty(response))
        {
            String[] lines = response.split("\r\n");
            for (String line : lines)
            {
                if(TextUtils.isEmpty(line))
                    continue;

                if(line.contains("XponSN:"))
                {
                    String sn = CommandParseUtils.extractValueAfter(line, ":", "");
                    return (V) sn;
                }
            }
        }

        // An empty reply, or one with no XponSN: line, ends in a ParseException at offset 0.
        throw new ParseException("命令没有返回", 0);
    }

}
