package com.bravovex.seal.callback;

import com.bravovex.seal.sdk.ErrorCode;

/** Connection state of the seal: connected (notify on), failed, disconnected. */
public interface SealConStateCallback {

    void onConnectSuccess();

    void onConnectFailed(ErrorCode errorCode);

    void onDisconnected();
}
