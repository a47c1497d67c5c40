/*
 * Turns the phy fields read through getValue into line usage: the current upstream or downstream
 * rate as a percentage of that direction's maximum rate, formatted with two decimals. Both getters
 * strip the Kbps suffix, parse both rates as floats, divide and scale by 100, and fall back to the
 * string "0" whenever parsing fails or the result is not a finite number.
 */
package app.device;

import java.util.Locale;

// 当前速率占最大速率的百分比
public class LineUsage extends PhyStats {
    /**
     * Sets the inherited display fields so this statistic is shown under the phy_up and phy_down
     * keys with a percent unit.
     */
    public LineUsage() {
        super();
        phyName = "NameVl_Bi";
        upKey = "phy_up";
        downKey = "phy_down";
        unit = "%";
    }

    @Override
    public Object getUpValue() {
        try {
            String upBi = "0";

            final String CurrentSpeed = "Upstream rate";
            final String MaxSpeed = "Upstream Max rate";

            String channel = (String) getValue("Channel");
            String CurrentSpeedOrg = (String) getValue(CurrentSpeed);
            LogUtil2.verbose("TAG", "CurrentSpeedOrg = " + CurrentSpeedOrg);
            String MaxSpeedOrg = (String) getValue(MaxSpeed);
            String CurrentSpeed2 = CurrentSpeedOrg.replace("Kbps", "");
            CurrentSpeed2.trim();
            Float fCurrentSpeed = new Float(CurrentSpeed2);
            LogUtil2.verbose("TAG", "CurrentSpeedOrg = " + fCurrentSpeed);

            String MaxSpeed2 = MaxSpeedOrg.replace("Kbps", "");
            String MaxSpeed20 = MaxSpeed2.trim();
            Float MaxSpeed3 = new Float(MaxSpeed20);
            // Example: 512 Kbps current over 2048 Kbps max gives 0.25, which becomes "25.00" after
            // scaling by 100 and formatting.
            Float fBi = fCurrentSpeed / MaxSpeed3;
            LogUtil2.verbose("TAG", "Bi = " + fBi);
            fBi *= 100;
            String bb = String.format(Locale.ENGLISH, "%.2f", fBi);
            // Float division by a zero maximum yields NaN or Infinity, which format as "NaN" or
            // "Infinity"; matching an N or n catches both, so only finite percentages are
            // returned.
            if (bb.contains("N") || bb.contains("n")) {
                LogUtil2.error("Bi", "CurrentSpeedOrg:" + CurrentSpeedOrg + "  MaxSpeedOrg:" + MaxSpeedOrg + "  Bi:" + bb);
            } else {
                upBi = bb;
            }

            return upBi;
        } catch (Exception e) {
        }
        // Reached only when something above threw, such as a null rate, a value that is not a
        // String, or text that does not parse as a float.
        return "0";
    }

    @Override
    public Object getDownValue() {
        try {
            String downBi = "0";

            final String CurrentSpeed = "Downstream rate";
            final String MaxSpeed = "Downstream Max rate";

            String channel = (String) getValue("Channel");
            String fCurrentSpeedOrg = (String) getValue(CurrentSpeed);
            String fMaxSpeedOrg = (String) getValue(MaxSpeed);

            String fCurrentSpeed2 = fCurrentSpeedOrg.replace("Kbps", "").trim();
            Float fCurrentSpeed = new Float(fCurrentSpeed2);

            String fMaxSpeed2 = fMaxSpeedOrg.replace("Kbps", "").trim();
            LogUtil2.warn("ssssssssss  MaxSpeed=", fMaxSpeed2);
            Float fMaxSpeed = new Float(fMaxSpeed2);
            LogUtil2.verbose("TAG", "fCurrentSpeed = " + fCurrentSpeed);

            Float fBi = (fCurrentSpeed / fMaxSpeed) * 100.0f;
            String tmp = String.format(Locale.ENGLISH, "%.2f", fBi);
            LogUtil2.verbose("TAG", "Bi = " + fBi);

            if (tmp.contains("N") || tmp.contains("n")) {
                LogUtil2.error("Bi", "CurrentSpeedOrg:" + fCurrentSpeedOrg + "  MaxSpeedOrg:" + fMaxSpeedOrg + "  Bi:" + tmp);
            } else {
                downBi = tmp;
            }
            return downBi;
        } catch (Exception e) {
        }
        return "0";
    }
}
