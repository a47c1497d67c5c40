/*
 * Command template that supplies a fixed TR-069 query command and parses its reply into an
 * ItmsAuthInfo holding the manufacturer OUI and the serial number.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;

import java.text.ParseException;

public class Tr069OuiSnParser implements CommandTemplate {
    private static final String TAG = "gb";

    @Override
    public String buildCommand(Object... target) {
        return "sendcmd 71 othertest tr069test showouisn";
    }

    @Override
    public <V> V parseResponse(String s) throws ParseException {
        V v;
        ItmsAuthInfo p = new ItmsAuthInfo();
        // A null or empty reply throws ParseException at offset 0.
        if (TextUtils.isEmpty(s)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] strArray = s.split("\r\n");
        if (strArray.length > 0) {
            for (String anStrArray : strArray) {
                LogUtils2.logDebug(TAG, "TR069 oui sn:" + anStrArray);
                String[] strs = anStrArray.split(":");
                // A line whose key contains OUI is never also tested for SN.
                if (strs[0].contains("OUI")) {
                    if (strs.length > 1) {
                        // Backspace characters are stripped only from the OUI value; the SN value
                        // is kept as is.
                        strs[1] = strs[1].replace("\b", "");
                        // A literal "%s" value leaves the field unchanged.
                        if (!"%s".equals(strs[1])) {
                            p.manufacturerOUI = strs[1];
                        }
                    }
                } else if (strs[0].contains("SN")) {
                    if (strs.length > 1) {
                        if (!"%s".equals(strs[1])) {
                            p.serialNumber = strs[1];
                        }
                    }
                }

            }
        }
        // Unchecked cast: the caller's V must be ItmsAuthInfo or a supertype, or a
        // ClassCastException is thrown at the call site.
        v = (V) p;
        return v;
    }
}
