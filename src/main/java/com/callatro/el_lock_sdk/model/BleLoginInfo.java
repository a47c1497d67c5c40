/*
 * Holds len and apiId, a random byte array, an int protocolVersion, a fwVersion byte array and ten
 * single-byte fields. They are set either all at once through the long constructor or one by one
 * after the empty constructor. Every getter returns its field as stored except getPower, which
 * clamps power into 1..100 and writes the clamped value back into the field. toString formats
 * random through AesCrypt.bytesToHexString with a ":" separator and formats fwVersion through
 * Arrays.toString.
 */
package com.callatro.el_lock_sdk.model;

import app.ble.protocol.AesCrypt;

import java.util.Arrays;

public class BleLoginInfo {
    private short len;
    private short apiId;
    private byte[] random;
    private int protocolVersion;
    private byte[] fwVersion;
    private byte state;
    private byte power;
    private byte preLoseSup;
    private byte preLose;
    private byte backAdvSup;
    private byte backAdv;
    private byte bindCloudSup;
    private byte bindCloud;
    private byte fgpSup;

    private byte bFacState;

    /**
     * Leaves both arrays null and every number zero. getPower on such an object returns 1 and
     * stores it, because 0 falls into the power <= 0 branch.
     */
    public BleLoginInfo() {
    }

    /**
     * Both arrays are kept as the given references, not copied, so a caller that later changes
     * random or fwVersion changes this object too.
     */
    public BleLoginInfo(short len, short apiId, byte[] random, int protocolVersion, byte[] fwVersion, byte state, byte power,
                        byte preLoseSup, byte preLose, byte backAdvSup, byte backAdv, byte bindCloudSup,
                        byte bindCloud, byte fgpSup, byte bFacState) {
        this.len = len;
        this.apiId = apiId;
        this.random = random;
        this.protocolVersion = protocolVersion;
        this.fwVersion = fwVersion;
        this.state = state;
        this.power = power;
        this.preLoseSup = preLoseSup;
        this.preLose = preLose;
        this.backAdvSup = backAdvSup;
        this.backAdv = backAdv;
        this.bindCloudSup = bindCloudSup;
        this.bindCloud = bindCloud;
        this.fgpSup = fgpSup;
        this.bFacState = bFacState;
    }


    public short getApiId() {
        return apiId;
    }

    public byte getBackAdv() {
        return backAdv;
    }

    public byte getBackAdvSup() {
        return backAdvSup;
    }

    public byte getBindCloud() {
        return bindCloud;
    }

    public byte getBindCloudSup() {
        return bindCloudSup;
    }

    public byte getFgpSup() {
        return fgpSup;
    }

    public byte[] getFwVersion() {
        return fwVersion;
    }

    public short getLen() {
        return len;
    }

    // Clamps the stored power level to the range 1..100 before returning it.
    public byte getPower() {
        // The clamp is written into the field, so reading changes state: a stored -5 becomes 1 and
        // a stored 120 becomes 100 for every later read, including toString. Since power is a
        // byte, the >= 100 branch covers 100..127, and values 1..99 pass through unchanged.
        if (power <= 0) {
            power = 1;
        } else if (power >= 100) {
            power = 100;
        }
        return power;
    }

    public byte getPreLose() {
        return preLose;
    }

    public byte getPreLoseSup() {
        return preLoseSup;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public byte[] getRandom() {
        return random;
    }

    public byte getState() {
        return state;
    }

    public byte getbFacState() {
        return bFacState;
    }

    public void setApiId(short apiId) {
        this.apiId = apiId;
    }

    public void setBackAdv(byte backAdv) {
        this.backAdv = backAdv;
    }

    public void setBackAdvSup(byte backAdvSup) {
        this.backAdvSup = backAdvSup;
    }

    public void setBindCloud(byte bindCloud) {
        this.bindCloud = bindCloud;
    }

    public void setBindCloudSup(byte bindCloudSup) {
        this.bindCloudSup = bindCloudSup;
    }

    public void setFgpSup(byte fgpSup) {
        this.fgpSup = fgpSup;
    }

    public void setFwVersion(byte[] fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setLen(short len) {
        this.len = len;
    }

    /**
     * Any byte is stored as given here; it is only corrected on the next getPower call.
     */
    public void setPower(byte power) {
        this.power = power;
    }

    public void setPreLose(byte preLose) {
        this.preLose = preLose;
    }

    public void setPreLoseSup(byte preLoseSup) {
        this.preLoseSup = preLoseSup;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setRandom(byte[] random) {
        this.random = random;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setbFacState(byte bFacState) {
        this.bFacState = bFacState;
    }

    @Override
    public String toString() {
        // Reads the power field directly rather than through getPower, so it shows the raw value
        // unless getPower has already run. Arrays.toString renders a null fwVersion as null.
        return "BleLoginInfo{" +
                "len=" + len +
                ", apiId=" + apiId +
                ", random=" + AesCrypt.bytesToHexString(random,":") +
                ", protocolVersion=" + protocolVersion +
                ", fwVersion=" + Arrays.toString(fwVersion) +
                ", state=" + state +
                ", power=" + power +
                ", preLoseSup=" + preLoseSup +
                ", preLose=" + preLose +
                ", backAdvSup=" + backAdvSup +
                ", backAdv=" + backAdv +
                ", bindCloudSup=" + bindCloudSup +
                ", bindCloud=" + bindCloud +
                ", fgpSup=" + fgpSup +
                ", bFacState=" + bFacState +
                '}';
    }
}
