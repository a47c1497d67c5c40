/*
 * Holds the outcome of one link check as serializable data: gateway and router connectivity codes,
 * delay and packet loss, the per-hop LinkNodeInfo list, a network mode and an error message.
 * Fields are public and also have getters and setters, so both paths read and write the same
 * state. Only the constructors choose starting values; nothing in the class validates or derives
 * fields.
 */
package com.galtaria.qaqc.nqdt.model.link;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class LinkDetectResult implements Serializable {

    public String errMsg;

    // network connection status for gateway and router
    public int gatewayConnectivity = -1;
    /**
     * Both connectivity defaults of -1 equal UN_WIFI_MODE and UN_MOUNTED, so a -1 cannot tell an
     * untouched object from either status.
     */
    public int routerConnectivity = -1;

    // network delay and packet loss for gateway and router
    public double gatewayDelay = -1.0;
    public double routerDelay = -1.0;
    /**
     * Loss starts at 0, not -1 like delay, so an unset loss reads the same as a measured loss of
     * zero.
     */
    public double gatewayPkLoss = 0;
    public double routerPkLoss = 0;

    // link node info
    public List<LinkNodeInfo> linkNodeInfoList = new ArrayList<>();

    /**
     * NetworkMode has SOURCE retention and no elements, so it only documents intent and any int
     * can be stored here.
     */
    @NetworkMode
    public int networkMode = GATEWAY_MODE;

    public String getErrMsg() {
        return errMsg;
    }

    public int getGatewayConnectivity() {
        return gatewayConnectivity;
    }

    public double getGatewayDelay() {
        return gatewayDelay;
    }

    public double getGatewayPkLoss() {
        return gatewayPkLoss;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this result.
     */
    public List<LinkNodeInfo> getLinkNodeInfoList() {
        return linkNodeInfoList;
    }

    @NetworkMode
    public int getNetworkMode() {
        return networkMode;
    }

    public int getRouterConnectivity() {
        return routerConnectivity;
    }

    public double getRouterDelay() {
        return routerDelay;
    }

    public double getRouterPkLoss() {
        return routerPkLoss;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setGatewayConnectivity(int gatewayConnectivity) {
        this.gatewayConnectivity = gatewayConnectivity;
    }

    public void setGatewayDelay(double gatewayDelay) {
        this.gatewayDelay = gatewayDelay;
    }

    public void setGatewayPkLoss(double gatewayPkLoss) {
        this.gatewayPkLoss = gatewayPkLoss;
    }

    public void setLinkNodeInfoList(List<LinkNodeInfo> linkNodeInfoList) {
        this.linkNodeInfoList = linkNodeInfoList;
    }

    public void setNetworkMode(@NetworkMode int networkMode) {
        this.networkMode = networkMode;
    }

    public void setRouterConnectivity(int routerConnectivity) {
        this.routerConnectivity = routerConnectivity;
    }

    public void setRouterDelay(double routerDelay) {
        this.routerDelay = routerDelay;
    }

    public void setRouterPkLoss(double routerPkLoss) {
        this.routerPkLoss = routerPkLoss;
    }

    @Override
    public String toString() {
        return "LinkDetectResult{" +
                "errMsg='" + errMsg + '\'' +
                ", gatewayConnectivity=" + gatewayConnectivity +
                ", gatewayDelay=" + gatewayDelay +
                ", gatewayPkLoss=" + gatewayPkLoss +
                ", linkNodeInfoList=" + linkNodeInfoList +
                ", networkMode=" + networkMode +
                ", routerConnectivity=" + routerConnectivity +
                ", routerDelay=" + routerDelay +
                ", routerPkLoss=" + routerPkLoss +
                '}';
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionStatus {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkMode {

    }

    public LinkDetectResult() {

    }

    /**
     * Sets both connectivity codes and both delays to UN_WIFI_MODE, which widens to -1.0 in the
     * delay fields; loss, errMsg and networkMode keep their initial values.
     */
    public LinkDetectResult(List<LinkNodeInfo> linkNodeInfoList) {
        this.linkNodeInfoList = linkNodeInfoList;
        this.gatewayConnectivity = UN_WIFI_MODE;
        this.routerConnectivity = UN_WIFI_MODE;
        this.gatewayDelay = UN_WIFI_MODE;
        this.routerDelay = UN_WIFI_MODE;
        this.networkMode = GATEWAY_MODE;
    }

    /**
     * Router values come before gateway values; the float delays widen to double, so 0.1f is
     * stored as about 0.10000000149, and networkMode is forced to GATEWAY_MODE.
     */
    public LinkDetectResult(@ConnectionStatus int routerConnectivity, @ConnectionStatus int gatewayConnectivity, float routerDelay, float gatewayDelay, List<LinkNodeInfo> linkNodeInfoList) {
        this.routerConnectivity = routerConnectivity;
        this.gatewayConnectivity = gatewayConnectivity;
        this.routerDelay = routerDelay;
        this.gatewayDelay = gatewayDelay;
        this.linkNodeInfoList = linkNodeInfoList;
        this.networkMode = GATEWAY_MODE;
    }

    /**
     * Connectivity codes and network modes reuse the same numbers, e.g. REACHABLE and GATEWAY_MODE
     * are both 1, so a value means something only together with the field holding it.
     */
    public static final int UN_REACHABLE      = 0;
    public static final int REACHABLE         = 1;
    public static final int ILLEGAL_MAC       = -2;
    public static final int UN_WIFI_MODE      = -1;
    public static final int UN_MOUNTED        = -1;
    public static final int GATEWAY_MODE      = 1;
    public static final int ROUTER_MODE       = 2;
    public static final int BRIDGE_MODE       = 3;

}
