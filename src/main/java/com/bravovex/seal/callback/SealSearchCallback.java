package com.bravovex.seal.callback;

import com.bravovex.seal.sdk.SealDevice;

public interface SealSearchCallback {

    void onSealSearched(SealDevice device);

    void onComplete();
}
