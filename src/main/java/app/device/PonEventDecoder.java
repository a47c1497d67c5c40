/*
 * Decodes device notifications by type code and forwards them to the EventHandler passed to the
 * constructor. Type 0x08 is unpacked into a PonTestOpenApi.PonValueBean holding the wavelength,
 * the receive power, and the transmit power with its unit.
 */
package app.device;

import android.util.Log;

import com.ralvivan.support.openapi.PonTestOpenApi;

public class PonEventDecoder implements ResponseHandler {
    public EventHandler listener;
    public PonEventDecoder(EventHandler listener){
        this.listener = listener;
    }
    @Override
    public Object parseResponse(byte[] bytes) {
        return null;
    }

    @Override
    public void onData(int type, int len, int flag, Object data) {
        byte[] byteArray=new byte[len];
        byteArray=(byte[])data;
        short onIntValue;
        String onStringValue;
        PonTestOpenApi.PonValueBean PonValueBean = new PonTestOpenApi.PonValueBean();
        // type is narrowed to a byte, so both 225 and -31 match 0xe1.
        switch ((byte)type){
            case (byte)0xe1://(-31)
                listener.handleEvent((byte) 0xe1, 0, 0, null) ;
                break;
            // Byte 9 is sign-extended, so 0xFF reaches the handler as -1; this case sends flag 0
            // and null data instead of the frame.
            case 0x0B:
                onIntValue=byteArray[9];
                listener.handleEvent(0xb, onIntValue, 0, null);
                break;
            case 0x07:
                onIntValue=byteArray[9];
                listener.handleEvent(type, onIntValue, flag, data);
                break;
            case 0x08:
                // Byte 9 selects a wavelength string; codes above 0x07 give "0".
                switch (byteArray[9]) {//处理波长
                    case 0x00:
                        onStringValue="850";
                        break;
                    case 0x01:
                        onStringValue="1300";
                        break;
                    case 0x02:
                        onStringValue="1310";
                        break;
                    case 0x03:
                        onStringValue="1490";
                        break;
                    case 0x04:
                        onStringValue="1550";
                        break;
                    case 0x05:
                        onStringValue="1577";
                        break;
                    case 0x06:
                        onStringValue="1625";
                        break;
                    case 0x07:
                        onStringValue="1270";
                        break;
                    default:
                        onStringValue="0";
                        break;
                }
                PonValueBean.wavelength =onStringValue;
                // Bytes 11 and 12 fill the low half of a four-byte array for bytesToInt; the
                // rounding step leaves the integer unchanged, so a result of 1234 becomes 12.34.
                byte[] bbb = {0x00, 0x00, byteArray[11], byteArray[12]};              //功率  光接收 没有单位
                double b;
                // Byte 10 is the sign: 0x01 gives "-", 0x02 gives "+", and anything else gives
                // none; "+" makes both power values "LOW" and the transmit unit empty.
                String ccc = byteArray[10] == 0x01 ? "-" : byteArray[10] == 0x00 ? "" : byteArray[10] == 0x02 ? "+" : "";//光收
                b = Math.round(app.common.log.DeviceUtils.bytesToInt(bbb) * 100 / 100) / 100.0;
                String rxPower = ccc + new Double(b);
                if ("+".equals(ccc)) {
                    PonValueBean.dbmValue =  "LOW";
                } else {
                    PonValueBean.dbmValue =  rxPower;
                }

                double c;

                byte[] aaa = {byteArray[13], byteArray[14], byteArray[15], byteArray[16]};
                byte[] aaa0 = {0x00, 0x00,byteArray[13], byteArray[14]};
                // A 22-byte frame carries transmit power in bytes 13-16; any other length uses
                // only bytes 13 and 14.
                byte[] aa = byteArray.length == 22 ? aaa : aaa0;                                //功率   光发 有单位
                c = Math.round(app.common.log.DeviceUtils.bytesToInt(aa) * 100 / 100) / 100.0;
                String txPower = "" + new Double(c);                                                          //光发接收功率
                String wwwdann11 = "mW";
                // Byte 17 is read for every length, so the frame needs at least 18 bytes; 0x01 is
                // nW, 0x02 is uW, and anything else is mW.
                wwwdann11 = byteArray[17] == 0x01 ? "nW" : byteArray[17] == 0x02 ? "uW" :byteArray[17] == 0x00 ? "mW" : "mW";
                if ("+".equals(ccc)) {
                    PonValueBean.fwValue = "LOW";
                    PonValueBean.fwUnit = "" ;
                } else {
                    PonValueBean.fwValue =  txPower;
                    PonValueBean.fwUnit =  wwwdann11 ;
                }

                Log.e("ProtocolPonVer1", "波长" + onStringValue + "功率" + rxPower + ";" + txPower +wwwdann11);
                // The handler receives the frame length and the filled bean rather than the raw
                // bytes.
                listener.handleEvent(type, len, flag, PonValueBean);
                break;
            // Handled like 0x07: byte 9 plus the original flag and frame; unlisted types are
            // dropped.
            case 0x09:
                onIntValue=byteArray[9];
                listener.handleEvent(type, onIntValue, flag, data) ;
                break;
            default:
                break;
        }
    }

    @Override
    public void setListener(EventHandler listener) {

    }
}
