package com.bravovex.seal.callback;

public interface SealNetworkListCallback {

    void onGetSealNetworkListSuccess(String list);

    void onGetSealNetworkListFailed(int code);
}
