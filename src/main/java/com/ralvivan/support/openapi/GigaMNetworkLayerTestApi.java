/*
 * Sends network diagnostics to a device over the Bluetooth channel: ping, traceroute, ifconfig and
 * route requests, plus stop commands for ping and traceroute. Each start method rejects null
 * arguments and stores the caller's callback in the static NetLayerTester.resultCallback. It then
 * builds a JSON payload from the bean, frames it with a ProtocolCommand encoder and writes it, and
 * results come back only through that callback. Ping starts a receive thread and writes without
 * waiting, while traceroute, ifconfig and route block in a timed write. init fetches and executes
 * the NetLayerTester instance.
 */
package com.ralvivan.support.openapi;

import app.device.ProfileHolder;
import app.device.CommandRunner;
import app.device.ProtocolCommand;
import app.device.CallbackHolder;
import app.device.BluetoothChannel;
import app.device.NetLayerTester;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class GigaMNetworkLayerTestApi
{

	/**
	 * Input holder shared by the four start methods, each of which reads only its own fields, so
	 * startIfconfig uses only ifconfigparam and startRoute only routeparam. For startTracert,
	 * overtime must parse as a decimal integer.
	 */
	static public class NetworkLayerTestParamBean implements Serializable
	{
		/**
		 * 用途：Ping与Tracert的目标地址
		 * 
		 * 参数：String
		 */
		public String ipAddr;
		/**
		 * 用途：Ping命令的pingTime参数
		 * 
		 * 参数: String
		 */
		public String pingTime;
		/**
		 * 用途：ping包的长度
		 * 
		 * 参数：int
		 */
		public int pingPackageLen;
		/**
		 * 用途：Tracert的超时设定
		 * 
		 * 参数：String
		 */
		public String overtime;
		
		/**
		 * 用途：ifconfig的参数设置
		 * 
		 * 参数：String
		 */
		public String ifconfigparam;
		
		/**
		 * 用途：route的参数设置
		 * 
		 * 参数：String
		 */
		public String routeparam;
	}

	/**
	 * The start methods store this receiver in one static field, so each new start replaces the
	 * receiver of any request still in progress.
	 */
	public static abstract class NetLayerTestResultCallBack
	{
		public abstract void pingResultRve(int state,String value);
		public abstract void tracertResultRve(int state,String value);
		public abstract void ifconfigResultRve(int state,String result);
		public abstract void routeResultRve(int state,String result);
		public abstract void stateReport(int stage, String value);
	}

	/**
	 * 初始化，获取并启动NetLayerTester实例
	 */
	public static void init()
	{
		//GigaM中获取NetLayerTester实例
		NetLayerTester profile = (NetLayerTester) (ProfileHolder.profile = CallbackHolder.sharedCallback.getDetail());
		// ProfileHolder.profile is assigned before the cast, so a detail of another type is still
		// stored there and then throws ClassCastException before execute runs.
		profile.execute();
	}
	
	public static void recycleResouce() {
		BluetoothChannel.releaseLocked();
	}

	
	/**
	 * 方法用途：发送Ping命令,结果通过回调返回
	 * 
	 * @param netParam
	 *            ：NetworkLayerTestParamBean对象。
	 * 			   netParam.ipAddr:目标地址
	 * 			   netParam.pingTime：pingTime参数
	 * 			   netParam.pingPackageLen：数字（长度）
	 * @param callBack
	 *            ：NetworkLayerTestResultCallBack对象，结果回调函数。
	 */
	public static void startPing(NetworkLayerTestParamBean netParam,
			NetLayerTestResultCallBack callBack)
	{
		// A null argument throws before the stored callback changes.
		if (netParam == null || callBack == null)
		{
			throw new IllegalArgumentException();
		}
		NetLayerTester.resultCallback = callBack;
		new JSONObject();
		JSONObject param = new JSONObject();
		try
		{
			// Keys the ping command expects; pingByte goes in as a number while the other two stay
			// strings.
			param.put("pingAddress", netParam.ipAddr);
			param.put("pingTime", netParam.pingTime);
			param.put("pingByte", netParam.pingPackageLen);
			// Banan113BT进程下参数需包在"param"中
			if (SuperModuleConst.currentProcess == SuperModuleConst.ProcessEnum.Banan113BTProgress)
			{
				// Under the Banan113BT process the payload gets one more level, e.g.
				// {"pingAddress":...} becomes {"param":{"pingAddress":...}}.
				JSONObject wrapper = new JSONObject();
				wrapper.put("param", param);
				param = wrapper;
			}
		}
		catch (JSONException e)
		{
		}
		byte[] command = ProtocolCommand.PingOrde.encode(CommandRunner.toBytes(param.toString()));
		// The write does not wait for a reply, so this method returns at once and results arrive
		// only through the callback; an IOException is printed and the callback is not told.
		try
		{
			// The receive thread waits up to 10000 ms for the reply.
			BluetoothChannel.startReceiveThread(10000L); BluetoothChannel.flushConnection(); BluetoothChannel.writeOnly(command);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 方法用途：发送Tracert命令,结果通过回调返回
	 * 
	 * @param netParam
	 *            ：NetworkLayerTestParamBean对象
	 * 			   netParam.ipAddr：地址
	 * 			   netParam.overtime：超时时间限制
	 * @param callBack
	 *            ：NetworkLayerTestResultCallBack对象
	 */
	public static void startTracert(NetworkLayerTestParamBean netParam,
			NetLayerTestResultCallBack callBack)
	{
		if (netParam == null || callBack == null)
		{
			throw new IllegalArgumentException();
		}
		NetLayerTester.resultCallback = callBack;
		JSONObject param = new JSONObject();
		new JSONObject();
		try
		{
			param.put("ipaddr", netParam.ipAddr);
			param.put("overtime", netParam.overtime);
			// Banan113BT进程下参数需包在"param"中
			if (SuperModuleConst.currentProcess == SuperModuleConst.ProcessEnum.Banan113BTProgress)
			{
				JSONObject wrapper = new JSONObject();
				wrapper.put("param", param);
				param = wrapper;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		byte[] command = ProtocolCommand.Tracert.encode(CommandRunner.toBytes(param.toString()));
		// Blocks for the computed time, e.g. overtime "2" gives 2 * 255 * 1000 = 510000 ms; a null
		// or non-numeric overtime throws NumberFormatException, which is not caught here.
		try
		{
			// 超时时间为overtime秒的255倍
			BluetoothChannel.write(command, Integer.parseInt(netParam.overtime) * 255 * 1000);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (TimeoutException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 方法用途：发送ifconfig命令,结果通过回调返回
	 * 
	 * @param netParam
	 *            ：NetworkLayerTestParamBean对象
	 * 			   netParam.ifconfigparam：命令参数
	 * @param callBack
	 *            ：NetworkLayerTestResultCallBack对象
	 */
	public static void startIfconfig(NetworkLayerTestParamBean netParam,
			NetLayerTestResultCallBack callBack)
	{
		if (netParam == null || callBack == null)
		{
			throw new IllegalArgumentException();
		}
		NetLayerTester.resultCallback = callBack;
		JSONObject param = new JSONObject();
		try
		{
			param.put("ifconfigparam", netParam.ifconfigparam);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		byte[] command = ProtocolCommand.Ifconfig.encode(CommandRunner.toBytes(param.toString()));
		try
		{
			// Waits up to 7 seconds; a timeout is swallowed, so the caller gets no sign of it.
			BluetoothChannel.write(command, 7000L);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (TimeoutException e)
		{
			// 超时不做处理
		}
	}
	
	/**
	 * 方法用途：发送route命令,结果通过回调返回
	 * 
	 * @param netParam
	 *            ：NetworkLayerTestParamBean对象
	 * 			   netParam.routeparam：命令参数
	 * @param callBack
	 *            ：NetworkLayerTestResultCallBack对象
	 */
	public static void startRoute(NetworkLayerTestParamBean netParam,
			NetLayerTestResultCallBack callBack)
	{
		if (netParam == null || callBack == null)
		{
			throw new IllegalArgumentException();
		}
		NetLayerTester.resultCallback = callBack;
		JSONObject param = new JSONObject();
		try
		{
			param.put("routeparam", netParam.routeparam);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		byte[] command = ProtocolCommand.Route.encode(CommandRunner.toBytes(param.toString()));
		try
		{
			// Waits up to 5 seconds, shorter than ifconfig's 7; both exceptions are only printed.
			BluetoothChannel.write(command, 5000L);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (TimeoutException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 用途：停止Ping
	 */
	public static void stopPing()
	{
		// The stop command carries an empty payload, is written without waiting and leaves the
		// stored callback unchanged.
		byte[] command = ProtocolCommand.StopPing.encode(new byte[0]);
		try
		{
			BluetoothChannel.writeOnly(command);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 用途：停止Tracert
	 */
	public static void stopTracert()
	{
		byte[] command = ProtocolCommand.StopTracert.encode(new byte[0]);
		try
		{
			BluetoothChannel.writeOnly(command);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

}
