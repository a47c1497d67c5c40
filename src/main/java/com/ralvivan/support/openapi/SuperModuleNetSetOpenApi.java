/*
 * Static entry points for the module's network setup: Wi-Fi checks against the module's access
 * point, factories for DHCP, static IP, PPPoE and access-point configuration objects, and commands
 * to configure or query the module. When SuperModuleConst.currentProcess is SpeedTestAPBox, work
 * goes through SpeedTestManager2. Otherwise each call first stores
 * CallbackHolder.sharedCallback.getStatus() in ModuleHolder.statusListener, then either casts that
 * object to NetSetManager or writes an encoded ProtocolCommand over BluetoothChannel. Bluetooth
 * replies and errors reach the UI through the static NetSetManager.uiCallback, which each query
 * overwrites. Communication failures are reported as code 225, and the channel resources are then
 * recycled.
 */
package com.ralvivan.support.openapi;

import app.device.AppConfig;
import app.device.BluetoothChannel;
import app.device.CallbackHolder;
import app.device.ModuleHolder;
import app.device.NetSetManager;
import app.device.ProtocolCommand;
import app.device.SpeedTestManager2;
import app.device.WifiConnectionChecker;
import app.common.log.WifiConnector;
import app.netconfig.ApConnectBean;
import app.netconfig.NetconfigDefault;
import app.netconfig.WifiConfig;
import app.netconfig.WifiCredentials;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * 弱电模块网络相关接口类
 */
public class SuperModuleNetSetOpenApi {

	/**
	 * 断开在android系统内连接至弱电模块的无线AP
	 * 
	 * @param rootContext
	 *            用于执行android系统去断开连接至弱电模块的无线AP的相关的行为
	 * @return <li><code>true</code>表示android系统必不再连至弱电模块无线AP
	 *         <li><code>false</code>表示android系统或许没能实现即不再连至弱电模块无线AP
	 */
	public static boolean distroySuperModuleAp(Context rootContext) {
		WifiConnector.disconnect(rootContext, "ST116");
		// Success is judged by WifiConnectionChecker.ssid no longer being connected, not by the disconnect
		// call.
		return !WifiConnector.isConnected(rootContext, WifiConnectionChecker.ssid);
	}

	/**
	 * 连接至弱电模块的无线AP
	 * 
	 * @param rootContext
	 *            android上下文
	 */
	public static boolean connectSuperModuleAp(Context rootContext) {
		// The result comes only from WifiConnectionChecker.isConnectedToSsid for the given
		// context.
		return WifiConnectionChecker.isConnectedToSsid(rootContext);
	}

	/**
	 * 判断当前android系统设备的WIFI连接AP是否为弱电模块的无线AP
	 * 
	 * @param rootContext
	 *            用于检查当前WIFI连接的android上下文
	 * @return <li><code>true</code>表示当前连接的AP为{@link #getModuleApSsid()}的结果
	 *         <li><code>false</code>表示当前连接的AP不为{@link #getModuleApSsid()}的结果
	 */
	public static boolean isConnectedAssignAp(Context rootContext) {
		// Compares against the same SSID that getModuleApSsid returns.
		return WifiConnector.isConnected(rootContext, WifiConnectionChecker.ssid);
	}

	/**
	 * Empty base type. The getParamTo* factories return its subclasses, and setNetWork hands them
	 * to the active manager.
	 */
	public static abstract class BaseNetconfigurate {
	}

	/**
	 * 设置弱电模块的网络
	 * 
	 * @param netconfigurate
	 *            网络配置参数
	 * @param callback
	 *            配置过程信息返回接口
	 * @return <li><code>true</code>表示设置过程未遇异常
	 *         <li><code>false</code>设置过程遇到异常
	 */
	public static boolean setNetWork(BaseNetconfigurate netconfigurate,
			NetResultInfoUiCallback callback) {
		SuperModuleConst.ProcessEnum currentProcess = SuperModuleConst.currentProcess;
		SuperModuleConst.ProcessEnum apBoxProcess = SuperModuleConst.ProcessEnum.SpeedTestAPBox;
		boolean result;
		// Only the SpeedTestAPBox process goes through its SpeedTestManager2; every other process
		// uses the module's NetSetManager.
		if (currentProcess == apBoxProcess) {
			SpeedTestManager2 manager = null;
			try {
				// If the manager cannot be obtained, setNetWork returns false without sending any
				// configuration.
				manager = SpeedTestManager2.getInstance(apBoxProcess);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			result = manager.configureNetworkWithCallback(netconfigurate, callback);
		} else {
			// Stores the module host's status module in ModuleHolder, then casts it. A module that is
			// not a NetSetManager throws ClassCastException.
			NetSetManager manager = (NetSetManager) (ModuleHolder.statusListener = CallbackHolder.sharedCallback.getStatus());
			// The return value comes from the manager's setNetworkConfig; the callback receives
			// progress along the way.
			result = manager.setNetworkConfig(netconfigurate, callback);
		}
		return result;
	}

	/**
	 * 获取弱电模块网络定义接口类的实例,此类作用为DHCP
	 */
	public static BaseNetconfigurate getParamToDHCP() {
		// Returns a new default instance on each call.
		return new NetconfigDefault();
	}

	/**
	 * 获取弱电模块网络定义接口类的实例,此类作用为静态IP
	 * 
	 * @param ip
	 *            弱电模块网络接口类IP地址
	 * @param netmask
	 *            子网掩码
	 * @param gateway
	 *            默认路由
	 * @throws IllegalStateException
	 */
	public static BaseNetconfigurate getParamToStaticIP(String ip,
			String netmask, String gateway, String DNS)
			throws IllegalStateException {
		// The constructor receives ip, gateway, netmask, DNS, which differs from this method's ip,
		// netmask, gateway order. Keep the two orders in step when changing either.
		return new WifiConfig(ip, gateway, netmask, DNS);
	}

	/**
	 * 获取弱电模块网络定义接口类的实例,此类作用为PPPoE
	 * 
	 * @param account
	 * @param password
	 * @throws IllegalStateException
	 */
	public static BaseNetconfigurate getParamToPPPoe(String account,
			String password) throws IllegalStateException {
		return new WifiCredentials(account, password);
	}

	/**
	 * 获取弱电模块网络定义接口类的实例,此类作用为作弱电模块无线AP信息
	 * 
	 * @param essid
	 * @param password
	 * @param security
	 * @param frequency
	 * @param mac
	 * @param channel
	 */
	public static BaseNetconfigurate getParamToAp(String essid,
			String password, String security, String frequency, String mac,
			String channel) {
		// All six values are passed in the same order as this method's parameters.
		return new ApConnectBean(essid, password, security, frequency, mac,
				channel);
	}

	/**
	 * 请求弱电模块打开无线
	 * 
	 * @throws InterruptedException
	 */
	public static boolean openModuleAp() throws InterruptedException {
		// Uses the same cast as setNetWork, so a status module that is not a NetSetManager throws
		// ClassCastException.
		NetSetManager manager = (NetSetManager) (ModuleHolder.statusListener = CallbackHolder.sharedCallback.getStatus());
		return manager.openAp();
	}

	/**
	 * 请求弱电模块关闭无线
	 * 
	 * @throws InterruptedException
	 */
	public static boolean closeModuleAp() throws InterruptedException {
		NetSetManager manager = (NetSetManager) (ModuleHolder.statusListener = CallbackHolder.sharedCallback.getStatus());
		return manager.closeAp();
	}

	/** 请求弱电模块关闭5G网络 */
	public static void closeModule5G() {
		// Uses writeOnly with an empty payload and no timeout. An IOException is only printed, and
		// the caller gets no result.
		ModuleHolder.statusListener = CallbackHolder.sharedCallback.getStatus();
		try {
			BluetoothChannel.writeOnly(ProtocolCommand.Close5G.encode(new byte[0]));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取弱电模块内部设置的无线AP名字
	 */
	public static String getModuleApSsid() {

		// Returns the static field itself, so the result follows any change to
		// WifiConnectionChecker.ssid.
		return WifiConnectionChecker.ssid;
	}

	/**
	 * 若系统连接至弱电模块无线AP,可获取弱电模块无线AP的信息
	 */
	public static void scanRemoteApInfo(NetResultInfoUiCallback callback) {
		// On this path the callback is only registered with the manager. If the manager is
		// unavailable, code 225 is reported through the given callback and nothing is sent.
		if (SuperModuleConst.currentProcess == SuperModuleConst.ProcessEnum.SpeedTestAPBox) {
			SpeedTestManager2 manager = null;
			try {
				manager = SpeedTestManager2.getInstance(SuperModuleConst.currentProcess);
			} catch (IOException e) {
				e.printStackTrace();
				callback.reportState(225, "\u901a\u8baf\u5f02\u5e38");
				return;
			}
			manager.setNetResultCallback(callback);
		} else {
			ModuleHolder.statusListener = CallbackHolder.sharedCallback.getStatus();
			// Stored before the write so that the error branches below report through this
			// callback. It replaces any callback registered earlier.
			NetSetManager.uiCallback = callback;
			byte[] command = ProtocolCommand.ScanRemoteAp.encode(new byte[] { 0 });
			try {
				// Waits up to 80000 ms. On an IOException or a timeout, the stored callback gets
				// code 225 and the channel resources are recycled.
				BluetoothChannel.write(command, 80000L);
				String message = "\u5f53\u524d\u547d\u4ee4\u5b57--->" + (int) command[7];
				boolean debug = AppConfig.debugEnabled;
			} catch (IOException e) {
				e.printStackTrace();
				NetSetManager.uiCallback.reportState(225, "\u901a\u8baf\u5f02\u5e38");
				BluetoothChannel.recycleResource();
			} catch (TimeoutException e) {
				e.printStackTrace();
				NetSetManager.uiCallback.reportState(225, "\u901a\u8baf\u8d85\u65f6");
				BluetoothChannel.recycleResource();
			}
		}
	}

	/**
	 * 弱电模块若是wifi模块则获取当前弱电模块连接的AP信息
	 */
	public static void getConnectedRemoteApDetail(
			NetResultInfoUiCallback callback) {
		// This query has no SpeedTestAPBox branch and always goes over Bluetooth.
		ModuleHolder.statusListener = CallbackHolder.sharedCallback.getStatus();
		NetSetManager.uiCallback = callback;
		byte[] command = ProtocolCommand.GetRemoteApConnectDetail.encode(new byte[] { 0 });
		try {
			// Uses a shorter 5000 ms timeout; failures are handled as in scanRemoteApInfo.
			BluetoothChannel.write(command, 5000L);
			String message = "\u5f53\u524d\u547d\u4ee4\u5b57--->" + (int) command[7];
			boolean debug = AppConfig.debugEnabled;
		} catch (IOException e) {
			e.printStackTrace();
			NetSetManager.uiCallback.reportState(225, "\u901a\u8baf\u5f02\u5e38");
			BluetoothChannel.recycleResource();
		} catch (TimeoutException e) {
			e.printStackTrace();
			NetSetManager.uiCallback.reportState(225, "\u901a\u8baf\u8d85\u65f6");
			BluetoothChannel.recycleResource();
		}
	}

	/**
	 * Routes like scanRemoteApInfo. The SpeedTestAPBox path asks the manager for the state, and
	 * the Bluetooth path waits up to 40000 ms.
	 */
	public static void getRemoteApConnectState(NetResultInfoUiCallback callback) {
		if (SuperModuleConst.currentProcess == SuperModuleConst.ProcessEnum.SpeedTestAPBox) {
			SpeedTestManager2 manager = null;
			try {
				manager = SpeedTestManager2.getInstance(SuperModuleConst.currentProcess);
			} catch (IOException e) {
				e.printStackTrace();
				callback.reportState(225, "\u901a\u8baf\u5f02\u5e38");
				return;
			}
			manager.getRemoteApConnectState(callback);
		} else {
			ModuleHolder.statusListener = CallbackHolder.sharedCallback.getStatus();
			NetSetManager.uiCallback = callback;
			byte[] command = ProtocolCommand.GetRemoteApConnectState.encode(new byte[] { 0 });
			try {
				BluetoothChannel.write(command, 40000L);
				String message = "\u5f53\u524d\u547d\u4ee4\u5b57--->" + (int) command[7];
				boolean debug = AppConfig.debugEnabled;
			} catch (IOException e) {
				e.printStackTrace();
				NetSetManager.uiCallback.reportState(225, "\u901a\u8baf\u5f02\u5e38");
				BluetoothChannel.recycleResource();
			} catch (TimeoutException e) {
				e.printStackTrace();
				NetSetManager.uiCallback.reportState(225, "\u901a\u8baf\u8d85\u65f6");
				BluetoothChannel.recycleResource();
			}
		}
	}

	/**
	 * Receives an integer code and a message. In this class, code 225 marks communication errors
	 * and timeouts.
	 */
	public static abstract class NetResultInfoUiCallback {

		public abstract void reportState(int FLAG, final String FLAG_MSG);

	}
}
