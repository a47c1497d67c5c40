/*
 * Rates line quality as a label key shown only in the upstream column; the downstream column and
 * the default map show "-".
 */
package app.device;

import java.util.HashMap;

public class SnrQosItem extends PhyStats {
    public SnrQosItem() {
        this.phyName = "NameVl_YWZL";
        this.upKey = "phy_up";
        this.downKey = "phy_down";
        this.unit = "";
    }

    @Override
    public Object getUpValue() {
        // Needs a parsable downstream SNR and a status containing Showtime, otherwise the result
        // is "-". An SNR under 6 is Bad. Otherwise downstream attenuation picks the grade: below
        // 35.5 is Perfect, below 48.5 Good, below 62.5 Normal, and anything else Bad. For example,
        // SNR 9 with attenuation 40 gives Good.
        Float snrValue = parseRate((String) getValue("SNR (dB) Down"));
        if (snrValue == null) {
            return "-";
        }

        String status = (String) getValue("Oper_Status");
        if (status.contains("Showtime")) {
            if (snrValue < 6) {
                return "keyUpStream_Qos_Bad";
            }
            Float attnValue = parseRate((String) getValue("Attn(dB) Down"));
            if (attnValue == null) {
                return "-";
            }
            if ((double) attnValue < 35.5) {
                return "keyUpStream_Qos_Perfect";
            } else if ((double) attnValue < 48.5) {
                return "keyUpStream_Qos_Good";
            } else if ((double) attnValue < 62.5) {
                return "keyUpStream_Qos_Normal";
            } else {
                return "keyUpStream_Qos_Bad";
            }
        }

        return "-";
    }

    @Override
    public Object getDownValue() {
        return "-";
    }

    @Override
    public HashMap<String, Object> toDefaultMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phy_name", phyName);
        map.put("phy_up", "-");
        map.put("phy_down", "-");
        return map;
    }
}
