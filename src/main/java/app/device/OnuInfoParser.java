/*
 * Decodes response frames from a device and passes the results to the EventHandler supplied at
 * construction. parseResponse reads the command byte at index 7 and the status byte at index 9 to
 * return a Boolean outcome. onData switches on a command code and gives the listener one of four
 * things: the status byte, a Boolean, a list of decoded HeCheckInfoBean records, or the object
 * unchanged. For 0xB7, decoding walks fixed 56-byte slots after a 10-byte header and treats 0xff
 * as the marker for an empty field.
 */
package app.device;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class OnuInfoParser implements ResponseHandler {

    public EventHandler listener;

    /**
     * Ignores its argument; only the constructor assigns the listener.
     */
    @Override
    public void setListener(EventHandler listener) {
    }

    public OnuInfoParser(EventHandler ls) {
        this.listener = ls;
    }

    @Override
    public Object parseResponse(byte[] res) {
        // Reads indexes 7 and 9, so the array needs at least 10 bytes; 0x10 or 0x20 give TRUE, and
        // every other status or command ends as FALSE.
        if (res[7] == (byte) 0xB5) {
            if (res[9] == (byte) 0x10 || res[9] == (byte) 0x20) {
                return Boolean.TRUE;
            } else if (res[9] == (byte) 0x11 || res[9] == (byte) 0x21) {
                return Boolean.FALSE;
            }
        }
        if (AppConfig.debugEnabled) {
        }
        return Boolean.FALSE;
    }

    @Override
    public void onData(int cmd, int session, int current, Object obj) {
        byte[] in = new byte[session];
        byte[] payload = (byte[]) obj;
        // Casting to byte lets an int cmd of either 181 or -75 match case 0xB5.
        switch ((byte) cmd) {
            case (byte) 0xB5:
                listener.handleEvent(cmd, session, current, payload[9]);
                break;
            case (byte) 0xB6:
                // Only status 0x10 counts as TRUE here; 0x20 does not.
                listener.handleEvent(cmd, session, current, payload[9] == 0x10 ? Boolean.TRUE : Boolean.FALSE);
                break;
            case (byte) 0xB7:
                // The count byte is signed, so 0x80 and above read as negative and are clamped to
                // zero below; the count is also capped by the bytes present, e.g. a 122-byte
                // payload holds at most (122 - 10) / 56 = 2 records.
                int count = payload[8];
                // each record is 56 bytes: sn(8), pwd1(10), loid(24), pwd2(12), opm1(2)
                count = Math.max(0, Math.min(count, (payload.length - 10) / 56));
                byte[] infos = new byte[56 * count];
                System.arraycopy(payload, 10, infos, 0, infos.length);
                String pon = "";
                // Any type byte other than 0x00 or 0x01 leaves pon empty.
                if (payload[9] == 0x00) {
                    pon = "EPON";
                } else if (payload[9] == 0x01) {
                    pon = "GPON";
                }
                ArrayList<com.ralvivan.support.openapi.HeCheckApi.HeCheckInfoBean> beans = new ArrayList<>();
                int pos = 0;
                for (int i = 0; i < count; i++) {
                    com.ralvivan.support.openapi.HeCheckApi.HeCheckInfoBean bean = new com.ralvivan.support.openapi.HeCheckApi.HeCheckInfoBean();
                    bean.pon = pon;
                    try {
                        // Fields are copied at full width, padding included; e.g. sn bytes
                        // 'A','B','C','D',0x01,0x02,0xAB,0xCD give "ABCD0102ABCD".
                        if (infos[pos] == (byte) 0xff) {
                            bean.sn = "";
                        } else {
                            String sn = new String(infos, pos, 4, "iso8859-1");
                            byte[] h = new byte[4];
                            System.arraycopy(infos, pos + 4, h, 0, h.length);
                            sn = sn + toHexString(h);
                            bean.sn = sn;
                        }
                        int pwd1Pos = pos + 8;
                        if (infos[pwd1Pos] == (byte) 0xff) {
                            bean.pwd1 = "";
                        } else {
                            bean.pwd1 = new String(infos, pwd1Pos, 10, "iso8859-1");
                        }
                        int loidPos = pos + 18;
                        if (infos[loidPos] == (byte) 0xff) {
                            bean.loid = "";
                        } else {
                            bean.loid = new String(infos, loidPos, 24, "iso8859-1");
                        }
                        int pwd2Pos = pos + 42;
                        if (infos[pwd2Pos] == (byte) 0xff) {
                            bean.pwd2 = "";
                        } else {
                            bean.pwd2 = new String(infos, pwd2Pos, 12, "iso8859-1");
                        }
                        int pmPos = pos + 54;
                        if (infos[pmPos] == (byte) 0xff) {
                            bean.opm1 = "";
                        } else {
                            byte[] pm = new byte[2];
                            System.arraycopy(infos, pmPos, pm, 0, pm.length);
                            // The top bit of the first byte is the sign and the other 15 bits
                            // count hundredths; e.g. 0x81 0x2C gives v = 0x012C = 300 and the text
                            // "-3.0".
                            bean.opm1 = (pm[0] & 0x80) == 0x80 ? "-" : "+";
                            int v = ((int) pm[0] & 0x7F) << 8;
                            v |= ((int) pm[1] & 0xFF);
                            double val = (double) v / 100.0;
                            bean.opm1 += String.valueOf(val);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    pos += 56;
                    beans.add(bean);
                }
                listener.handleEvent(cmd, session, current, beans);
                break;
            case (byte) 0xE1:
                // Commands not listed here produce no event.
                listener.handleEvent(cmd, session, current, obj);
                break;
        }
    }

    public String toHexString(byte... bs) {
        char[] digits = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        StringBuilder sb1 = new StringBuilder(bs.length * 4);
        for (byte value : bs) {
            // Masking after the shift keeps the high nibble correct for negative bytes, e.g. 0xAB
            // gives 'A' then 'B'.
            sb1.append(digits[(value >> 4) & 0x0F]);
            sb1.append(digits[value & 0x0F]);
        }
        return sb1.toString().trim();
    }

}
