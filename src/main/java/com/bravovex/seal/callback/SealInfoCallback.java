package com.bravovex.seal.callback;

import com.bravovex.seal.sdk.SealInfo;

public interface SealInfoCallback {

    void onSealInfoRecv(SealInfo sealInfo);
}
