/*
 * Parses the text listing of WAN connections into a List of Wan objects, naming each from a token
 * that contains an underscore and attaching the interface token that follows it on the same line.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 命令：
 * wan show
 */
public class WanListCommand3 implements CommandTemplate {
    @Override
    public synchronized <V> V parseResponse(String cmdResponse) throws ParseException {
        if (TextUtils.isEmpty(cmdResponse)) {
            throw new ParseException("命令没有返回", 0);
        }

        // A reply mentioning "lock" or "9809" yields null instead of a list, so callers must
        // handle null as well as an empty list.
        if (cmdResponse.contains("lock") ||cmdResponse.contains("9809")) {
            return null;
        }

        List<Wan> wans = new ArrayList<>();
        Wan wan = null;

        String[] lines = cmdResponse.split("\r\n");
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
//            含有两种数据，一种包含wanService 一种包含netInterface
            if (line.contains("_")) {
                for (String lineSplit : line.split(" ")) {
                    if (TextUtils.isEmpty(lineSplit)) {
                        continue;
                    }
                    // Any token with an underscore starts a new Wan; its name is uppercased with
                    // the English locale and VOIP becomes VOICE, so "2_voip_r" becomes
                    // "2_VOICE_R".
                    if (lineSplit.contains("_")) {
                        wan = new Wan();
                        lineSplit = lineSplit.trim();
                        lineSplit = lineSplit.toUpperCase(Locale.ENGLISH);

                        lineSplit = lineSplit.replace("VOIP", "VOICE");

                        wan.setName(lineSplit);
                        wans.add(wan);
                    } else if (lineSplit.contains("epon") || lineSplit.contains("veip") || lineSplit.contains("ppp")) {
                        wan.setInterfaceName(lineSplit.trim());
                        break;
                    }
                }
            }
        }

        // Lines without an underscore add nothing; a reply with none gives an empty list.
        return (V) wans;
    }

    @Override
    public String buildCommand(Object... parameters) {
        return "wan show";
    }
}
