/*
 * Abstract base for the BLE error values handed to write callbacks as plain objects; each subclass
 * fixes a numeric code and a description, and toString prints both.
 */
package ble.exception;

import java.io.Serializable;

public abstract class BaseBleException implements Serializable {

    public int code;

    public String description;


    public BaseBleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException { " +
                "code=" + code +
                ", description='" + description + '\'' +
                '}';
    }
}
