/*
 * Parses the output of wan show into a list of Wan beans, each holding a connection name and its
 * interface name. Each underscore token starts a new Wan, and the next token naming an epon, veip
 * or ppp interface fills in the latest one. The method is synchronized, so concurrent replies are
 * parsed one at a time.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class WanListCommand2 implements CommandTemplate {
    @Override // app.device.CommandTemplate
    public synchronized <V> V parseResponse(String str) throws ParseException {
        if (!TextUtils.isEmpty(str)) {
            // A reply containing "lock" or "9809" anywhere gives null rather than a list. Callers
            // must tell this apart from an empty list.
            if (!str.contains("lock") && !str.contains("9809")) {
                ArrayList arrayList = new ArrayList<>();
                Wan wan = null;
                for (String line : str.split("\r\n")) {
                    // Only lines containing an underscore are tokenised; others are skipped
                    // entirely.
                    if (!TextUtils.isEmpty(line) && line.contains("_")) {
                        for (String token : line.split(" ")) {
                            if (!TextUtils.isEmpty(token)) {
                                if (token.contains("_")) {
                                    wan = new Wan();
                                    // The name is upper-cased with the English locale and VOIP is
                                    // renamed VOICE. For example, 1_voip_r becomes 1_VOICE_R.
                                    wan.setName(token.trim().toUpperCase(Locale.ENGLISH).replace("VOIP", "VOICE"));
                                    arrayList.add(wan);
                                } else if (token.contains("epon") || token.contains("veip") || token.contains("ppp")) {
                                    // The interface belongs to the Wan created most recently, and
                                    // the rest of the line is not scanned once it is found.
                                    wan.setInterfaceName(token.trim());
                                    break;
                                }
                            }
                        }
                    }
                }
                return (V) arrayList;
            }
            return null;
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        return "wan show";
    }
}
