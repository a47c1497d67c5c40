package ble.lib.core.data;

public enum ScanState {
    STATE_IDLE,
    STATE_SCANNING
}
