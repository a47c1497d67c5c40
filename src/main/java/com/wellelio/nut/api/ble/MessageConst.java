/*
 * Defines the integer message codes and string keys shared by the BLE code. The codes fall in
 * numeric bands: 1–2 for registration, 10–13 for scanning, 20–24 for connection, 30–39 for
 * commands sent to a device, and 50–55 and 70 for values and events coming back.
 */
package com.wellelio.nut.api.ble;

public class MessageConst {
    /**
     * Every code in this class is distinct, so a receiver can branch on the value alone; a new
     * code must not reuse an existing value, or two different messages would be handled alike.
     */
    public static final int MSG_REGISTER = 1;
    public static final int MSG_UNREGISTER = 2;

    public static final int MSG_MANUALLY_SCAN = 10;
    public static final int MSG_SCHEDULE_SCAN = 11;
    public static final int MSG_STOP_SCAN = 12;
    public static final int MSG_START_SCAN = 13;

    public static final int MSG_DEVICE_SCANNED = 20;
    public static final int MSG_CONNECT_DEVICE = 21;
    public static final int MSG_CONNECT_STATE_CHANGED = 22;
    public static final int MSG_DISCONNECT_DEVICE = 23;

    public static final int MSG_NOTIFY_DEVICE_DISCONNECT = 24;


    public static final int MSG_READ_BATTERY = 30;
    public static final int MSG_READ_RSSI = 31;
    public static final int MSG_CALL_DEVICE = 32;
    public static final int MSG_DEVICE_ALERT = 33;
    public static final int MSG_WRITE_BEACON_UUID = 34;
    public static final int MSG_WRITE_BEACON_MAJOR_MINOR = 35;
    public static final int MSG_WRITE_BEACON_ADV_INTERVAL = 36;
    public static final int MSG_WRITE_DFU_MODE = 37;
    public static final int MSG_SHUTDOWN_DEVICE = 38;

    /**
     * Values 40–49 and 56–69 are not taken by this class, so new codes can go there without
     * shifting the existing ones.
     */
    public static final int MSG_FORCE_SHUTDOWN_DEVICE = 39;


    public static final int MSG_DEVICE_BATTERY = 50;
    public static final int MSG_DEVICE_HARDWARE = 51;
    public static final int MSG_DEVICE_FIRMWARE = 52;
    public static final int MSG_RSSI_VALUE = 53;
    public static final int MSG_OPEN_DEVICE_DISCONNECT_ALERT = 54;
    public static final int MSG_RECEIVE_DEVICE_RESPONSE = 55;
    public static final int MSG_CLICK_DEVICE_EVENT = 70;


    /**
     * The keys are plain strings, so two constants with the same text could not be told apart
     * wherever they are used as keys; all the values below are distinct and must stay that way.
     */
    public static final String KEY_AUTO_CONNECT = "is_auto";
    public static final String KEY_CALL_DEVICE = "call";
    public static final String KEY_DEVICE_NAME = "name";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_CONNECT_STATE = "connect_state";
    public static final String KEY_BATTERY = "battery";
    public static final String KEY_DISCONNECT = "disconnect";
    public static final String KEY_RSSI_VALUE = "rssi";
    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_SINGLE_SCAN_ENABLE = "single_scan_enable"; //Manual Scan Enable
    public static final String KEY_SCHEDULE_SCAN_ENABLE = "schedule_scan_enable"; //Schedule Scan Enable
    public static final String KEY_SCHEDULE_SCAN_PERIOD = "schedule_scan_period"; //Schedule Scan Period
    public static final String KEY_SCHEDULE_SCAN_INTERVAL = "schedule_scan_interval"; //Schedule Scan Interval
    public static final String KEY_BEACON_UUID = "beacon_uuid"; //iBeacon UUID
    public static final String KEY_BEACON_MAJOR = "beacon_major"; //iBeacon ID
    public static final String KEY_BEACON_MINOR = "beacon_minor"; //iBeacon ID
    public static final String KEY_BEACON_ADV_INTERVAL = "beacon_adv_interval";

    public static final String KEY_EXTRA_RESULT = "bluetooth_service_extra_result";
    public static final String KEY_EXTRA_VALUE = "device_extra_value";
    public static final String KEY_OPEN_DEVICE_ALERT = "open_disconnect_alert";
    public static final String KEY_ERROR = "pair_state_error";
    public static final String KEY_MANUALLY_SCAN_TIMEOUT = "scan_timeout";
}
