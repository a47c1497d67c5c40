/*
 * Detects which DSL modem chip is attached, starts a matching driver and forwards session calls to
 * it. startThread launches a background thread whose run calls waitAndConnectModem, which polls
 * for up to 60 seconds, probes the modem over telnet for its chip model and stores the chosen
 * driver in the static modemDriver. Once that is set, startThread, getBundles and stop go to the
 * driver; stop also interrupts the detection thread and clears the driver, so the next startThread
 * detects again.
 */
package app.device;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.common.log.LogUtils2;
import app.common.log.SystemProp;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public class PhyServerManager implements DeviceSession,Runnable {
	public static PhyServerManager instance;
	public static String modemType;
	public static DeviceSession modemDriver;
	public Handler handler = null;
	/**
	 * Creating an instance clears the static modemType and modemDriver, dropping any driver chosen
	 * earlier.
	 */
	public PhyServerManager(Handler deviceCompatHanler) {
		modemType = null;
		modemDriver = null;
		handler = deviceCompatHanler;
	}
	public Thread thread = null;

	/**
	 * Lazy singleton without locking; the handler counts only when the instance is first created,
	 * later arguments are ignored.
	 */
	public static PhyServerManager getInstance(Handler deviceCompatHanler) {
		if (instance == null) {
			instance = new PhyServerManager(deviceCompatHanler);
		}
		return instance;
	}

	@Override
	public void start2(Handler deviceCompatHanler) {
		if (instance == null) {
			instance = new PhyServerManager(deviceCompatHanler);
		}
	}

	@Override
	public ArrayList<Bundle> getBundles(InfoType type) {
		// Needs a driver chosen by waitAndConnectModem; until then modemDriver is null.
		return modemDriver.getBundles(type);
	}

	@Override
	public void stop() {
		if(null!=thread&&!thread.isInterrupted())
		{
			thread.interrupt();
			thread = null;
		}
		if (modemDriver != null) {
			modemDriver.stop();
			Log.v("PHYSERVER_OPR", "xdsl服务被关掉");
			modemDriver = null;
		}

	}


	@Override
	public void startThread() {
		// Without a driver, a new detection thread starts only when none exists or the previous
		// one has finished, so repeated calls do not probe in parallel.
		if(modemDriver==null)
		{
			if(null==thread||!thread.isAlive())
			{
				thread = new Thread(this,"PhyServerOpr.preInitSocket");
				thread.start();
			}

		}else{
			modemDriver.startThread();
		}
	}

	@Override
	public void run() {


		try {
			waitAndConnectModem();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
	public boolean waitAndConnectModem() throws InterruptedException {

		boolean ok = false;
		LogUtil2.info("PHYSERVER_OPR", "开始测试猫是否可用");
		Date startTime = new Date();
		TelnetConnector proxy = new TelnetConnector(System.getProperty("xdsl.modem", "192.168.1.1"), "admin", "admin");
		int connectTime = 0;
		long timeSpan = 0;
		// timeSpan is checked after each round, so a connect attempt or the 5-second wait begun
		// before 60 seconds pass still runs to its end.
		while (timeSpan < 60 * 1000) {// 超时时间60秒
			boolean dailling = DeviceControl.getInstance().isDialing();
			// While DeviceControl reports no dialing, each round just waits one second; an
			// interrupt during that wait ends the loop with false.
			if (!dailling) {
				LogUtil2.info("PHYSERVER_OPR", "waitModemAvaluable：网卡检测过程发现网卡暂未可用");
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			} else {
				LogUtil2.info("PHYSERVER_OPR", "waitModemAvaluable：网卡检测过程发现网卡已经可用");

				boolean ret = false;
				try {
					LogUtil2.info("PHYSERVER_OPR", "猫连接下一步开始");
					Log.d("XDSL", "尝试连接，查看猫类型");
					ret = proxy.connect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (ret) {
					Log.d("XDSL", "尝试连接成功，查看到猫类型");
					// Each known chip model picks a driver and records the model in the MODEM_TYPE
					// system property. The three Broadcom_VD variants share PhyServer, and only
					// the Conexant driver gets the handler through start2 rather than its
					// constructor; an unknown model leaves modemDriver null.
					modemType = proxy.chipModel;
					// 实例化不同的modem服务对象

					if (modemType.equals("Broadcom")) {

						modemDriver = new BroadcomPhyServer(handler);
						SystemProp.setSysProp("MODEM_TYPE", "Broadcom");
						LogUtil2.debug("PhyServerOpr", "&&&&&&&&&&&&&&&&&&&BROADCOM");
					} else if (modemType.equals("Conexant")) {

						modemDriver = new PhyServerHolder();
						SystemProp.setSysProp("MODEM_TYPE", "Conexant");
						modemDriver.start2(handler);
						LogUtil2.debug("PhyServerOpr", "&&&&&&&&&&&&&&&&&&&&\u79d1\u80dc\u8fc5");

					} else if (modemType.equals("Broadcom_VD")) {

						modemDriver = new PhyServer(handler);
						SystemProp.setSysProp("MODEM_TYPE", "Broadcom_VD");
						LogUtils2.logDebug("PhyServerOpr", "&&&&&&&&&&&&&&&&&&&BROADCOM^^^^^^^^VDVDVDVDVD");

					} else if (modemType.equals("Broadcom_VD_35B")) {

						modemDriver = new PhyServer(handler);
						SystemProp.setSysProp("MODEM_TYPE", "Broadcom_VD_35B");
						LogUtils2.logDebug("PhyServerOpr", "&&&&&&&&&&&&&&&&&&&BROADCOM^^^^^^^^VDVDVDVDVD35B");

					}else if (modemType.equals("Broadcom_VD_Gfast")) {

						modemDriver = new PhyServer(handler);
						SystemProp.setSysProp("MODEM_TYPE", "Broadcom_VD_Gfast");
						LogUtils2.logDebug("PhyServerOpr", "&&&&&&&&&&&&&&&&&&&BROADCOM^^^^^^^^VDVDVDVDVDG...fast");

					}

					Log.d("XDSL", "断开尝试的连接");
					// The probing telnet session is closed before the driver starts.
					proxy.disconnect();
					if(connectTime<2) {
						if (modemType.contains("BCM"))
						{

						}
					}

					// An interrupt during this 5-second wait leaves the method with
					// InterruptedException, which run catches.
					Thread.sleep(5 * 1000);
					if(modemDriver!=null)
					{
						modemDriver.startThread();
						GatherReporter reporter = GatherReporter.getInstance();
						try {
							// Queues an Xdsl Init record stamped with the current time; a failure
							// here is only logged and still counts as success.
							reporter.pendingQueue.offer(GatherReporter.ReportRecord.of(GatherReporter.ReportRecord.ReportFunction.Xdsl,
									GatherReporter.ReportRecord.ReportOperation.Init, new Timestamp(System.currentTimeMillis())).toBytes());
						} catch (Exception e1) {
							LogUtils2.logErrorWithThrowable("GatherProxyInSdk", "reportAdInit", e1);
						}
						ok = true;
					}else{
						// Reached when the chip model matched no known name: detection ends with
						// false instead of retrying.
						LogUtil2.verbose("PhyServerOpr", "\u6b64\u65f6\u7684\u732b\u7684\u7c7b\u578b\u88ab\u5224\u65ad\u4e3a\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026" + modemType);
						break;
					}
					LogUtil2.verbose("PhyServerOpr", "\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u5f00\u59cb\u7b49\u5f85\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
					break;
				} else {
					// A failed connect waits one second and retries within the same 60 seconds.
					connectTime++;
					LogUtil2.info("PHYSERVER_OPR", "猫连接暂未可用，准备等待1秒");
					Thread.sleep(1000);
				}
			}

			timeSpan = (new Date().getTime()) - startTime.getTime();
		}
		return ok;
	}
}
