/*
 * Switches the ONU on or off through the DeviceControl driver. The capitalized and lower-case
 * method pairs behave identically, and all four go through enable.
 */
package com.ralvivan.support.openapi;

import app.device.DeviceControl;

public final class StOnuUtil
{
	/**
	 * 关闭电源
	 */
	public static void PowerOff()
	{
		enable(false);
	}

	public static void PowerOn()
	{
		enable(true);
	}





	public static void powerOff()
	{
		enable(false);
	}

	public static void powerOn()
	{
		enable(true);
	}

	/**
	 * Turning on registers the ONU3Pin mode with the driver. Turning off removes it only when the
	 * driver reports power on. Both do nothing when there is no driver.
	 */
	private static void enable(boolean onOrOff)
	{
		DeviceControl deviceControl = DeviceControl.getInstance();
		if (onOrOff)
		{
			DeviceControl.DslamMode mode = DeviceControl.DslamMode.ONU3Pin;
			if (deviceControl.driver != null)
				deviceControl.driver.setOnuListener(mode);
		}
		else
		{
			DeviceControl.DslamMode mode = DeviceControl.DslamMode.ONU3Pin;
			if (deviceControl.driver != null && deviceControl.driver.isPowerOn())
			{
				deviceControl.driver.removeOnuListener(mode);
			}
		}
	}
}
