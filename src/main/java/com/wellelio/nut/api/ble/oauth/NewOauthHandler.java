/*
 * Interprets response bytes from a device. Each response is logged as hex and passed whole to the
 * controller, then dispatched on its first byte to remove an acknowledged cached command, report
 * the beacon advertising interval, or report a click event. abort drops the controller and
 * listener references, after which notifyOauthResult does nothing.
 */
package com.wellelio.nut.api.ble.oauth;

import android.util.Log;

import com.wellelio.nut.api.ble.NutDeviceController;
import com.wellelio.nut.api.ble.util.TypeConvertUtils;

public class NewOauthHandler extends OauthHandler {
    private static final String TAG = NewOauthHandler.class.getSimpleName();
    public static final byte COMMAND_WRITE_SUCCESS = 0x55;

    public static final byte COMMAND_BEACON_ADV_INTERVAL = 0x0B;
    public static final byte COMMAND_CLICK_DEVICE_SINGLE = 0x11;
    public static final byte COMMAND_CLICK_DEVICE_DOUBLE = 0x12;
    public static final byte COMMAND_CLICK_DEVICE_LONG = 0x13;

    private OAuthDeviceResultListener mOAuthDeviceResultListener;

    public NewOauthHandler(NutDeviceController nutDeviceController, OAuthDeviceResultListener listener) {
        super(nutDeviceController);
        mOAuthDeviceResultListener = listener;
    }

    /**
     * value must be non-null and non-empty, and at least two bytes long when its first byte is
     * 0x03 or 0x04, since those bytes are indexed directly.
     */
    @Override
    public void handleDeviceResponse(String address, byte[] value) {
        String hexValue = TypeConvertUtils.byteArrayToHexString(value);
        Log.i(TAG, String.format("handle auth result is %s(%d)",
                hexValue, value.length));
        NutDeviceController nutDeviceController = mNutDeviceController;
        nutDeviceController.notifyDeviceResponse(value);

        byte type = value[0];
        switch (type) {
            case 0x03:
            case 0x04:
                // command acknowledged by the device
                if (value[1] == COMMAND_WRITE_SUCCESS) {
                    // The response type byte itself is passed as the identifier of the cached
                    // command, so an acknowledgement starting with 0x03 removes the cached command
                    // for 0x03.
                    nutDeviceController.removeCachedCommand(type);
                }
                break;
            case COMMAND_BEACON_ADV_INTERVAL:
                byte[] temp = new byte[2];
                // A response shorter than three bytes leaves temp as two zero bytes, and the
                // interval is still reported with true.
                if (value.length >= 3) {
                    System.arraycopy(value, 1, temp, 0, temp.length);
                }
                int advInterval = TypeConvertUtils.byteArrayToInt(temp);
                nutDeviceController.notifyBeaconAdvInterval(true, advInterval);
                break;
            case COMMAND_CLICK_DEVICE_SINGLE:
            case COMMAND_CLICK_DEVICE_DOUBLE:
            case COMMAND_CLICK_DEVICE_LONG:
                nutDeviceController.notifyClickDeviceEvent(type);
                break;
            default:
                break;
        }
    }

    @Override
    public void abort() {
        mNutDeviceController = null;
        mOAuthDeviceResultListener = null;
    }

    public void notifyOauthResult(boolean result) {
        if (mOAuthDeviceResultListener != null) {
            mOAuthDeviceResultListener.onOAuthResult(mNutDeviceController, result);
        }
    }


}
