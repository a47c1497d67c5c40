/*
 * Holds one process-wide speed-test manager chosen by process type and forwards calls to it.
 * getInstance creates a SpeedTestManager, SpeedTestModule or SpeedTestManager3 and stores it both
 * in the static instance field typed as this class and in that subclass's own static field. The
 * forwarding methods then call the same method on instance, so getInstance must run first.
 */
package app.device;

import android.util.Log;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;
import com.ralvivan.support.openapi.SuperModuleOpenApi;

import java.io.IOException;

import org.json.JSONObject;

public class SpeedTestManager2 {

	public static SpeedTestManager2 instance;
	
	/**
	 * Builds a manager only while instance is null; any other process type leaves it null and
	 * returns null. The AP box type also initialises the super module, and an interruption there
	 * is printed and otherwise ignored.
	 */
	public static SpeedTestManager2 getInstance(SuperModuleConst.ProcessEnum protype) throws IOException {
		if (instance == null) {
			if (protype == SuperModuleConst.ProcessEnum.SpeedProcess) {
				if (SpeedTestManager.instance3 != null) {
					SpeedTestManager.instance3 = null;
				}
				instance = SpeedTestManager.instance3 = new SpeedTestManager();
			} else if (protype == SuperModuleConst.ProcessEnum.OnuSpeedProcess) {
				if (SpeedTestModule.instance2 != null) {
					SpeedTestModule.instance2 = null;
				}
				instance = SpeedTestModule.instance2 = new SpeedTestModule();
			} else if (protype == SuperModuleConst.ProcessEnum.SpeedTestAPBox) {
				Log.i("M2pBoxSpeedTestManager", "sMM2PBoxSpeedTestManager == " + SpeedTestManager3.instance4);
				if (SpeedTestManager3.instance4 != null) {
					SpeedTestManager3.instance4 = null;
				}
				SpeedTestManager3.instance4 = new SpeedTestManager3();
				Log.e("", "重新生成BananaM2plusSpeedTestManager");
				instance = SpeedTestManager3.instance4;
				try {
					SuperModuleOpenApi.iniSuperModlue(SuperModuleConst.ProcessEnum.SpeedTestAPBox, null);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return instance;
	}

	/**
	 * Calls start6 on the stored instance; before getInstance has built one, this throws
	 * NullPointerException.
	 */
	public void start6() {
		instance.start6();
	}

	public void sendText(String paramString) {
		instance.sendText(paramString);
	}

	public boolean startSpeedTest(SpeedTestOpenApi.NetSpeedTestConfigBean config) {
		// throw null raises a NullPointerException, so this method and the others written this way
		// fail at this level unless the runtime object supplies its own version.
		throw null;
	}

	public boolean configureNetwork(SpeedTestOpenApi.Netconfigurate netconfigurate) throws Exception {
		throw null;

	}

	/**
	 * Does nothing here, as do getRemoteApConnectState and setNetResultCallback;
	 * configureNetworkWithCallback just returns false.
	 */
	public void release() {
	}

	public boolean checkProcess(SuperModuleConst.ProcessEnum paramProcessEnum) {
		throw null;
	}

	public boolean configureNetworkWithCallback(SuperModuleNetSetOpenApi.BaseNetconfigurate netconfigurate,
			SuperModuleNetSetOpenApi.NetResultInfoUiCallback callback) {
		return false;
	}

	public boolean sendJson(JSONObject json) {
		return instance.sendJson(json);
	}

	public boolean sendJsonWithCallback(JSONObject json, SpeedTestOpenApi.TransCallback callback) {
		return instance.sendJsonWithCallback(json, callback);
	}

	public void pause() {
		instance.pause();
	}

	public boolean isRunning() {
		throw null;
	}

	public void resume() {
		instance.resume();
	}

	public void setLevel(int level) {
		instance.setLevel(level);
	}

	public void setUiCallback(SpeedTestOpenApi.UICallback callback) {
		instance.setUiCallback(callback);
	}

	public void getRemoteApConnectState(SuperModuleNetSetOpenApi.NetResultInfoUiCallback callback) {
	}

	public void setNetResultCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback callback) {
	}

	public boolean connect(SpeedTestOpenApi.UICallback callback) {
		throw null;
	}

    public boolean disconnect(int time) throws IOException {
        throw null;
    }
}
