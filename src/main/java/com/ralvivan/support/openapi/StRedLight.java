/*
 * Eagerly created singleton. powerOff calls the driver's clearState and powerOn calls its close;
 * both do nothing when DeviceControl has no driver.
 */
package com.ralvivan.support.openapi;

import app.device.DeviceControl;

public final class StRedLight
{
	private final static StRedLight SINGLTON = new StRedLight();

	private StRedLight()
	{

	}

	public final static StRedLight getInstance()
	{
		return SINGLTON;
	}

	public void powerOff()
	{
		DeviceControl oper = DeviceControl.getInstance();
		if (oper.driver != null)
			oper.driver.clearState();
	}

	public void powerOn()
	{
		DeviceControl oper = DeviceControl.getInstance();
		if (oper.driver != null)
			oper.driver.close();
	}
}
