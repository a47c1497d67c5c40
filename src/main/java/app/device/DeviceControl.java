/*
 * Works out which hardware model the device is from system properties, keeps one DeviceControl for
 * it, and puts a matching platform driver in the static driver field. The getters and the nested
 * Hardware and Pppoe helpers forward to that driver. The static helpers call getInstance first, so
 * detection and driver creation happen before the driver is used. isDialing and getPppoeExitCode
 * cast the driver to PppoeDialer2, so a model whose driver is another class throws
 * ClassCastException there. The class also runs shell commands that store PPPoE credentials and
 * remove the default route.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;
import app.common.log.SdkLog;
import app.common.log.ShellCommand;
import app.common.log.SystemProp;

import java.util.Locale;
import java.util.Set;

public class DeviceControl {
	
	/**
	 * Static, but set by every constructor call, so creating another DeviceControl swaps the
	 * driver for all callers. Models with no case in the constructor switch, such as S113V8 and
	 * S113V9, leave it null.
	 */
	public static  DevicePlatform driver;
	
	/**
	 * Detection runs once, under the class lock. pt.label is used when it is non-empty; otherwise
	 * ro.product.name is used. If no model matches, nothing is stored, so every later call detects
	 * again and throws again.
	 */
	public static synchronized DeviceControl getInstance() {
		if (deviceControl == null) {
			String ptLabel = SystemProp.getSysProp("pt.label");
			Model model = null;
			if (!TextUtils.isEmpty(ptLabel)) {
				// Trimmed and upper-cased so the match ignores case: " st-p010 " becomes "ST-P010"
				// and maps to ST327V6. Each check is a substring test, and the first one that
				// matches wins.
				ptLabel = ptLabel.trim().toUpperCase(Locale.ENGLISH);
				if (ptLabel.contains("ST-3")) {
					model = Model.ST317;
				} else if (ptLabel.contains("ST-4")) {
					model = Model.ST327;
				} else if (ptLabel.contains("ST-P005")) {
					model = Model.ST327A;
				} else if (ptLabel.contains("ST-P006")) {
					model = Model.ST327V2;
				} else if (ptLabel.contains("ST-P007")) {
					model = Model.ST327V3;
				} else if (ptLabel.contains("ST-P008")) {
					model = Model.ST327V4;
				} else if (ptLabel.contains("ST-P009")) {
					model = Model.ST327V5;
				} else if (ptLabel.contains("ST-P010")) {
					model = Model.ST327V6;
				} else if (ptLabel.contains("ST-P011")) {
					model = Model.S113V8;
				} else if (ptLabel.contains("ST-P012")) {
					model = Model.S337V5;
				}else if (ptLabel.contains("ST-P013")) {
					model = Model.S113V9;
				}

			} else {
			  // A null product name becomes "", so no check below matches it and the model stays
			  // null.
			  String model30sCode =SystemProp.getSysProp("ro.product.name");
				if(model30sCode==null){
					model30sCode="";
				}else{
					model30sCode =model30sCode.toUpperCase(Locale.ENGLISH);	
				}
				// ST306B and ST307 must be prefixes of the name; the others may appear anywhere in
				// it. ST308, ST309 and ST317 all map to ST317.
				if (model30sCode.startsWith("ST306B")) {
					model = Model.ST306B;
				} else if (model30sCode.startsWith("ST307")) {
					model = Model.ST307;
				} else if (model30sCode.contains("ST308")) {
					model = Model.ST317;
				} else if (model30sCode.contains("ST309")) {
					model = Model.ST317;
				} else if (model30sCode.contains("ST317")) {
					model = Model.ST317;
				} else if (model30sCode.contains("PDA_")) {
					// A name containing "PDA_" counts as ST327 only when the brand contains
					// "SENTER" in any case; otherwise the model stays null.
					String model2023sCode = SystemProp.getSysProp("ro.product.brand");
					if (model2023sCode.trim().toUpperCase(Locale.ENGLISH).contains(
							"Senter".toUpperCase(Locale.ENGLISH))) {
						model = Model.ST327;
					}
				} else if (model30sCode.contains("ST327")) {
					model = Model.ST327;
				}
			}
			// An unknown model is only logged here, in Chinese and English; the exception is
			// thrown just below.
			if (model == null) {
				SdkLog.logError("SDK", "无法检测到当前运行的产品型号，请联系公司更新SDK");
				SdkLog.logError("SDK", "Unable to detect the current product model,please contact company for updating the SDK");
			} else {
				deviceControl = new DeviceControl(model);
			}
		}
		if (deviceControl == null) {
			throw new RuntimeException("Unable to detect the current product model,please contact company for updating the SDK");
		}
		return deviceControl;
	}

	/**
	 * Picks the driver class for the model. ST306B and ST307 share NetworkDeviceController, and
	 * ST327V6 and S337V5 share St327V6Platform.
	 */
	public DeviceControl(Model model) {
		this.model = model;
		switch (model) {
		case ST327:
			driver = new St327Platform();
			break;
		case ST317:
			driver = new OnuLineController();
			break;
		case ST327A:
			driver = new St327APlatform();
			break;
		case ST306B:
		case ST307:
			driver = new NetworkDeviceController();
			break;
		case ST327V2:
			driver = new St327V2Platform();
			break;
		case ST327V3:
			driver = new St327V3Platform();
			break;
		case ST327V4:
			driver = new St327V4Platform();
			break;
		case ST327V5:
			driver = new St327V5Platform();
			break;
		case ST327V6:
		case S337V5:
			driver = new St327V6Platform();
			break;
		default:
			driver = null;
			break;
		}
	}
	
	public String getDeviceName() {
		return driver.getTelephoneSerialPortPath();
	}
	/**
	 * @return the firmware state
	 */
	public int getDeviceType() {
		return driver.getFirmwareState();
	}
	/**
	 *
	 * @return system is init completely
	 */
	public boolean isReady() {
		// The only forwarder that handles a null driver: it reports not ready instead of throwing.
		return driver != null ? driver.isPowerOn() : false;
	}
	/**
	 * @return serial number
	 */
	public String getSerialNumber() {
		return driver.getSerialNumber();
	}
	/**
	 * The line speed of the PON power meter on that serial line, as OpticalPowerHelper opens it.
	 */
	public int getPonBaudRate() {
		return 115200;
	}
	/**
	 * @return {@link Device2}
	 */
	public Device2 getKeyState() {
		return driver.getPlatformInfo();
	}
	/**
	 * 是否PPPOE 拨号
	 */
	public boolean isNetcardPowered() {
		return driver.isPowerOn();
	}

	public boolean isDialing() {
		// Needs a PppoeDialer2 driver.
		return ((PppoeDialer2)driver).isEth0Powered();
	}

	/**
	 * The shell redirect with > replaces the whole file with one line of the form user '<name>'
	 * password '<pw>'.
	 */
	public  void saveAimInfo(String userName ,String password ){
		ShellCommand.execShell("echo user " + shellQuote(userName) + " password " + shellQuote(password)
				+ " >/data/data/com.android.providers.telephony/aimInfo");
	}

	// wraps a value in single quotes so the shell takes it literally
	private static String shellQuote(String value) {
		// A quote inside the value is closed, escaped and reopened: it's becomes 'it'\''s'. A null
		// value becomes 'null' through String.valueOf.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	public  DialState getDialState(){
		// Driver link codes 2, 1 and 3 map to Dialing, DialSuc and NoDial. Any other code returns
		// null, so callers must check for it.
		int state = 	driver.getLinkState();
		switch (state) {
			case 2:
				return DialState.Dialing;
			case 1:
				return DialState.DialSuc;

			case 3:
				return DialState.NoDial;

		}
		return null;
	}
	/**
	 * 重置网关
	 */
	public  void resetDefaultRoute(){
		// Deletes the default route bound to eth0 using busybox.
		ShellCommand.execShell("busybox route del default " + "eth0");
	}
	/**
	 * 获取PPPOE 错误码
	 */
	public  int getPppoeExitCode(){
		// The property is read between ShellCommand.prepare(false) and release.
		PppoeDialer2 dialer = (PppoeDialer2) driver;
		int exitCode = 0;
		ShellCommand.prepare(false);
		String raw = SystemProp.getSysProp("net.gprs.ppp-exit").trim();
		ShellCommand.release();
		// Only a non-empty value that fully matches the dialer's digitPattern is parsed; anything
		// else leaves 0. For example, "12" gives 12.
		if (raw.length() > 0 && dialer.digitPattern.matcher(raw).matches()) {
			exitCode = Integer.parseInt(raw);
		}
		if (LogUtils2.enabled) {
			LogUtils2.logDebug("SystemControl", "检查pppoe错误码:" + exitCode + " raw:" + raw);
		}
		return exitCode;
	}

	/**
	 * Set only by getInstance once a model has been detected.
	 */
	public static DeviceControl deviceControl;

	/**
	 * Extra multimeter set-up of the current model; none of the known models needs one.
	 */
	public static DmmController dmmController;

	/**
	 * Powers the current model's multimeter through its driver.
	 */
	public static void enableDmm() {
		// getInstance runs first so that driver has been set for the detected model.
		getInstance();
		driver.dmmPowerOn();
	}

	/**
	 * The phone line interface of the current model, reached through its driver.
	 */
	public static final TelephoneSwitch telephone = new TelephoneSwitch();

	/**
	 * The cable (wire-pair) tester of the current model, reached through its driver.
	 */
	public static final CableTester cableTester = new CableTester();

	/**
	 * The network card of the current model, switched through its driver.
	 */
	public static final Hardware hardware = new Hardware();

	/**
	 * Each method calls getInstance before using driver. startNetcard maps to the driver's
	 * startTest and stopNetcard to its powerOff.
	 */
	public static final class Hardware {
		public void prepare() {
			getInstance();
		}

		public void startNetcard() {
			getInstance();
			driver.startTest();
		}

		public void stopNetcard() {
			getInstance();
			driver.powerOff();
		}

		public void powerOnXdsl() {
			getInstance();
			driver.modemPowerOn();
		}

		public void powerOffXdsl() {
			getInstance();
			driver.modemPowerOff();
		}

		public int getXdslPowerState() {
			getInstance();
			return driver.getStatusCode();
		}

		public void exitXdslMode() {
			getInstance();
			driver.stopTest();
		}
	}


	/**
	 * The PPPoE dial of the current model, run through its driver.
	 */
	public static final Pppoe pppoe = new Pppoe();

	/**
	 * Like Hardware, each call makes sure detection has run before it reaches the driver.
	 */
	public static final class Pppoe {
		/**
		 * Starts the ROM's PPPoE service.
		 */
		public void startDial() {
			getInstance();
			driver.startDial();
		}

		public int dial(String user, String password) {
			getInstance();
			// Returns whatever code the driver's startPPPoEDial gives back.
			return driver.startPPPoEDial(user, password);
		}
	}

	public Model model = null;
	/**
	 * getInstance can only pick the first thirteen values, ST306B through S113V9.
	 */
	public enum Model {
		ST306B,
		ST307,
		ST317,
		ST327,
		ST327A,
		ST327V2,
		ST327V3,
		ST327V4,
		ST327V5,
		ST327V6,
		S337V5,
		S113V8,
		S113V9,
		// models named only by the switches of the network and IMEI code
		U8600, U8500_1G, U8500, U8100, U8200, M1, P1,
		IDMODEL_680, IDMODEL_680_A, I_68X, E1, E2, G2,
		// models named only by the ProcessSwitchMap table
		IONT1, IONT2, S0P, E28, G28, S28, S28S,
		One_P330_Base, One_P330_Power, One_P040, AR11W,
		S300, ST302, S100, ST306P, ST326B_FIBER, ST326B_COPPER, ST326S_COPPER, ST326S10,
		// models named only by the location switch
		d8, d12, d17, d20, d21
	}
	/**
	 * The kinds of channel a Device2 reports through getChannels.
	 */
	public enum DeviceKind{
		Route,
		Fsm,
		Dmm,
		Pon,
		Lookfor,
		RedLight,
		Xdsl,
		Onu,
		Onu2Pin,
		Telephone,
		CableTester,
		Barcode,
		Tdr,
		DuplexPon,
		Impedance
	}
	/**
	 * The device object that getKeyState returns from the driver's getPlatformInfo.
	 */
	public abstract static class Device2 {
		public static enum Type2 {
			@Deprecated
			DefaultTriggerByPinXorU,
			TriggerByPin,
			MotorolaSE655,
			MotorolaSE955,
			HoneywellN3680,
			HoneywellN4313,
			NewLandEm3070,
			NewLandEm3096,
			MindeouE966,
			ZebraEm1350,
			HoneywellN6603,
			ZebraSe2100,
		}

		public static abstract class Config {
			public abstract Type2 getType();
		}
		public abstract Config getConfig();
		public abstract String getName();
         public abstract Set<DeviceKind> getChannels();
		public abstract int getStatus();
		public abstract void close();

		public abstract void start();

		public abstract void stop();

		public abstract void reset();

		public abstract void refresh();

	}
	public enum DslamMode {
		ONU2Pin, ONU3Pin;
	}
	/**
	 * The numbers match the link codes that getDialState maps from.
	 */
	public static enum DialState {
		NoDial(3),
		Dialing(2),
		DialSuc(1);
		private final int value;
		private DialState(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
}
