/*
 * Starts and stops a speed test through whichever backend is present. Both methods first hand the
 * UI callback to SpeedTestHelper.start. They then use SpeedTestHelper.tester when it is set and
 * otherwise fall back to StModuleHelper.moduleProxy.
 */
package com.ralvivan.support.openapi;

import app.device.SpeedTestHelper;
import app.device.StModuleHelper;

public class SuperModuleSpeedTestOpenApi {
	/**
	 * 触发speedModule速度测试
	 */
	public static boolean startSpeedTest(SpeedTestOpenApi.NetSpeedTestConfigBean netSpeedTestConfigBean, SpeedTestOpenApi.UICallback uiCallback) throws Exception {
		SpeedTestHelper.start(uiCallback);
		if(SpeedTestHelper.tester!=null){
			return SpeedTestHelper.tester.startTest(netSpeedTestConfigBean);
		}else {
			return StModuleHelper.moduleProxy.startSpeedTest(netSpeedTestConfigBean);
		}
	}

	/**
	 * 终止speedModule速度测试
	 */
	public static boolean stopSpeedTest(SpeedTestOpenApi.UICallback uiCallback){
		// Stopping returns the backend's isConnected or isRunning result, not a separate stop
		// outcome.
		SpeedTestHelper.start(uiCallback);
		if(SpeedTestHelper.tester!=null){
			return  SpeedTestHelper.tester.isConnected();
		}else {
			return StModuleHelper.moduleProxy.isRunning();
		}
	}

}
