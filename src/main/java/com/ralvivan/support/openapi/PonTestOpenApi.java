/*
 * Controls the optical power test through one OpticalPowerTest instance that init creates, starts
 * and stores in the static ponTestOpenApiHelper. startOpticalPowerTest hands the wavelength and
 * callback to that instance, and ceilPonValue writes its flag string into it. stopOpticalPowerTest
 * marks the instance cancelled and sends a stop order over the Bluetooth channel. Before init,
 * each call does nothing, and the start and stop methods return false.
 */
package com.ralvivan.support.openapi;

import app.device.ProtocolCommand;
import app.device.OpticalPowerTest;
import app.device.AppConfig;
import app.device.BluetoothChannel;
import app.device.MessageBase;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class PonTestOpenApi
{

	/**
	 * PON结果回调函数，当读取到新的检测数据后，将其通过回调函数传递给UI，UI的操作由用户自行操作。
	 */
	public static abstract class OpticalPowerResultCallback
	{
		/**
		 * 过程提示，根据state的值提示用户
		 * 
		 * @param state
		 *            :状态值
		 * @param message
		 */
		public abstract void onRevState(int state, String message);

		public abstract void onRevOpticalPowerValue(PonValueBean value);
	}

	static public class PonValueBean
	{
		/**
		 * 波长
		 */
		public String wavelength;
		/**
		 * dbm值
		 */
		public String dbmValue;
		/**
		 * pon值
		 */
		public String fwValue;

		/**
		 * pon值的单位
		 */
		public String fwUnit;

		@Override
		public String toString()
		{
			return "PonValueBean{" +
					"wavelength='" + wavelength + '\'' +
					", dbmValue='" + dbmValue + '\'' +
					", fwValue='" + fwValue + '\'' +
					", fwUnit='" + fwUnit + '\'' +
					'}';
		}
	}

	public static MessageBase ponTestOpenApiHelper;
	/**
	 * Returned by getWaveLengthGroupType; it is 0 until something assigns it.
	 */
	public static int waveLengthGroupType;

	///////////////////////////////////////////////////////////////////////////
	//////////////////////////// 光功、PON 相关操作

	public static enum OpticalParamWaveLength
	{
		waveLength_1310, waveLength_1300, waveLength_1490, waveLength_1550, waveLength_850, waveLength_1577, waveLength_1625, waveLength_1270,
	}

	// //////////////////////////////////////PON 相关状态////////////////////////////////////////////
	/**
	 * 用于PON测试进度的提示
	 */
	public static final int STAGE_PON_ERROR_WAVELENGTH = 0xe2;
	/**
	 * pon开始
	 * 
	 * @see OpticalPowerResultCallback
	 */
	static public final int STATE_PON_START = 74;// pon开始
	/**
	 * pon进行中
	 * 
	 * @see OpticalPowerResultCallback
	 */
	static public final int STATE_PON_TESTING = 75;// PON进行中
	/**
	 * pon关闭
	 * 
	 * @see OpticalPowerResultCallback
	 */
	static public final int STATE_PON_CLOSED = 76;// PON关闭
	/**
	 * 校准：校准成功
	 * 
	 * @see OpticalPowerResultCallback
	 */
	static public final int STATE_PON_CEIL_SUCCESS = 77;// 校准状态
	/**
	 * 校准：校准失败
	 * 
	 * @see OpticalPowerResultCallback
	 */
	static public final int STATE_PON_CEIL_FAIL = 78;// 校准失败
	/**
	 * PON状态：获取PON超时
	 * 
	 * @see OpticalPowerResultCallback
	 */
	static public final int STATE_PON_TIMEOUT = 0xe1;// PON超时
	
	public static int getWaveLengthGroupType()
	{
		return waveLengthGroupType;
	}

	/**
	 * 初始化，创建并启动光功测试实例
	 */
	public static void init()
	{
		ponTestOpenApiHelper = new OpticalPowerTest();
		((OpticalPowerTest) ponTestOpenApiHelper).execute();
	}

	/// Pon 校准、去校准

	/**
	 * 设置校准/取消校准状态
	 * 
	 * @param flagString
	 *            :校准/取消校准状态
	 */
	public static void ceilPonValue(String flagString)
	{
		// Stores the string as given in timeOutCounter without checking it.
		if (ponTestOpenApiHelper != null)
		{
			((OpticalPowerTest) ponTestOpenApiHelper).timeOutCounter = flagString;
		}

	}

	/**
	 * 
	 * @return :true该操作成功（并不代表PON模块已经关闭）， false该操作失败
	 */
	public static boolean stopOpticalPowerTest()
	{
		boolean stopFlag = false;
		if (ponTestOpenApiHelper != null)
		{
			((OpticalPowerTest) ponTestOpenApiHelper).cancelled = true;
			byte[] command = null;
			command = ProtocolCommand.PonStopOrder.toBytes();
			try
			{
				// Waits up to 1.5 seconds for the module to answer.
				BluetoothChannel.write(command, 1500L);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (TimeoutException e)
			{
				e.printStackTrace();
				OpticalPowerResultCallback resultCallback = OpticalPowerTest.resultCallback;
				// 225 equals STATE_PON_TIMEOUT (0xe1); after the callback is told, the channel
				// lock is released.
				resultCallback.onRevState(225, "光功超时未返回");
				BluetoothChannel.releaseLocked();
			}
			boolean debugEnabled = AppConfig.debugEnabled;
			
			// The result depends only on the helper existing, so it is true even after an I/O
			// error or a timeout.
			stopFlag = true;
		}
		return stopFlag;

	}

	public static boolean startOpticalPowerTest(OpticalParamWaveLength param,
			OpticalPowerResultCallback callback) throws Exception
	{
		boolean startFlag = false;

		try
		{

			// Every Exception from startPowerTest is printed and gives false, the same as a
			// missing helper.
			if (ponTestOpenApiHelper != null)
			{
				((OpticalPowerTest) ponTestOpenApiHelper).startPowerTest(param,
						callback);
				startFlag = true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return startFlag;
	}
	

}
