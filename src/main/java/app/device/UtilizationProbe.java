/*
 * Reports line utilisation as a percentage. Each direction divides the current rate by the maximum
 * rate read from the parsed record, both in Kbps, and formats the ratio with two decimals. The
 * constructor sets the inherited label fields with a percent unit suffix.
 */
package app.device;

public class UtilizationProbe extends PhyRateRecord {

  public UtilizationProbe() {
    this.phyName = "NameVl_Bi";
    this.upRaw = "phy_up";
    this.downRaw = "phy_down";
    this.unitSuffix = "%";
  }

  @Override
  public Object getUpValue() {
    // Example: an Upstream rate of 8000 Kbps and an Upstream Max rate of 10000 Kbps give 0.8,
    // formatted as 80.00. A missing or non-numeric value throws, and the method returns 0.
    try {
      String obj = null;
      obj = (String) getValue("Channel");
      String CurrentSpeedOrg = (String) getValue("Upstream rate");
      LogUtil2.verbose("TAG", "CurrentSpeedOrg = " + CurrentSpeedOrg);
      String MaxSpeedOrg = (String) getValue("Upstream Max rate");
      String CurrentSpeed = CurrentSpeedOrg.replace("Kbps", "");
      CurrentSpeed = CurrentSpeed.trim();

      Float fCurrentSpeed = new Float(CurrentSpeed);
      LogUtil2.verbose("TAG", "CurrentSpeedOrg = " + fCurrentSpeed);
      String MaxSpeedOrgSpeed = MaxSpeedOrg.replace("Kbps", "");
      MaxSpeedOrgSpeed.trim();
      Float fMaxSpeed;
      fMaxSpeed = new Float(MaxSpeedOrgSpeed);
      Float Bi = fCurrentSpeed / fMaxSpeed;
      LogUtil2.verbose("TAG", "Bi = " + Bi);
      String s = String.format("%.2f", Bi * 100);
      // A zero maximum gives NaN or Infinity, whose formatted text contains N or n, so the error
      // is logged and 0 is returned instead.
      if (!s.contains("N") && !s.contains("n")) {
        return s;
      } else {
        LogUtil2.error("Bi", "CurrentSpeedOrg:" + CurrentSpeedOrg + "  MaxSpeedOrg:"
            + MaxSpeedOrg + "  Bi:" + s);
      }
    } catch (Exception e) {
    }
    return "0";
  }

  @Override
  public Object getDownValue() {
    try {
      String CurrentSpeedOrg = (String) getValue("Channel");
      CurrentSpeedOrg = (String) getValue("Downstream rate");
      String MaxSpeedOrg = (String) getValue("Downstream Max rate");
      String CurrentSpeed = CurrentSpeedOrg.replace("Kbps", "");
      CurrentSpeed = CurrentSpeed.trim();

      Float fCurrentSpeed = new Float(CurrentSpeed);
      String MaxSpeed = MaxSpeedOrg.replace("Kbps", "");
      MaxSpeed = MaxSpeed.trim();
      LogUtil2.warn("ssssssssss  MaxSpeed=", MaxSpeed);
      Float fMaxSpeed = new Float(MaxSpeed);
      LogUtil2.verbose("TAG", "fCurrentSpeed = " + fCurrentSpeed);
      // Same steps as getUpValue but for the downstream fields, scaling by 100 before formatting;
      // for example, 40000 of 50000 Kbps gives 80.00.
      Float Bi = (fCurrentSpeed / fMaxSpeed) * 100;

      String s = String.format("%.2f", Bi);
      LogUtil2.verbose("TAG", "Bi = " + Bi);
      if (!s.contains("N") && !s.contains("n")) {
        return s;
      } else {
        LogUtil2.error("Bi", "CurrentSpeedOrg:" + CurrentSpeedOrg + "  MaxSpeedOrg:"
            + MaxSpeedOrg + "  Bi:" + s);
      }
    } catch (Exception e) {
    }

    return "0";
  }

}
