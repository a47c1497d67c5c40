/*
 * Starts and stops packet capture on the device over the Bluetooth channel. init fetches the
 * TcpDumpManager from the shared callback and executes it. startTcpDump clears that manager's
 * static pending packet list, installs the callback in its static field and sends a start command
 * carrying a one-byte mode. stopTcpDump sends an empty stop command without waiting for a reply.
 */
package com.ralvivan.support.openapi;

import app.device.ProtocolCommand;
import app.device.CallbackHolder;
import app.device.BluetoothChannel;
import app.device.TcpDumpManager;

import java.io.IOException;

public class GigaMTcpDumpApi
{

	/**
	 * tcpdump结果回调函数
	 * 
	 */
	public static abstract class TcpDumpCallBack
	{
		public TcpDumpCallBack()
		{

		}

		public abstract void resultRve(int state, int result, String fileName);

	}

	// ///////////////////////////////////////Tcpdump相关状态//////////////////////////////////////////
	/**
	 * 关闭状态：正常
	 * 
	 * @see TcpDumpCallBack#resultRve
	 */
	public static final int STATE_TCPDUMP_CLOSE_NOMAL = 0;
	/**
	 * 关闭状态：异常
	 * 
	 * @see TcpDumpCallBack#resultRve
	 */
	public static final int STATE_TCPDUMP_CLOSE_ABNOMAL = 1;
	/**
	 * 启动状态
	 */
	public static final int STATE_TCPDUMP_START = 0x11;
	/**
	 * 关闭状态
	 */
	public static final int STATE_TCPDUMP_CLOSE = 0x22;

	// Tcpdump，开始监控或者不监控
	public static enum DumpType
	{
		monitor, disMonitor;
	}

	/**
	 * 初始化，获取并启动TcpDumpManager实例
	 */
	public static void init()
	{
		// GigaM中获取TcpDumpManager实例
		TcpDumpManager profile = (TcpDumpManager) CallbackHolder.sharedCallback.getSpeedResult();
		profile.execute();
	}

	/**
	 * 
	 * @param type
	 *            :是否监听
	 * @param callBack
	 *            :TcpDumpCallBack对象
	 */
	public static void startTcpDump(DumpType type, TcpDumpCallBack callBack)
	{
		// Drops packets queued by an earlier capture before the new callback is installed.
		TcpDumpManager.pendingPackets.clear();
		TcpDumpManager.callback = callBack;
		ProtocolCommand startCommand = ProtocolCommand.StartTcpDump;
		int mode;
		// Only monitor selects mode 1; disMonitor and a null type both send 0.
		if (type == DumpType.monitor)
		{
			mode = 1;
		}
		else
		{
			DumpType disMonitor = DumpType.disMonitor;
			mode = 0;
		}
		// The payload is exactly one byte, e.g. monitor encodes {0x01}.
		byte[] command = startCommand.encode(new byte[] { (byte) mode });
		try
		{
			// The receive thread waits up to 30000 ms for the start reply, three times the ping wait.
			BluetoothChannel.startReceiveThread(30000L); BluetoothChannel.flushConnection(); BluetoothChannel.writeOnly(command);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 用途：停止Tcpdump
	 */
	public static void stopTcpDump()
	{
		byte[] command = ProtocolCommand.StopTcpDump.encode(new byte[0]);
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
