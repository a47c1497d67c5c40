/*
 * Switches the cable-pairing hardware on or off. Each call creates a fresh CablePowerController,
 * stores it in the public static field and returns that controller's boolean result.
 */
package com.ralvivan.support.openapi;

import app.device.CablePowerController;
import app.device.ProtocolLink;

public class CableMatchApi {
    public static ProtocolLink mtchCableOpenApiHelper;


    public static boolean startPair() throws InterruptedException {
        mtchCableOpenApiHelper = new CablePowerController();
        return ((CablePowerController) mtchCableOpenApiHelper).powerOnCable();
    }

    public static boolean closPair() throws InterruptedException {

        mtchCableOpenApiHelper = new CablePowerController();
        return ((CablePowerController) mtchCableOpenApiHelper).powerOffCable();
    }
}
