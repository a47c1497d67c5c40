package app.device;

public class TxPowerInfo extends PhyRateRecord {
    public TxPowerInfo() {
        this.phyName = "NameVl_TxPower";
        this.upRaw = "Pwr(dBm) Up";
        this.downRaw = "Pwr(dBm) Down";
        this.unitSuffix = "dBm";
    }
}
