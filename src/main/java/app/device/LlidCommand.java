/*
 * Sends sh, eponctl llid 0 and exit as one CRLF-separated script and returns the LLID text from
 * the reply.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * <p/>
 * 发送
 * <pre>
 * sh
 * eponctl llid 0
 * exit
 * </pre>
 */
public class LlidCommand implements CommandTemplate {
    @Override
    public  String buildCommand(Object... param) {
        String str1="sh\r\n"+"eponctl llid 0\r\n"+"exit";
        return str1;
    }


    @Override
    public  <V> V parseResponse(String str) throws ParseException {
        if (!TextUtils.isEmpty(str)) {
           String[] arr= str.split("\r\n");
            for (String result : arr) {
                if (!TextUtils.isEmpty(result)){
                    if (result.contains("llid:")){
                        // On the first line that contains llid: and has at least two
                        // space-separated tokens, the second token goes to extractValueAfter with
                        // ':'.
                        String[] parts=result.split(" ");
                        if (parts!=null&&parts.length>=2){
                            String s=CommandParseUtils.extractValueAfter(parts[1],":","");
                            return (V)s;
                        }
                    }

                }
            }
        }

        // Reached on an empty reply or when no line matches.
        throw new ParseException("命令没有返回",0);
    }


}
