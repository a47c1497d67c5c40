package com.bravovex.seal.callback;

/** Events the seal pushes: long press, battery %, uses left, out of scope, charging, net config. */
public interface SealNotify {

    void onSealLongPress(String value);

    void onSealBatInfo(int percent);

    void onSealUnusedTimes(int unusedTimes);

    void onSealUsedOutScope(String value);

    void onSealChargeEvent(boolean charging);

    void onSealNetcfgStat(int stat);
}
