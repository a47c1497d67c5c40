package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * 命令:  tftp -g -t [priority] -f <file> <tftp server>
 * 说明:  priority varies between PON types
 *          gpon, priority = "ig"
 *          epon, priority = "ie"
 */
public class TftpDownloadCommand implements CommandTemplate {
    /**
     * An empty reply, or any reply containing "time" (for example "timeout"), counts as failure.
     * parseOk gets a fixed string rather than the reply, so only this test decides the outcome.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String result) throws ParseException {
        //判断返回的执行结果，是否含有time这个词，如果有排除失败，如果返回的是空字符，也排除
        V returnStr = (TextUtils.isEmpty(result) || result.contains("time")) ? (V) CommandParseUtils.parseOk("FAIL","SUCCESS") : (V) CommandParseUtils.parseOk("SUCCESS","SUCCESS");
        return returnStr;
    }

    /**
     * @param args
     * args[0]:PONType pontype
     * args[1]:String file
     * args[2]:String tftp server
     */
    @Override
    public String buildCommand(Object... args) {
        Object[] argsChecked = CommandParseUtils.requireArgs(3, args);
        OnuConst.PonType pontype = (OnuConst.PonType) argsChecked[0];
        String file = (String) argsChecked[1];
        String tftpServer = (String) argsChecked[2];

        String cmd;
        // The priority flag is "ig" for GPON and "ie" for EPON. For example, GPON with "a.bin" and
        // "srv" gives "tftp -g -t ig -f a.bin srv". Any other PonType throws.
        switch (pontype) {
            case GPON: {
                cmd = String.format("tftp -g -t ig -f %s %s", file, tftpServer);
                return cmd;
            }
            case EPON: {
                cmd = String.format("tftp -g -t ie -f %s %s", file, tftpServer);
                return cmd;
            }
        }
        
        throw new RuntimeException();
    }

}
