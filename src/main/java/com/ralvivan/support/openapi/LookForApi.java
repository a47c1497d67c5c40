/*
 * Switches the look-for module on or off; each call builds a new LookForManager, keeps it in the
 * static field and returns its power result.
 */
package com.ralvivan.support.openapi;

import app.device.LookForManager;
import app.device.Transport;

public class LookForApi
{
	/**
	 * Replaced on every call, so it holds only the latest manager.
	 */
	public static Transport lookForOpenApiHelper;

	/**
	 * 开启查光
	 */
	public static boolean startLookfor() throws InterruptedException

	{
		boolean result = false;
		lookForOpenApiHelper = new LookForManager();
		result = ((LookForManager) lookForOpenApiHelper).powerOn();
		return result;
	}

	/**
	 * 关闭查光
	 */
	public static boolean closeLookfor() throws InterruptedException
	{
		boolean result = false;
		lookForOpenApiHelper = new LookForManager();
		result = ((LookForManager) lookForOpenApiHelper).powerOff();
		return result;
	}

}
