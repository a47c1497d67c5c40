/*
 * Switches the flashlight on or off. Each call creates a new FlashLightManager, keeps it in the
 * public static field and returns the boolean from powerOn or powerOff.
 */
package com.ralvivan.support.openapi;

import app.device.FlashLightHelper;
import app.device.FlashLightManager;

public class FlashLightApi {

    public static FlashLightHelper mFlashLightOpenApiHelper;


    public static boolean startFlashLight() throws InterruptedException {
        mFlashLightOpenApiHelper = new FlashLightManager();
        return ((FlashLightManager) mFlashLightOpenApiHelper).powerOn();
    }

    public static boolean closFlashLight() throws InterruptedException {

        mFlashLightOpenApiHelper = new FlashLightManager();
        return ((FlashLightManager) mFlashLightOpenApiHelper).powerOff();
    }
}
