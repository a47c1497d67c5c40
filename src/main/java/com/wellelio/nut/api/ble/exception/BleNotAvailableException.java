package com.wellelio.nut.api.ble.exception;

/** The phone has no usable Bluetooth LE. */
public class BleNotAvailableException extends RuntimeException {
    public BleNotAvailableException(String message) {
        super(message);
    }
}
