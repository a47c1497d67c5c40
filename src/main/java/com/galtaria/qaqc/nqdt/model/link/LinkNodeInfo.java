/*
 * Describes one hop on a probed path as serializable data: hop number, reachability, router IP,
 * time taken, packet loss, a free-text detail and a node type. Equality and hashing use only the
 * hop number and router IP, so two records of the same hop from different probes compare equal
 * even when their timings or loss differ. In a HashSet the second such record is rejected and the
 * first is kept.
 */
package com.galtaria.qaqc.nqdt.model.link;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LinkNodeInfo implements Serializable {
    public int hop;
    public boolean reachable;
    public String routerIp;
    public double timeTaken;
    public double pkLoss;
    public String detail;
    /**
     * Starts as UNKNOWN (-1); LinkNodeType has SOURCE retention and no elements, so it checks
     * nothing.
     */
    @LinkNodeType public int nodeType = UNKNOWN;

    public LinkNodeInfo() {

    }


    public String getDetail() {
        return detail;
    }

    public int getHop() {
        return hop;
    }

    public int getNodeType() {
        return nodeType;
    }

    public double getPkLoss() {
        return pkLoss;
    }

    public String getRouterIp() {
        return routerIp;
    }

    public double getTimeTaken() {
        return timeTaken;
    }

    public boolean isReachable() {
        return reachable;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setHop(int hop) {
        this.hop = hop;
    }

    /**
     * Accepts any int, since the parameter carries no LinkNodeType marker.
     */
    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public void setPkLoss(double pkLoss) {
        this.pkLoss = pkLoss;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public void setRouterIp(String routerIp) {
        this.routerIp = routerIp;
    }

    public void setTimeTaken(double timeTaken) {
        this.timeTaken = timeTaken;
    }

    @Override
    public String toString() {
        // The detail field is left out of this text.
        return "LinkNodeInfo{" +
                "hop=" + hop +
                ", nodeType=" + nodeType +
                ", pkLoss=" + pkLoss +
                ", reachable=" + reachable +
                ", routerIp='" + routerIp + '\'' +
                ", timeTaken=" + timeTaken +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // LinkNodeInfo.
        if (obj == null || LinkNodeInfo.class != obj.getClass()) {
            return false;
        }
        LinkNodeInfo info = (LinkNodeInfo) obj;
        if (getHop() != info.getHop()) return false;
        return getRouterIp() != null ? getRouterIp().equals(info.getRouterIp()) : info.getRouterIp() == null;
    }

    @Override
    public int hashCode() {
        // Mirrors equals on routerIp and hop so equal records hash alike; with a null IP and hop 3
        // the result is 31 * 0 + 3 = 3.
        int result = getRouterIp() != null ? getRouterIp().hashCode() : 0;
        result = 31 * result + getHop();
        return result;
    }

    public static final int UNKNOWN           = -1;
    public static final int ROUTER            = 1;
    public static final int GATEWAY           = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LinkNodeType {

    }
}
