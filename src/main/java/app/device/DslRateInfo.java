package app.device;

public class DslRateInfo extends PhyInfoBase {
    public DslRateInfo() {
        this.name = "NameVl_Bi";
        this.upKey = "phy_up";
        this.downKey = "phy_down";
        this.unit = "%";
    }

    @Override
    public Object getUpValue() {
        String value = "0";
        try {
            String tempCurrentSpeed = (String) getValue("Tx Line Rate(kbps)");
            String tempMaxSpeed = (String) getValue("Tx Line Capability");
            tempCurrentSpeed = tempCurrentSpeed.replace("kbps", "").trim();
            return String.format("%.2f", new Object[]{Float.valueOf(Float.valueOf(Float.valueOf(tempCurrentSpeed).floatValue() / Float.valueOf(tempMaxSpeed.replace("kbps", "").trim()).floatValue()).floatValue() * 100.0f)});
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    @Override
    public Object getDownValue() {
        String value = "0";
        String tempValue = "0";
        try {
            String tempCurrentSpeed = (String) getValue("Rx Line Rate(kbps)");
            String tempMaxSpeed = (String) getValue("Rx Line Capability");
            Float currentSpeed = Float.valueOf(tempCurrentSpeed.replace("kbps", "").trim());
            String maxSpeed = tempMaxSpeed.replace("kbps", "").trim();
            LogUtil2.warn("ssssssssss  MaxSpeed=", maxSpeed);
            tempValue = String.format("%.2f", new Object[]{Float.valueOf(Float.valueOf(currentSpeed.floatValue() / Float.valueOf(maxSpeed).floatValue()).floatValue() * 100.0f)});
            // A zero capability yields NaN or Infinity
            if (tempValue.contains("N") || tempValue.contains("n")) {
                value = "0";
                LogUtil2.error("Bi", "CurrentSpeedOrg:" + tempCurrentSpeed + "  MaxSpeedOrg:" + tempMaxSpeed + "  Bi:" + tempValue);
            } else {
                value = tempValue;
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }
}
