/*
 * Status row that reports no downstream value and turns the downstream SNR and attenuation into an
 * upstream quality key.
 */
package app.device;

import java.util.HashMap;

public class PhyStatusInfo extends PhyRateRecord{
    @Override
    public Object getDownValue(){
        return "-";
    }

    @Override
    public Object getUpValue() {
        // Outside Showtime, or when SNR or attenuation does not parse, the result is "-". In
        // Showtime an SNR under 6 dB is always Bad; otherwise attenuation picks the key, so SNR 8
        // with Attn 40 gives Good (40 is not under 35.5 but is under 48.5).
        Float SNRThreshold = 6f;
        Float snr  = parseKbps((String) getValue("SNR (dB) Down"));
        if (snr == null) return "-";
        if (((String)getValue("Oper_Status")).contains("Showtime")) {
            if (snr < SNRThreshold)
                return "keyUpStream_Qos_Bad";
            Float attn = parseKbps((String) getValue("Attn(dB) Down"));
            if (attn == null) return "-";
            if (attn < 35.5)
                return "keyUpStream_Qos_Perfect";
            if (attn < 48.5)
                return "keyUpStream_Qos_Good";
            if (attn < 62.5)
                return "keyUpStream_Qos_Normal";
            return "keyUpStream_Qos_Bad";
        }
        return "-";
    }

    public PhyStatusInfo() {
        phyName = "NameVl_YWZL";
        upRaw = "phy_up";
        downRaw = "phy_down";
        unitSuffix = "";
    }

    @Override
    public HashMap<String, Object> defaultMap() {
        final HashMap<String, Object> info = new HashMap<>();
        info.put("phy_name", phyName);
        info.put("phy_up", "-");
        info.put("phy_down", "-");
        return info;
    }
}
