/*
 * Static entry point for the ONU speed test, the network settings it uses and a device speed type
 * check. Test start, network setup, stop and the one-argument transparentTransfer go to
 * SpeedTestHelper.tester when it is non-null, and to StModuleHelper.moduleProxy otherwise. Every
 * other module call goes straight to moduleProxy, which InitSpeedManager sets from
 * SpeedTestManager2.getInstance, so InitSpeedManager has to run before those calls. The
 * getParamTo* factories build the Netconfigurate values that setNetWork accepts, one for each
 * connection mode.
 */
package com.ralvivan.support.openapi;

import app.common.log.DeviceUtils;
import app.device.DeviceControl;
import app.device.SpeedTestApi;
import app.device.SpeedTestHelper;
import app.device.SpeedTestManager2;
import app.device.StModuleHelper;
import app.netconfig.ApConnectBean;
import app.netconfig.NetconfigDefault;
import app.netconfig.WifiConfig;
import app.netconfig.WifiCredentials;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import org.json.JSONObject;

/**
 * ONU减速测试供外部调用的API<br>
 * 
 */
public final class SpeedTestOpenApi {

	/**
	 * 通过SpeedTestOpenApi调用Onu减速测试的模块需要这个对象定义
	 * 
	 */
	public static abstract class SpeedModuleProperty extends SuperModuleOpenApi.SuperModuleProperty {

	}

	/**
	 * 测速配置
	 * 
	 * 
	 */
	public static class NetSpeedTestConfigBean {
		/**
		 * 测速命令
		 */
		public String speedTestOrder = "";

		public NetSpeedTestConfigBean(String order) {
			speedTestOrder = order;
		}

		/**
		 * Wraps the given string unchanged as the test order, the same as calling the constructor.
		 * A null argument leaves the order null rather than the empty default.
		 */
		public static NetSpeedTestConfigBean getParamToNetST(String speedTestWebBean) {
			return new NetSpeedTestConfigBean(speedTestWebBean);
		}
	}

	/**
	 * 減速测试开始
	 */
	public static boolean startSpeedTest(NetSpeedTestConfigBean bean) throws Exception {
		// A non-null tester always takes precedence, and moduleProxy is used only when
		// SpeedTestHelper.tester is null; setNetWork, stopSpeedTest and the one-argument
		// transparentTransfer make the same choice.
		SpeedTestApi speedTester = SpeedTestHelper.tester;
		return speedTester != null ? speedTester.startTest(bean) :
										StModuleHelper.moduleProxy.startSpeedTest(bean);
	}

	public static void setCallback(UICallback uiCallback) {
		StModuleHelper.moduleProxy.setUiCallback(uiCallback);
	}

	/**
	 * 沟通方式初始化
	 * @param callback
	 */
	public static boolean initSpeedModule(UICallback callback) {
		return StModuleHelper.moduleProxy.connect(callback);
	}

	/**
	 * 配置网络
	 * @param net Netconfigurate
	 */
	public static boolean setNetWork(Netconfigurate net) throws Exception {
		SpeedTestApi speedTester = SpeedTestHelper.tester;
		return speedTester != null ? speedTester.applyConfig(net) :
										StModuleHelper.moduleProxy.configureNetwork(net);
	}

	/**
	 * 设置休眠时间
	 *
	 * @param Sleeptime int
	 */
	public static void setSleeepTime(int Sleeptime){
		StModuleHelper.moduleProxy.setLevel(Sleeptime);
	}

	/**
	 *  停止减速测试
	 */
	public static boolean stopSpeedTest() {
		SpeedTestApi speedTester = SpeedTestHelper.tester;
		// The result is the tester's isConnected() when a tester is set, otherwise
		// moduleProxy.isRunning().
		return speedTester != null ? speedTester.isConnected() : StModuleHelper.moduleProxy.isRunning();
	}

	/**
	 * * 透传協議
	 */
	public static boolean transparentTransfer(JSONObject jsonData) {
		SpeedTestApi speedTester = SpeedTestHelper.tester;
		return speedTester != null ? speedTester.parseResult(jsonData) : StModuleHelper.moduleProxy.sendJson(jsonData);
	}

	/**
	 * 透传協議，结果经回调返回
	 */
	public static boolean transparentTransfer(JSONObject jsonData, TransCallback callback) {
		// Unlike the one-argument overload, this ignores SpeedTestHelper.tester and always sends
		// through moduleProxy.
		return StModuleHelper.moduleProxy.sendJsonWithCallback(jsonData, callback);
	}

	/**
	 * 更新代理<br>
	 */
	public static void updateAgency(String agreement) {
		StModuleHelper.moduleProxy.sendText(agreement);
	}

	/**
	 * 更新代理<br>
	 */
	public static void updateAgency() {
		StModuleHelper.moduleProxy.start6();
	}

	/**
	 * 测速回调<br>
	 */
	public static abstract class UICallback {

		/**
		 * 測試回報 <br>
		 */
		public abstract void ReportTest(int mode, String fag);

		@Deprecated
		public abstract void speedModulePropertyReport(SpeedModuleProperty spModuleProperty);

		/**
		 * ONU关机汇报
		 */
		@Deprecated
		public abstract void powerOffReport();

 		/**
		 * ONU減速測試答復 <br>
		 */
		public abstract void speedTestResultReport(int status, SpeedTestResult result);

	}

	/**
	 * 获取减速测试结果对象
	 * 
	 */
	public static class SpeedTestResult {

		public SpeedTestResult() {

		}

		/**
		 * json的键为speedResult，值为String
		 */
		@SerializedName("speedResult")
		public String speedResult = "";

	}

	/**
	 * WiFi AP 连接参数
	 */
	public static Netconfigurate getParamToAp(String SSID, String Password, String Securitypolicy,
											  String Ip, String gateway, String mask) {
		return new ApConnectBean(SSID, Password, Securitypolicy, Ip, gateway, mask);
	}

	/**
	 * 静态IP参数
	 */
	public static Netconfigurate getParamToStaticIP(String SSID, String Password,
													   String Ip, String gateway)
			throws IllegalStateException {

		return new WifiConfig(SSID, Password, Ip, gateway);

	}

	/**
	 * PPPoE 拨号参数，请填写用户名和密码
	 * 
	 */
	public static Netconfigurate getParamToPPPoe(String username, String password)
			throws IllegalStateException {

		return new WifiCredentials(username, password);
	}

	/**
	 * DHCP 参数
	 * 
	 */
	public static Netconfigurate getParamToDHCP() {
		return new NetconfigDefault();
	}

	@Deprecated
	public static boolean destroySpeedModule() throws IOException {
		// Behaves as destroySpeedModule(int) called with id 0.
		return StModuleHelper.isModuleEnabled(0);
	}

	public static class Netconfigurate extends SuperModuleNetSetOpenApi.BaseNetconfigurate {

	}

	/**
	 * checkDeviceSpeedType tests NORMALQVERSION to decide whether to report GEQ.
	 */
	public enum VersionEnum {
		LEGACYVERSION, NORMALQVERSION,
	}

	/**
	 * IMEI获取
	 * 
	 * @return IMEI号
	 */
	public static String getIMEI() {
		return DeviceUtils.getImei();
	}

	/**
	 * 上传测速结果
	 */
	public static void upLoadSpeedTestResult() {
		StModuleHelper.moduleProxy.pause();
	}

	/**
	 * 模块被销毁
	 */
	public static boolean destroySpeedModule(int id) throws IOException {
		return StModuleHelper.isModuleEnabled(id);
	}

	/**
	 * 连接握手<br>
	 */
	public static void handConnect() {
		StModuleHelper.moduleProxy.release();
	}

	/**
	 * 初始化测速管理器并记录当前进程<br>
	 * 
	 * @param moduleId
	 * @throws IOException
	 */
	public static void InitSpeedManager(SuperModuleConst.ProcessEnum moduleId) throws IOException {
		// The proxy is replaced first and the process recorded after it, so the no-argument
		// InitSpeedManager can later rebuild the proxy for this same process.
		StModuleHelper.moduleProxy = SpeedTestManager2.getInstance(moduleId);
		SuperModuleConst.currentProcess = moduleId;
	}

	public static void InitEnvironment(EnvironmentEnum process) {
		process = EnvironmentEnum.APWIFI;
	}

	/**
	 * 模块销毁
	 */
	public static boolean destroySpeedManager() {
		return StModuleHelper.isModuleActive();
	}

	/**
	 * 查询区域与版本
	 */
	public static void askRegionAndVer() {
		// This goes through SpeedTestManager2.instance directly, not through moduleProxy.
		SpeedTestManager2.instance.resume();
	}

	/**
	 * 当前Onu速率类型
	 */
	public static DeviceSpeedType checkDeviceSpeedType() {
		DeviceSpeedType type = null;

		// GEQ wins whenever a NORMALQVERSION module is available, whatever the model. Otherwise
		// the model decides: a null model gives GE, the eight listed models give FE, and any other
		// model gives GE. For example, ST327V2 without that module gives FE.
		if (StModuleHelper.isLegacyModuleAvailable(VersionEnum.NORMALQVERSION)) {
			type = DeviceSpeedType.GEQ;
		} else {
			DeviceControl.Model model = DeviceControl.getInstance().model;
			if (model == null) {
				type = DeviceSpeedType.GE;
			} else {
				switch (model) {
					case ST306B:
					case ST307:
					case ST317:
					case ST327:
					case ST327A:
					case ST327V2:
					case ST327V3:
					case ST327V4:
						type = DeviceSpeedType.FE;
						break;
					default:
						type = DeviceSpeedType.GE;
						break;
				}
			}
		}
		return type;
	}

	public static boolean checkIfHaveQModule(VersionEnum versionEnum) {
		return StModuleHelper.isLegacyModuleAvailable(versionEnum);
	}

	public static void InitSpeedManager() throws IOException {
		// Rebuilding is refused with IllegalStateException while the recorded process is
		// OnuSpeedProcess; otherwise the proxy is rebuilt from whichever process was last
		// recorded.
		if (SuperModuleConst.currentProcess == SuperModuleConst.ProcessEnum.OnuSpeedProcess) {
			throw new IllegalStateException("模块未准备好！");
		}
		StModuleHelper.moduleProxy = SpeedTestManager2.getInstance(SuperModuleConst.currentProcess);
	}

	/**
	 * 透传协议回调初始化
	 * 
	 */
	public static abstract class TransCallback {
		public TransCallback() {

		}

		/**
		 * 回调測試結果<br>
		 * 
		 */
		public abstract void transReport(int statingCode, int cmd, String error, String result);
	}

	public enum DeviceSpeedType {
		FE, GEQ, GE,
	}

	/**
	 * 环境识别<br>
	 */
	public enum EnvironmentEnum {
		BT, APWIFI,
	}

}
