package com.bravovex.seal.callback;

public interface SealLockStateCallback {

    void sealIsUnlock();

    void sealIsLocked();
}
