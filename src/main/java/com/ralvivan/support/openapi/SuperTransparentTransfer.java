/*
 * Sends a JSON config to the module, choosing between SpeedTestHelper.tester and
 * StModuleHelper.moduleProxy after registering the UI callback.
 */
package com.ralvivan.support.openapi;

import app.device.SpeedTestHelper;
import app.device.StModuleHelper;

import org.json.JSONObject;

public class SuperTransparentTransfer {

	public static boolean startTransfer(JSONObject config,SpeedTestOpenApi.UICallback uiCallback) {
		SpeedTestHelper.start(uiCallback);
		if (SpeedTestHelper.tester!=null){
			return SpeedTestHelper.tester.parseResult(config);
		}else {
			return StModuleHelper.moduleProxy.sendJson(config);
		}
	}

}
