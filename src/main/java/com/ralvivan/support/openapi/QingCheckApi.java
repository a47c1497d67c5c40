package com.ralvivan.support.openapi;

import app.device.ProtocolCommand;
import app.device.QingCheckController;
import app.device.AppConfig;
import app.device.CommandRunner;
import app.device.BluetoothChannel;
import app.device.ResultListener2;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Static wrapper for the Qing check module. Results go through the static
 * QingCheckController.resultCallback.
 */
public class QingCheckApi
{
	/**
	 * 清查旧版方式状态
	 */
	static public final int STATE_113V3_ON=0;//清查通电
	/**
	 * Codes 0 to 5 are a separate set from the 0xa1 to 0xa8 states below.
	 */
	static public final int STATE_113V3_OFFLINE=1; //清查光丢
	static public final int STATE_113V3_DROP=2;  //清查掉电
	static public final int STATE_113V3_LONGLIGHT=3;//清查长明
	static public final int STATE_113V3_UPLOWLIGHT=4;//清查闪烁
	static public final int STATE_113V3_TERMINALFAULT=5;//清查终端故障
	
	// //////////////////////////////////////清查相关状态////////////////////////////////////////////

	/**
	 * 清查状态:上电成功 :
	 * @see QingCheckResultCallback
	 */
	static public final int STATE_QINGCHECK_POWERON_SUCCESS=0xa1;//清查：上电成功
	/**
	 * 清查状态:上电失败
	 * @see QingCheckResultCallback
	 */
	static public final int STATE_QINGCHECK_POWERON_FAIL=0xa2;//清查：上电失败
	/**
	 * 清查状态:掉电成功
	 * @see QingCheckResultCallback
	 */
	static public final int STATE_QINGCHECK_POWEROFF_SUCCESS=0xa3;//清查：掉电成功
	/**
	 * 清查状态:掉电失败
	 * @see QingCheckResultCallback
	 */
	static public final int STATE_QINGCHECK_POWEROFF_FAULT=0xa4;//清查：掉电失败
	/**
	 * 清查状态:启动成功
	 * @see QingCheckResultCallback
	 */
	static public final int STATE_QINGCHECK_START_SUCCESS=0xa5;//清查：启动成功
	/**
	 * 清查状态:启动异常
	 * @see QingCheckResultCallback
	 */
	static public final int STATE_QINGCHECK_START_FAIL=0xa6;//清查：启动异常
	/**
	 * 清查状态:待机
	 * @see QingCheckResultCallback
	 */
	static public final int STATE_QINGCHECK_FRONT_OK=0xa7;//清查：清查模块待机状态
	/**
	 * 清查状态:异常待机
	 * @see QingCheckResultCallback
	 */
	static public final int STATE_QINGCHECK_FRONT_FAIL=0xa8;//清查：清查模块异常待机状态

	/**
	 * 清查状态:通用提示
	 * @see QingCheckResultCallback
	 */
	static public final int STATE_QINGCHECK_TIMEOUT=0xe2;//清查：清查模块超时或者异常停止等
	/**
	 * 清查状态:超时退出
	 * @see QingCheckResultCallback
	 */
	static public final int STATE_QINGCHECK_TIMEOUT_EXIT=0xe1;//清查超时退出

	/**
	 * 清查交互回调函数
	 */
	public static abstract class QingCheckResultCallback
	{

		/**
		 * 获取清查结果
		 * @param earse_result
		 */
		public abstract void onRevQingChececkState(int earse_result);
		
		/**
		 * 清查内部状态
		 * @param state
		 * @param message
		 */
		public abstract void onRevState(int state, String message);
	}

	public static ResultListener2 qingCheckOpenApiHelper;

	public static boolean qingCheckPowerOn(final QingCheckResultCallback callback)
			throws InterruptedException
	{
		// The controller is created before the null check, so a null callback still replaces the
		// helper before the exception is thrown.
		qingCheckOpenApiHelper = new QingCheckController();
		if (callback == null)
		{
			throw new IllegalArgumentException();
		}
		// Stored on the class, not on the controller created just above.
		QingCheckController.resultCallback=callback;
		byte[] command= ProtocolCommand.QingCheckPowerOn.toBytes();
		String msg = "清查上电-->" + CommandRunner.toHexString(command);
		boolean debugEnabled = AppConfig.debugEnabled;
		try {

			// Waits up to 1000 ms for the power-on reply.
			BluetoothChannel.write(command, 1000L);

		} catch (IOException e) {
			e.printStackTrace();
			QingCheckController.resultCallback
			.onRevState(QingCheckApi.STATE_QINGCHECK_POWERON_FAIL,
					"IOException");
			return false;
		} catch (TimeoutException e) {
			e.printStackTrace();
			BluetoothChannel.releaseLocked();
			// On timeout the callback is told STATE_QINGCHECK_TIMEOUT_EXIT, which is 0xe1.
			QingCheckController.resultCallback
			.onRevState(QingCheckApi.STATE_QINGCHECK_TIMEOUT_EXIT,
					"Timeout");
			BluetoothChannel.releaseLocked();
		}	
		// Returns false on an I/O error; other failures surface only through the callback or a stack trace.
		return true;
	}

	public static boolean qingCheckPowerOff() throws InterruptedException
	{
		boolean result=false;
		// Power-off also replaces the helper, so startQingCheck afterwards uses this instance.
		qingCheckOpenApiHelper = new QingCheckController();
		result= ((QingCheckController) qingCheckOpenApiHelper).powerOff();
		return result;
	}

	public static boolean startQingCheck() throws InterruptedException
	{
		boolean result=false;
		// If neither power method has run, the helper is null and this throws
		// NullPointerException.
		result= ((QingCheckController) qingCheckOpenApiHelper).startCheck();
		return result;
	}
}
