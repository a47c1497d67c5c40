/*
 * Sets up the speed module for a chosen process and then forwards later calls to the object it
 * picked. iniSuperModlue uses the process to choose a power-state object and a ModuleApi
 * implementation, each through its own lookup table. It stores the chosen ModuleApi in the static
 * CallbackHolder.sharedCallback, and every other method works through that field. The process is
 * also recorded in SuperModuleConst.currentProcess and ModuleHost.currentProcess. The notify
 * methods do not check the field for null, so iniSuperModlue must run before any of them.
 */
package com.ralvivan.support.openapi;

import app.common.log.WifiConnector;
import app.device.CallbackHolder;
import app.device.ModuleHost;
import app.device.ModuleHost.ModuleApi;
import app.device.ModuleHost.ProcessSwitchMap;
import app.device.NullModuleHost;
import app.device.ModuleController;
import app.device.ModuleSession2;
import app.device.PowerController2;
import app.device.PowerState;
import app.device.ProcessEnumSwitchMap;
import app.device.StubModule;
import app.device.StubModule2;
import app.device.StubModuleController;
import app.device.SuperModuleController;

public class SuperModuleOpenApi {

	/**
	 * Does nothing until init has stored a callback; otherwise it calls isRunning and discards the
	 * result.
	 */
	public static void destroySuperModlue() throws InterruptedException {
		if(CallbackHolder.sharedCallback != null){
			CallbackHolder.sharedCallback.isRunning();
		}
	}


	/**
	 * 初始化各种控制器
	 */
	public static void iniSuperModlue(SuperModuleConst.ProcessEnum process, ModuleInitUiCallback uiCallback) throws InterruptedException {
		// Banana116 is stored in SuperModuleConst as BananaCherry. ModuleHost.currentProcess and
		// both switches still get the original Banana116 value.
		if(process == SuperModuleConst.ProcessEnum.Banana116){
			SuperModuleConst.currentProcess=SuperModuleConst.ProcessEnum.BananaCherry;
		}else {
			SuperModuleConst.currentProcess=process;
		}
		// This stays null when the first switch reaches default, and the null is then passed to
		// the host constructors.
		PowerState powerController = null;
		ModuleApi sharedCallback = null;
		// The case labels are values read from a lookup table indexed by the enum ordinal, not
		// ordinals themselves; that table decides which constants reach each case.
		switch (ProcessEnumSwitchMap.$SwitchMap$com$senter$support$openapi$SuperModuleConst$ProcessEnum[process.ordinal()]) {
			case 1:
			case 2:
				powerController= new PowerController2(process);
				break;
			case 3:
			case 4:
				powerController= new StubModule2(process);
				break;
			case 5:
				powerController= new StubModule(process);
				break;
			case 6:
			case 7:
				powerController = new SuperModuleController(process);
				break;
			default:
				break;
		}
		ModuleHost.currentProcess=process;
		// A second, separate table is used here, so one process can land on different case numbers
		// in the two switches.
		switch (ProcessSwitchMap.$SwitchMap$com$senter$support$openapi$SuperModuleConst$ProcessEnum[process.ordinal()]) {
			case 1:
				sharedCallback = new NullModuleHost(powerController);
				break;
			case 2:
			case 3:
				sharedCallback = new ModuleController(powerController, uiCallback);
				break;
			case 4:
			case 5:
				sharedCallback = new ModuleSession2(powerController, uiCallback);
				break;
			case 6:
				// This host is built without the power-state object or the UI callback.
				sharedCallback = new StubModuleController();
				break;
			default:
				break;
		}
		// The host is published before cancel runs, so code reached from cancel can already see it
		// through CallbackHolder.
		CallbackHolder.sharedCallback=sharedCallback;
		sharedCallback.cancel();
	}

	/**
	 * notifyFirmwareUpdate and the three methods after it each forward one call to the shared host
	 * and return its result unchanged.
	 */
	public static boolean notifyFirmwareUpdate(String filepath) throws InterruptedException {
		return CallbackHolder.sharedCallback.run(filepath);
	}

	public static boolean notifyWillDoLogic(int param) throws InterruptedException {
		return CallbackHolder.sharedCallback.selectItem(param);
	}

	public static int notifyfirmwareCheckUpdate() throws InterruptedException {
		return CallbackHolder.sharedCallback.getProgress();
	}

	public static boolean notifyfirmwareUpdateByItself() throws InterruptedException {
		return CallbackHolder.sharedCallback.isReady();

	}

	/**
	 * Passes the new UI callback to the host's init, and only when a host exists.
	 */
	public static void destroySuperModlue(ModuleInitUiCallback uiCallback) throws InterruptedException {
		if(CallbackHolder.sharedCallback != null){
			CallbackHolder.sharedCallback.init(uiCallback);
		}
	}


	/**
	 * The UI implements this to receive status codes, the module property snapshot and the
	 * power-off notice.
	 */
	public abstract static class ModuleInitUiCallback {
		/** 上报状态 */
		public abstract void reportState(int code, String msg);
		/** 上报速率模块属性 */
		public abstract void speedModulePropertyReport(SuperModuleProperty moduleProperty);
		/** 上报速率模块下电 */
		public abstract void powerOffReport();
	}

	/**
	 * A read-only snapshot of module, access-point and firmware attributes, passed to
	 * speedModulePropertyReport.
	 */
	public abstract static class SuperModuleProperty{
		public abstract String getSpeedModuleMac();
		public abstract String getSpeedModuleSoftVersion();
		public abstract String getModuleApSSid();
		public abstract String getModuleApPassword();
		public abstract WifiConnector.WifiCipher getApSecurityPolicy();
		public abstract String getRegion();
		public abstract String getModuleState();
		public abstract String getDeviceType();
		public abstract String getFirmwareSystemVersion();
		public abstract String getFirmwareMarker();
	}

}
