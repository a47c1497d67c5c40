package app.device;

/**
 * A PhyInfo preset with the ES name and "ES Up"/"ES Down" as its up and down keys.
 */
public class EsRateRecord extends PhyInfo {

    public EsRateRecord() {
        name = "NameVl_ES";
        upValue = "ES Up";
        downValue = "ES Down";
    }

}
