/*
 * Switches the red light on or off; each call creates a new RedLightController, stores it in the
 * static field and returns its power result.
 */
package com.ralvivan.support.openapi;

import app.device.RedLightController;
import app.device.ProtocolListener;

public class RedLightApi
{
	/**
	 * Holds only the controller from the latest call.
	 */
	public static ProtocolListener mRedLightOpenApiHelper;

	/**
	 * 开启红光
	 */
	public static boolean startRedLight() throws InterruptedException

	{
		boolean result = false;
		mRedLightOpenApiHelper = new RedLightController();
		result = ((RedLightController) mRedLightOpenApiHelper).powerOnRedLight();
		return result;
	}

	/**
	 * 关闭红光
	 */
	public static boolean closRedLight() throws InterruptedException
	{
		boolean result = false;
		mRedLightOpenApiHelper = new RedLightController();
		result = ((RedLightController) mRedLightOpenApiHelper).powerOffRedLight();
		return result;
	}

}
