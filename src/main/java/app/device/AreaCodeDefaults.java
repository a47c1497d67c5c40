package app.device;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.Wan;

/**
 * The ITMS settings and TR-069 WAN an area starts from (restoreConfig, prepareRegisterConfig).
 * No area's ACS address is known here, so the ACS settings start empty; the TR-069 WAN is an
 * untagged DHCP connection.
 */
public final class AreaCodeDefaults {

    public static Tr069Config createItmsConfig(AreaCodeInfo areaCodeInfo) {
        return new Tr069Config("", "", "", "", "");
    }

    public static Wan createTr069Wan(AreaCodeInfo areaCodeInfo) {
        Wan wan = new Wan();
        wan.setServiceModel(Wan.ServiceModel.TR069);
        wan.setNetModel(Wan.NetModel.DHCP);
        wan.setVlanModel(Wan.VlanModel.UNTAG);
        return wan;
    }
}
