/*
 * Base for handlers that turn a device's response bytes into controller calls. Subclasses share
 * the controller reference and implement response handling and abort, while the listener interface
 * reports an auth result.
 */
package com.wellelio.nut.api.ble.oauth;

import com.wellelio.nut.api.ble.NutDeviceController;

public abstract class OauthHandler {
    protected NutDeviceController mNutDeviceController;

    public OauthHandler(NutDeviceController nutDeviceController) {
        mNutDeviceController = nutDeviceController;
    }

    public interface OAuthDeviceResultListener {
        void onOAuthResult(NutDeviceController nutDeviceController, boolean result);
    }

    public abstract void handleDeviceResponse(String deviceAddress, byte[] resultValue);
    public abstract void abort();

}
