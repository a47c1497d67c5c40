/*
 * Static network controls for the device: the eth0 MAC address and byte counters, PPPoE state,
 * account and addresses, LAN speed, static IP, DHCP and PPPoE dialing, and turning the network
 * card on or off. Most methods refresh the shared oper field and then act through
 * DeviceControl.driver, or they run busybox and parse its text output. Static IP, DHCP and dialing
 * run on new threads and report through an IHandlerLikeNotify callback, so those calls return
 * before the work ends.
 */
package com.ralvivan.support.openapi;

import app.common.log.LogUtils2;
import app.common.log.ShellCommand;
import app.common.log.SystemProp;
import app.device.CommandRunner;
import app.device.DeviceControl;
import app.device.DevicePlatform;
import app.device.DhcpWaitThread;
import app.device.NetConfigThread;
import app.device.NetworkManager;
import app.device.PppoeDialThread;
import app.device.PppoeDialer;
import app.device.ProtocolException;

import android.util.Log;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public final class StNetMnger
{
	/**
	 * Codes passed to setSpeed, from 1 (1000M full duplex) to 6 (10M half duplex); the chosen
	 * number is written to the platform's speed file as decimal text.
	 */
	public static final int SPEED_1000_FULL_DUPLEX = 1;

	public static final int SPEED_1000_HALF_DUPLEX = 2;

	public static final int SPEED_100_FULL_DUPLEX = 3;

	public static final int SPEED_100_HALF_DUPLEX = 4;

	public static final int SPEED_10_FULL_DUPLEX = 5;

	public static final int SPEED_10_HALF_DUPLEX = 6;

	/**
	 * Most static methods overwrite this with DeviceControl.getInstance() before use, so it holds
	 * whatever the latest lookup returned.
	 */
	private static DeviceControl oper;

	private StNetMnger()
	{
		oper = DeviceControl.getInstance();

		if (oper == null)
		{
			Log.w("StNetManager", "setSpeed: 不能识别的平台");
		}
	}

	public static String getNetcardMAC()
	{
		String rslt = "";
		String mac = "";

		// Returns the trimmed text after "HWaddr" on the first line that contains it. It returns
		// an empty string when the command prints nothing or no line has that marker.
		List<String> output = ShellCommand.execShell("busybox ifconfig eth0");

		if (output.size() > 0)
		{
			for (String line : output)
			{
				String[] srr = line.split("HWaddr");
				if (srr.length > 1)
				{
					mac = srr[1].trim();
					rslt = mac;
					return rslt;
				}
			}
		}
		else
		{
			rslt = "";
			return rslt;
		}
		return rslt;

	}

	/**
	 * 获取网络接口(eth0/ppp0)的当前流量
	 *
	 * @return 流量信息
	 */
	public static NetworkNodeTraffic getNetworkNodeCurrentTraffic(NetworkNode iNetworkNode)
	{
		NetworkNodeTraffic rslt = null;
		oper = DeviceControl.getInstance();

		if (iNetworkNode == null)
			throw new IllegalArgumentException("node can't be null");

		final String lpn = iNetworkNode.name();
		long[] lv;

		final List<String> lts;
		final List<String> ltt;

		// Debug output is off while the two commands run. Each command picks a field from the
		// interface's counter line: field 2 is the RX "bytes:NNN" and field 6 is the TX one. tr -d
		// then removes the letters b, y, t, e, s and the colon, so "bytes:12345" becomes "12345".
		ShellCommand.setDebug(false);
		//获得RX bytes
		lts = ShellCommand.execShell("busybox ifconfig -a " + lpn
											 + "|busybox grep 'RX bytes'|busybox awk '{print $2}'|busybox tr -d 'bytes:'");
		//获得TX bytes
		ltt = ShellCommand.execShell("busybox ifconfig -a " + lpn
											 + "|busybox grep 'RX bytes'|busybox awk '{print $6}'|busybox tr -d 'bytes:'");

		//关闭Debug输出
		ShellCommand.clearDebug();

		// No output, output containing "error", or text that does not parse as a long is all
		// treated as the link being down and yields null, so callers must handle a null return.
		if (lts.size() == 0 || ltt.size() == 0)
		{
			lv = null;
		}
		else
		{
			final String lts1 = lts.get(0).trim();
			final String ltt1 = ltt.get(0).trim();
			final boolean containsError = lts1.contains("error") || ltt1.contains("error");

			if (containsError)
			{
				LogUtils2.logVerbose("网络检测", "检测到PPPOE 未 连接");
				lv = null;
			}
			else
			{
				try
				{
					lv = new long[]{
                            Long.valueOf(lts1), Long.valueOf(ltt1)};
					LogUtils2.logVerbose("网络检测", "检测到PPPOE 已 连接");
				}
				catch (NumberFormatException e)
				{
					LogUtils2.logVerbose("网络检测", "检测到PPPOE 未 连接");
					lv = null;
				}
			}
		}

		if (lv != null)
		{
			rslt = new NetworkNodeTraffic(lv[0], lv[1]);
		}
		return rslt;
	}

	/**
	 * 获取ppp接口的当前流量
	 *
	 * @return 流量信息
	 */
	@Deprecated
	public static PPPoETraffic getPPPoECurrentTraffic()
	{
		PPPoETraffic rslt_;
		oper = DeviceControl.getInstance();

		final long[] lv;
		final String[] lls;

		ShellCommand.setDebug(false);
		lls = CommandRunner
			.readFile("/proc/net/dev").split(System
										  .getProperty("line.separator", "\r\n"));

		//关闭Debug输出
		ShellCommand.clearDebug();

		if (lls.length == 0)
		{
			lv = null;
		}
		else
		{
			boolean connected = false;
			long[] temp = null;
			for (String line0 : lls)
			{
				if (line0.contains("ppp"))
				{

					// Uses the first line that mentions ppp. After the colon, field 0 is received
					// bytes and field 8 is transmitted bytes, because /proc/net/dev lists eight
					// receive columns before the transmit ones. A line with missing fields or
					// non-numeric values throws here.
					final String[] strss = line0.split(":")[1].trim()
							.replaceAll("\\s+", " ").//去除首尾空格,
							//并且将多个连续的空格替换成1个
							split(" ");

					LogUtils2.logVerbose("网络检测", "检测到PPPOE 已 连接");

					temp = new long[]{
                            Long.valueOf(strss[0]), Long.valueOf(strss[8])};
					connected = true;
					break;
				}
			}
			if (!connected)
			{
				LogUtils2.logVerbose("网络检测", "检测到PPPOE 未 连接");
			}
			lv = temp;

		}

		if (lv != null)
		{
			rslt_ = new PPPoETraffic(lv[0], lv[1]);
		}
		else
		{

			rslt_ = null;
		}
		return rslt_;
	}

	/**
	 * 获取最近一次当前有效的PPPoE账号与密码
	 *
	 * @return 账号与密码
	 */
	public static PPPoEAccount getPPPoELatestAccount()
	{
		oper = DeviceControl.getInstance();
		// The user name is element 0 and the password is element 1 of the driver's list; a null
		// list gives null.
		String[] ls = DeviceControl.driver.getSerialPortList();
		if (ls != null)
			return new PPPoEAccount(ls[0], ls[1]);
		else
			return null;

	}

	/**
	 * 获取拨号配置信息,在连接成功后调用此方法
	 *
	 * @return 拨号配置信息
	 */
	public static StNetCfgInfo getPPPoEProp()
	{
		StNetCfgInfo info = new StNetCfgInfo();
		String str = "net.ppp0.";

		DeviceControl.getInstance();
		// Fields are filled from the net.ppp0.* system properties only when the link state is 1;
		// otherwise the object is returned as constructed. The netmask is fixed rather than read.
		if (DeviceControl.driver.getLinkState() == 1)
		{
			info.setIP(SystemProp.getSysProp(
				str + "local-ip"));
			info.setGateway(SystemProp.getSysProp(
				str + "remote-ip"));
			info.setDNS1(SystemProp.getSysProp(
				str + "dns1"));
			info.setDNS2(SystemProp.getSysProp(
				str + "dns2"));
			info.setNetmask("255.255.255.0");
		}

		return info;
	}

	/**
	 * 获取拨号状态
	 */
	public static int getPPPoEState()
	{
		oper = DeviceControl.getInstance();
		return DeviceControl.driver.getLinkState();
	}

	/**
	 * @param speed 速度类型(1000M全双工 , 1000M半双工 , 100M全双工 , 100M半双工 , 10M全双工 , 10M半双工)
	 */
	public static void setSpeed(int speed)
	{
		oper = DeviceControl.getInstance();

		if (oper == null)
		{
			Log.w("StNetManager", "setSpeed: 不能识别的平台");
			return;
		}
		// A missing driver throws, while a missing speed file only logs a warning. For example,
		// setSpeed(SPEED_100_FULL_DUPLEX) writes "3" to that file.
		DevicePlatform platform = DeviceControl.driver;
		if (platform == null)
			throw new IllegalStateException();
		File file = platform.getSerialPortFile();
		if (file.exists())
		{
			CommandRunner.writeFile(
				String.valueOf(speed), file.getAbsolutePath());

		}
		else
		{
			Log.w("StNetManager",
				  "setSpeed: 当前系统<" + oper.model.name() + ">不支持配置");
		}

	}

	/**
	 * 静态设置IP
	 *
	 * @param cfg_info  IP配置信息
	 * @param callback  外部回调
	 */
	public static void setStaticIP(final StNetCfgInfo cfg_info,
								   final IHandlerLikeNotify callback)
	{
		new NetConfigThread(cfg_info, callback).start();
	}

	/**
	 * 开启DHCP
	 *
	 * @param callback
	 * 		外部回调
	 */
	public static boolean startDHCP(IHandlerLikeNotify callback)
	{
		// Always returns true once the thread is started, whether or not an address is obtained.
		new DhcpWaitThread(callback).start();
		return true;
	}

	/**
	 * 开启PPPoE拨号，
	 *
	 * @param userName
	 * 		用户名
	 * @param userPssword
	 * 		密码
	 * @param callback
	 * 		外部回调
	 */
	public static void startPPPoEDial(
		final String userName,
		final String userPssword,
		IHandlerLikeNotify callback)
	{
		DeviceControl.getInstance();
		int ll = DeviceControl.driver.getLinkState();
		// Link states 1 and 2 skip dialing and only send code 162 to the callback, if one is
		// given; any other state starts a new dial thread.
		if (ll == 2 || ll == 1)
		{
			if (callback != null)
			{
				callback.onNotify(162,
								  0, 0, null);
			}
		}
		else
		{
			new PppoeDialThread(userName,
								userPssword,
								callback).start();
		}

	}

	/**
	 * 停止拨号连接（释放连接）
	 */
	public static boolean stopPPPoEDial()
	{
		// Holds the PppoeDialer class lock while stopping, so it excludes any other code
		// synchronized on that class; it always returns true.
		synchronized (PppoeDialer.class)
		{
			DeviceControl.getInstance();
			DeviceControl.driver.stopTest();
		}
		return true;
	}

	/**
	 * 打开网卡
	 */
	public static void enableNcard()
	{
		try
		{
			NetworkManager.startNetwork();
		}
		catch (ProtocolException e)
		{
			// The exception is only printed, so callers cannot tell that starting the network
			// failed.
			e.printStackTrace();
		}

	}

	/**
	 * 关闭网卡
	 */
	public static void disableNcard()
	{
		NetworkManager.stopNetwork();
	}

	/**
	 * 获取网线的IP配置信息
	 *
	 * @return 网线的IP配置信息
	 */
	public static StNetCfgInfo getNCardProp()
	{
		StNetCfgInfo info = new StNetCfgInfo();
		// On failure every field is reset to an empty string, so callers get blanks rather than
		// partly filled values.
		if (!CommandRunner.getLanportProp(info))
		{
			info.setIP("");
			info.setNetmask("");
			info.setGateway("");
			info.setDNS1("");
			info.setDNS2("");
		}
		return info;
	}

	/**
	 * 获取网卡的状态:是否处于ON
	 *
	 */
	public static boolean getNCardState()
	{
		oper = DeviceControl.getInstance();
		return oper.isDialing();
	}

	/**
	 * Constant names are used verbatim as interface names in the ifconfig command.
	 */
	public enum NetworkNode
	{
		eth0, ppp0
	}

	/**
	 * Immutable RX and TX byte counts read from ifconfig at one moment.
	 */
	public static final class NetworkNodeTraffic
	{

		@Override
		public String toString()
		{
			return "NetworkNodeTraffic{" +
					"rx=" + rx +
					", tx=" + tx +
					'}';
		}

		private NetworkNodeTraffic(long iRx, long iTx)
		{
			rx = iRx;
			tx = iTx;
		}

		public long getRxByByte()
		{
			return rx;
		}

		public long getTxByByte()
		{
			return tx;
		}

		private final long rx;
		private final long tx;

	}

	@Deprecated
	public static final class PPPoETraffic
	{

		private PPPoETraffic(long iRx, long iTx)
		{
			rx = iRx;
			tx = iTx;
		}

		public long getRxByByte()
		{
			return rx;
		}

		public long getTxByByte()
		{
			return tx;
		}

		private final long rx;
		private final long tx;

	}

	public static final class PPPoEAccount
	{
		private final String userName;
		private final String password;

		private PPPoEAccount(String iUserName, String iPassword)
		{
			userName = iUserName;
			password = iPassword;
		}

		public String getPassWord()
		{
			return password;
		}

		public String getUserName()
		{
			return userName;
		}

	}


	@Retention(RetentionPolicy.SOURCE)
	public @interface LanSpeed
	{

	}
}
