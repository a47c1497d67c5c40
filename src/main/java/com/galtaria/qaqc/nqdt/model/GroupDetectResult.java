/*
 * Plain holder that gathers the results of several diagnoses into one object: DNS, LAN devices,
 * link trace, router lookup and Wi-Fi, plus a poorType string. The constructor does nothing, so
 * every field starts null. Fields are public, so they can be filled through the setters or
 * assigned directly. Nothing here checks that any result is present, so readers must expect null
 * for any diagnosis that was not run.
 */
package com.galtaria.qaqc.nqdt.model;

import com.galtaria.qaqc.nqdt.model.link.LinkDetectResult;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetectResult;

import java.util.List;

public class GroupDetectResult {
    public DnsResult dnsResult;
    public List<Device> lanDeviceDetectResult;
    public LinkDetectResult linkDetectResult;
    public RouterResult routerResult;
    public WiFiDetectResult wiFiDetectResult;
    /**
     * Set only by callers; toString does not print it.
     */
    public String poorType;


    public GroupDetectResult() {
    }

    public String getPoorType() {
        return poorType;
    }

    public void setPoorType(String poorType) {
        this.poorType = poorType;
    }

    public DnsResult getDnsResult() {
        return dnsResult;
    }

    public void setDnsResult(DnsResult dnsResult) {
        this.dnsResult = dnsResult;
    }

    public List<Device> getLanDeviceDetectResult() {
        return lanDeviceDetectResult;
    }

    public void setLanDeviceDetectResult(List<Device> lanDeviceDetectResult) {
        this.lanDeviceDetectResult = lanDeviceDetectResult;
    }

    public LinkDetectResult getLinkDetectResult() {
        return linkDetectResult;
    }

    public void setLinkDetectResult(LinkDetectResult linkDetectResult) {
        this.linkDetectResult = linkDetectResult;
    }

    public RouterResult getRouterResult() {
        return routerResult;
    }

    public void setRouterResult(RouterResult routerResult) {
        this.routerResult = routerResult;
    }

    public WiFiDetectResult getWiFiDetectResult() {
        return wiFiDetectResult;
    }

    public void setWiFiDetectResult(WiFiDetectResult wiFiDetectResult) {
        this.wiFiDetectResult = wiFiDetectResult;
    }

    @Override
    public String toString() {
        // Each nested result prints through its own toString and a null one prints as "null". The
        // device list prints through List.toString, and poorType is left out.
        return "GroupDetectResult{" +
                "dnsResult=" + dnsResult +
                ", lanDeviceDetectResult=" + lanDeviceDetectResult +
                ", linkDetectResult=" + linkDetectResult +
                ", routerResult=" + routerResult +
                ", wiFiDetectResult=" + wiFiDetectResult +
                '}';
    }
}
