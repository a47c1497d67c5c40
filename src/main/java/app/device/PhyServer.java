/*
 * Polls a DSL modem over a ModemSocket command channel and publishes what it reads to an Android
 * Handler. startThread runs run() on a new thread. run() resets the parser registry and
 * per-session state, then calls initSocket. initSocket checks the connection, reports the outcome,
 * and starts two threads: ClockTask and CommanderTask. Every four seconds CommanderTask calls
 * runOnce on the query tasks in a fixed order. Each query goes through the synchronized
 * sendCommand, which parses the reply into a shared static result list; the task then copies that
 * list into a Bundle list and posts it with a 500 ms delay. The tasks share the lock monitor and
 * the changingPvc and statsEnabled flags, and getBundles gives consumers copies of the published
 * lists.
 */
package app.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import app.common.log.LogUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 宽带服务
 */

public class PhyServer implements DeviceSession, Runnable {

	/**
	 * Monitor each query task holds while it sends, parses and copies. The command, the parse into
	 * the shared result list and the copy into bundles then form one unit against the other tasks
	 * that take it.
	 */
	public Object lock = new Object();

	/**
	 * Creates the singleton only on the first call and keeps that call's Handler. Later calls keep
	 * the existing instance and its handler but still reset the parser registry in DslHandlers.
	 */
	@Override
	public void start2(Handler han) {
		if (instance == null)
			instance = new PhyServer(han);
		DslHandlers.resetHandlers();
	}

	/**
	 * Assigned only by start2; the constructor does not set it.
	 */
	public static PhyServer instance;

	/**
	 * Obtained in initSocket from ModemSocket.getInstance. sendCommand returns false while this is
	 * null, and stop sends "quit" on it before closing it.
	 */
	public ModemSocket modemSocket;
	public Handler handler;

	/**
	 * Static, so shared by every PhyServer instance, and cleared by the constructor. sendCommand
	 * fills each list through the parser that DslHandlers creates for the command key. A task
	 * clears its list on failure and otherwise copies it into the matching bundle list.
	 */
	public static List<Map<String, Object>> conditionResults = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> statsResults = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> errorResults = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> bitResults = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> pvcResults = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> pbParamResults = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> modeResults = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> vendorResults = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> snrResults = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> hlogResults = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> qlnResults = new ArrayList<Map<String, Object>>();


	/* 返回行数超过300时为false，暂停发送状态、参数和误码数据 */
	public static boolean statsEnabled = true;

	/**
	 * Published form of the results, one bundle per parsed row. Each list is also the monitor that
	 * copyToBundles and snapshot lock on, and it is the object passed as obj in Handler messages.
	 */
	public ArrayList<Bundle> statsBundles = new ArrayList<Bundle>();
	public ArrayList<Bundle> errorBundles = new ArrayList<Bundle>();
	public ArrayList<Bundle> bitBundles = new ArrayList<Bundle>();
	public ArrayList<Bundle> conditionBundles = new ArrayList<Bundle>();
	public ArrayList<Bundle> pvcBundles = new ArrayList<Bundle>();
	public ArrayList<Bundle> pbParamBundles = new ArrayList<Bundle>();
	public ArrayList<Bundle> modeBundles = new ArrayList<Bundle>();
	public ArrayList<Bundle> vendorBundles = new ArrayList<Bundle>();
	public ArrayList<Bundle> snrBundles = new ArrayList<Bundle>();
	public ArrayList<Bundle> hlogBundles = new ArrayList<Bundle>();
	public ArrayList<Bundle> qlnBundles = new ArrayList<Bundle>();

	/**
	 * Of these tasks only clockTask and commanderTask are started as threads here. The others are
	 * driven by calling their runOnce from CommanderTask.runOnce.
	 */
	public StatsTask statsTask = new StatsTask();
	public ErrorStatsTask errorTask = new ErrorStatsTask();
	public ConditionTask conditionTask = new ConditionTask();
	public ChannelBitTask channelBitTask = new ChannelBitTask();
	public PbParamTask pbParamTask = new PbParamTask();
	public VendorTask vendorTask = new VendorTask();
	public SnrTask snrTask = new SnrTask();
	public HlogTask hlogTask = new HlogTask();
	public QlnTask qlnTask = new QlnTask();

	public CommanderTask commanderTask = new CommanderTask();
	public WanShowTask wanShowTask = new WanShowTask();
	public ClockTask clockTask = new ClockTask();
	/* 初始化线程 */
	public Thread thread = null;

	public ModeTask modeTask = new ModeTask();
	// 为真时各查询任务跳过本次查询
	public boolean changingPvc = false;
	/**
	 * Counts the entries into showtime that CommanderTask has seen since run() last zeroed it.
	 * ConditionTask writes it into the first condition bundle.
	 */
	public int activeCount = 0;

	/** wan show 失败次数 */
	public int failCount = 0;

	/**
	 * Narrows major, minor and count to int for what, arg1 and arg2, then posts the message 500 ms
	 * later. Without a handler the message is dropped. Because of the int cast, a count of
	 * 2,147,483,648 arrives as -2,147,483,648.
	 */
	public final void sendMessage(long major, long minor, long count, Object obj) {
		if (handler != null) {
			Message ite = handler.obtainMessage((int) major, (int) minor,
					(int) count, obj);
			handler.sendMessageDelayed(ite, 500);
		}
	}

	/**
	 * 将数据保存到Bundles中去
	 * 
	 * @param source
	 *            数据源
	 * @param destination
	 *            目的地址
	 */
	public final void copyToBundles(List<Map<String, Object>> source,
			List<Bundle> destination) {
		// A null destination makes the call do nothing. A null source leaves the destination
		// emptied.
		if (destination != null) {
			// Locks the same monitor as snapshot, so a reader never copies the list while it is
			// half refilled.
			synchronized (destination) {
				destination.clear();
				if (source != null) {
					for (Map<String, Object> srcElemnt : source) {
						Bundle aBundle = new Bundle();
						for (Iterator<Map.Entry<String, Object>> it = srcElemnt
								.entrySet().iterator(); it.hasNext();) {
							Map.Entry<String, Object> entry = it.next();
							// Each value is cast to String. A non-String value throws, the
							// exception is printed, and only that key is left out; the other keys
							// of the row are still copied.
							try {
								aBundle.putString(entry.getKey(),
										(String) entry.getValue());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Adds one bundle per source map, in source order.
						destination.add(aBundle);
					}
				}
			}
		}
	}

	/**
	 * A copy of the list taken under its lock, which copyToBundles holds while it empties and
	 * refills it on the polling thread; null when empty.
	 */
	private static ArrayList<Bundle> snapshot(ArrayList<Bundle> bundles) {
		synchronized (bundles) {
			return bundles.isEmpty() ? null : new ArrayList<Bundle>(bundles);
		}
	}

	/**
	 * Most types come back as a snapshot copy, or null when the list is empty. Pvc and ModemMode
	 * return the live list, so they can come back empty instead of null. A null type or any type
	 * outside the switch yields null.
	 */
	@Override
	public ArrayList<Bundle> getBundles(InfoType infoType) {
		if (infoType != null) {
			switch (infoType) {
			case Condtion:
				return snapshot(conditionBundles);

			case Params:
				return snapshot(statsBundles);

			case ErrorStatistics:
				return snapshot(errorBundles);

			case ChannelBits:
				return snapshot(bitBundles);

			case Pvc:
				return pvcBundles;
			case PbParam:
				return snapshot(pbParamBundles);
			case ModemMode:
				return modeBundles;
			case DsLAN:
				return snapshot(vendorBundles);
			case SNRinfo:
				return snapshot(snrBundles);
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * Interrupts the init thread, stops the clock and commander threads, then sends "quit" with a
	 * 500 ms wait and closes the socket. The reply is discarded. Interrupt and IO errors from it
	 * are only printed, so close is still reached in those cases.
	 */
	@Override
	public void stop() {
		LogUtil2.warn("BroadcomPhyServer_VD", "closeServer");

		// The reference is dropped only when the thread was not already marked interrupted.
		if (thread != null && (!thread.isInterrupted())) {
			thread.interrupt();
			thread = null;
		}

		if (clockTask != null) {
			clockTask.stopThread();
		}

		if (commanderTask != null) {
			commanderTask.stopThread();
		}

		if (modemSocket != null) {
			try {
				@SuppressWarnings("unused")
				List<String> modemResult = modemSocket.readResponse("quit",
						500);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			modemSocket.close();
		}
	}

	/**
	 * 用于向网关发送对应的命令
	 * 
	 * @param cmd命令
	 * @param key两种格式区分
	 * @param result保存查询结果
	 * @param waitTime等待时间
	 * @return 成功失败
	 * @throws InterruptedException
	 *             操作中断
	 * @throws IOException
	 *             通讯异常
	 */
	public final synchronized boolean sendCommand(String cmd, String key,
			List<Map<String, Object>> result,
			int waitTime) throws InterruptedException, IOException {
		// Waits below 100 ms are raised to 100, so the 0 passed by PbParamTask, ModeTask and
		// SnrTask becomes 100.
		if (waitTime < 100) {
			waitTime = 100;
		}

		if (modemSocket == null) {
			return false;
		}
		// Thread.interrupted clears the flag, so it is set again before returning false. That lets
		// throttle and PollingThread.run still see the interrupt and stop.
		if (Thread.interrupted()) {
			Thread.currentThread().interrupt();
			return false;
		}

		List<String> modemResult = modemSocket.readResponse(cmd
				, waitTime);
		// A null from readResponse is treated as an incomplete reply and counts as failure.
		if (modemResult == null) {
			LogUtil2.error("打", "收到的数不完整");
			return false;
		}

		// 收到的数
		int receivedStringListSize = modemResult.size();
		List<String> finalResult=modemResult;

		LogUtil2.error("打", "收到的数据大小" + receivedStringListSize);
		// 少于60行时把数据（连同"\r\n"）打印出来
        String uResults = "";

		// uResults is built only for replies under 60 lines and stays empty otherwise. The "wan
		// show" prompt check below looks only at uResults, so it never fires on longer replies.
		if(receivedStringListSize < 60) {

			for (int i = 0; i < receivedStringListSize; i++) {
				uResults += finalResult.get(i) + "\r\n";
			}
			Log.w("打", uResults);
		}

		LogUtil2.verbose("BroadcomPhyServer_VD",
				"handleInteractiveData:receivedStringList.size() = "
						+ modemResult.size());

		// 是否成功
		boolean retB = false;
		// An empty reply, or one whose first line is blank after trimming, yields false.
		if (receivedStringListSize > 0) {
			String currentLine;
			AdslInfoParser parser = null;
			// 检查第一行是不是空
			currentLine = modemResult.get(0).trim();
			if ("".equals(currentLine)) {
				return retB;
			}
			// 状态、误码和参数信息
			if (cmd.equals("BROADCOM_COMM_DSL_MODEM_CONDITION")
					|| cmd.equals("BROADCOM_COMM_DSL_ERR")
					|| cmd.equals("adsl info --stats")) {
				// The match is on cmd, not key. ConditionTask and ErrorStatsTask send cmd "adsl
				// info --stats", so all three stats tasks reach this branch that way. Over 300
				// lines sets statsEnabled false and fails; otherwise the flag is set true again
				// before parsing.
				if (modemResult.size() > 300) {
					statsEnabled = false;
					return retB;
				} else {
					statsEnabled = true;
					parser = DslHandlers.createHandler(key, result);
				}
			} else {
				// For "changepvc" no parser is used. The result is true only if any line contains
				// the confirmation phrase.
				if (key.equals("changepvc")) {
					boolean successful = false;
					for (int iStr = 0; iStr < receivedStringListSize; iStr++) {
						if (modemResult.get(iStr).contains(
								"was configured successfully")) {
							successful = true;
							break;
						}
					}
					return successful;

				} else if (key.equals("wan show")) {
				    // When the dump holds "assword", the number of '>' characters is counted as
				    // split parts minus one. Since every line ends in "\r\n", text always follows
				    // the last '>'. A reply holding one '>' and the echoed "wan show" therefore
				    // gives 2 parts, retLength 1, and is rejected as a partial reply.
				    if (uResults.contains("assword")) {
                        // modem 单独切割一次‘>’  结果出来是>的个数+1
                        int arrayLength = uResults.split(">").length;
                        int retLength = arrayLength - 1;
                        if (retLength == 1 && uResults.contains("wan show")) {
                            Log.d("BroadcomPhyServer_VD", "handleInteractiveData: >个数" + retLength);
                            Log.e("BroadcomPhyServer_VD", "handleInteractiveData: 出现了半截PVC");
                            return retB;
                        }
                    }
                    parser = DslHandlers.createHandler(key, result);
				} else {
					parser = DslHandlers.createHandler(key, result);
				}
			}
			// The parser chosen above fills result from the raw lines, and its accepts value
			// becomes the method's result.
			retB = parser.accepts(key, modemResult);
		}

		return retB;
	}

	/**
	 * 通过socket初始化modem
	 * 
	 * @return 成功返回true
	 */
	public boolean initSocket() {
		LogUtils2.logDebug("XDSL","initSocket------------->1");
		// Reports InitJustStart before any socket work is done.
		sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.InitJustStart.getValue(), null);
		// The socket is closed before isConnected(), so the check starts from a closed socket. Any
		// exception other than an interrupt is reported as an init error, and startup stops.
		modemSocket = ModemSocket.getInstance("Broadcom_VD");
		modemSocket.close();
		try {
			boolean established = modemSocket.isConnected();
			LogUtils2.logDebug("XDSL","initSocket------------->communicationEstablish");
			if (!established){
				sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.InitError.getValue(), new MultiException("Login fault", "").toBundles());
				modemSocket.close();
				LogUtils2.logDebug("XDSL","initSocket------------->communicationEstablish false");
				return false;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			LogUtils2.logDebug("XDSL","initSocket------------->communicationEstablish InterruptedException");
			LogUtil2.info("BroadcomPhyServer_VD", "initSocket"
					+ ":PhyServer" + "初始化线程检测到Interrupt，退出");
			return false;
		}catch (Exception e){
			LogUtils2.logDebug("XDSL","initSocket------------->communicationEstablish Exception");
			sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.InitError.getValue(), new MultiException("Login fault", "").toBundles());
			modemSocket.close();
			return false;
		}

		// If no socket instance is held, reports an init error whose reason is unknown.
		if (modemSocket == null) {
			sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.InitError.getValue(), new MultiException("Xdsl init fault,reason unknown", "").toBundles());
			Log.d("XDSL","initSocket------------->mModemSocket null");
			return false;
		}

		// On success reports InitSuccess, then starts the clock and commander threads. WanShowTask
		// calls this method again from the commander thread after repeated failures; the isRunning
		// checks keep that from starting second copies.
		sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.InitSuccess.getValue(), null);

		if (!clockTask.isRunning()) {
			clockTask.runAsThread();
		}

		if (!commanderTask.isRunning()) {
			commanderTask.runAsThread();
		}
		LogUtils2.logDebug("XDSL","initSocket------------->mModemSocket communicationEstablish success");
		return true;

	}

	/**
	 * Posts a Time message about once a second. The count argument is the milliseconds since this
	 * task's first pass.
	 */
	public class ClockTask extends PhyServer.PollingThread {
		/** all time elapsed */
		public long elapsed = new Long(0);
		public long startTime;

		public ClockTask() {
			super();
			this.intervalMillis = 1000;
			tag = "ThreadModemClock";
		}
		
		/**
		 * PollingThread.stopThread always returns true, so each call interrupts any live clock
		 * thread and zeroes startTime. The next runOnce then restarts the count from the current
		 * time.
		 */
		@Override
		public Thread runAsThread() {
			if (super.stopThread()) {
				startTime = 0;
			}
			return super.runAsThread();
		}

		@Override
		public boolean stopThread() {
			super.stopThread();
			return true;
		}

		@Override
		public void runOnce() throws InterruptedException {
			// A startTime of 0 means the count has not started; the first pass stamps the current
			// time.
			if (startTime == 0) {
				startTime = SystemClock.elapsedRealtime();
			}

			// Sleeps until intervalMillis, 1000 here, has passed since the previous throttle.
			throttle();

			// For example, a startTime of 10,000 and a current time of 13,000 give an elapsed
			// value of 3000.
			elapsed = SystemClock.elapsedRealtime() - startTime;
			sendMessage(16843009L, InfoType.Time.getValue(),
					elapsed, null);
		}
	}

	/**
	 * Reads the PVC table with "wan show" only while pending is true. pending is set initially,
	 * after onStop, on a failed fetch, and on every pass in IPoE mode. Success clears changingPvc.
	 */
	public class WanShowTask extends PhyServer.PollingThread {
		/**
		 * first time or reconnected
		 */
		public boolean pending = true;

		@Override
		public void runOnce() throws InterruptedException {
			if (!pending)
				return;
			pending = false;
			LogUtil2.debug(tag, "************************开始wan show");
			boolean b = fetchPvc();

			// Failures with failCount 0 to 4 increment it and keep pending for the next pass. The
			// sixth straight failure sees failCount 5, resets it to 0 and calls initSocket.
			// pending then stays false unless the IPoE check below sets it.
			if (!b && failCount < 5) {
				// 失败了就重新获取
				pending = true;
				failCount++;
			}
			// 结果失败五次
			else if (failCount >= 5 && !b) {
				// socket 重新进行初始化
				failCount = 0;
				initSocket();
				Log.d("XDSL",
						"************************出现猫不向上返数重新初始化Socket%%%%%%%%%%%%%%%%");
			}else if (b) {
				// A successful fetch resets the failure count and clears changingPvc, letting the
				// other tasks query again.
				failCount = 0;
				setChangingPvc(PhyServer.this, false);
			}
			PvcConfigParser lPv = (PvcConfigParser) DslHandlers
					.getHandler(DslHandlers.DslCommand.idGetAtmVcIntf);

			// In IPoE mode pending is forced back to true, so "wan show" runs on every commander
			// pass.
			if (lPv != null && lPv.isIpoe()) {
				pending = true;
				LogUtils2.logDebug(tag,
						"IPoE模式" + " 需要实时监控wan show 状态");
			}

			LogUtil2.debug(tag, "********isChangePVCnow***********完成wan show"
					+ changingPvc);

		}

		/**
		 * Clears both PVC lists and re-arms the fetch for the next session.
		 */
		@Override
		public void onStop() {
			pvcResults.clear();
			pvcBundles.clear();
			pending = true;

		}

		/**
		 * 获取当前是否有有效的PVC
		 * 
		 * @throws InterruptedException
		 */
		public boolean fetchPvc() throws InterruptedException {
			// Holds lock so no other task's command interleaves with this one on the socket.
			synchronized (lock) {
				Log.e(tag, "adsl info --    获取到与斥变量　　　　----PVC");
				// 解析失败的情况，结果为空
				boolean retB = false;
				try {
					retB = sendCommand("wan show", "wan show",
                            pvcResults, 800);
					LogUtil2.debug(tag,
							"mresultModemPvc.size()==" + pvcResults.size()
									+ "retB=" + retB);
					// On a false result only pvcResults is cleared, so pvcBundles keeps the last
					// published table. An IOException clears both lists.
					if (!retB) {
						pvcResults.clear();
					} else {
						copyToBundles(pvcResults,
								pvcBundles);
						LogUtil2.verbose(tag, "mresultModemPvc"
								+ pvcResults);
						sendMessage(16843009L,
								InfoType.Pvc.getValue(), 0,
								pvcBundles);
						retB = true;
					}

				} catch (IOException e1) {
					e1.printStackTrace();
					pvcResults.clear();
					copyToBundles(pvcResults, pvcBundles);
				}

				Log.e(tag, "adsl info --    发送消息更新数据　　　　----PVC");
				return retB;
			}
		}

	}

	/**
	 * Reads line parameters with "adsl info --stats" under its own key. Results are published only
	 * while statsEnabled is true.
	 */
	public class StatsTask extends PhyServer.PollingThread {

		@Override
		public void onStop() {
			statsResults.clear();
			statsBundles.clear();
		}

		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (lock) {
				// Skipped while a PVC change is in progress. Once taken, the lock keeps a change
				// from starting mid-query.
				if (changingPvc) {
					return;
				}
				Log.e(tag, "adsl info --stats    获取到与斥变量　　　　----PHY");
				// Sleeps until this task's default 2000 ms interval has passed since its previous
				// throttle. Because the commander thread calls this, the sleep delays the whole
				// pass.
				throttle();
				boolean success = false;
				success = sendCommand("adsl info --stats", "adsl info --stats", statsResults,
						500);
				if (!success) {
					LogUtils2.logError(tag,
							"adsl info --stats    命令没有收到猫的返回数据！----PHY");
					statsResults.clear();
				}
				if (statsEnabled && success == true) {
					copyToBundles(statsResults, statsBundles);
					sendMessage(16843009L, InfoType.Params.getValue(), 0,
							statsBundles);
					LogUtils2.logError(tag,
							"adsl info --stats    发送消息更新数据　　　　----PHY");
				}
			}
		}

	}

	// 保存modem 错误码
	public class ErrorStatsTask extends PhyServer.PollingThread {

		@Override
		public void onStop() {
			errorResults.clear();
			errorBundles.clear();
		}

		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (lock) {
				if (changingPvc) {
					return;
				}
				throttle();
				Log.e(tag, "adsl info --stats    获取到与斥变量　　　　----ERR");

				boolean success = sendCommand("adsl info --stats",
						"BROADCOM_COMM_DSL_ERR",
						errorResults, 500);

				if (!success) {
					LogUtils2.logError(tag,
							"adsl info --stats    命令没有收到猫的返回数据！----误码");
					errorResults.clear();
				}

				if (statsEnabled && success == true) {
					copyToBundles(errorResults, errorBundles);
					sendMessage(16843009L, InfoType.ErrorStatistics.getValue(), 0,
							errorBundles);
				}

			}
		}

	}

	/**
	 * Queries "adsl info --pbParams" without throttling. The 0 wait is raised to 100 ms by
	 * sendCommand.
	 */
	public class PbParamTask extends PhyServer.PollingThread {

		@Override
		public void onStop() {
			pbParamResults.clear();
			pbParamBundles.clear();
		}

		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (lock) {
				if (changingPvc) {
					return;
				}
				Log.e(tag, "adsl info --   获取到与斥变量　　　　----PBPARAM");

				boolean success = false;
				success = sendCommand("adsl info --pbParams",
						"adsl info --pbParams", pbParamResults,
						0);
				if (!success) {
					pbParamResults.clear();
				}
				if (success == true) {
					copyToBundles(pbParamResults,
							pbParamBundles);
					sendMessage(16843009L,
							InfoType.PbParam.getValue(), 0,
							pbParamBundles);
					Log.e(tag, "adsl info --    发送消息更新数据　　　　----PBPARAM");
				}
			}
			
		}

	}

	/**
	 * Main polling loop on its own thread, throttled to one pass per four seconds. Condition runs
	 * before showtime detection because that reads conditionResults. A new activation sets
	 * vendorTask.pending before vendorTask.runOnce in the same pass, so vendor data is fetched
	 * right after link-up.
	 */
	public class CommanderTask extends PhyServer.PollingThread {
		/**
		 * Showtime state from the previous pass. run() resets it to false.
		 */
		public boolean lastActive = false;

		public CommanderTask() {
			super();
			this.intervalMillis = 4 * 1000;
			tag = "ModemCommander";
		}

		@Override
		public void runOnce() throws InterruptedException {

			try {
				// 默认PVC
				wanShowTask.runOnce();
				LogUtil2.debug(tag, "Modem Dsl Pvc runonceall");

				modeTask.runOnce();
				LogUtil2.debug(tag, "Modem Dsl mode runonceall");

				throttle();
				conditionTask.runOnce();
				LogUtil2.debug(tag, "Modem Dsl Config");

				// A fresh handler over the just-filled conditionResults supplies the showtime
				// state and the Oper_Status value for this pass.
				DslStatusReader dslStatusParser = (DslStatusReader) DslHandlers
						.createHandler(
								"BROADCOM_COMM_DSL_MODEM_CONDITION",
								conditionResults);
				boolean isShowtime = dslStatusParser.isShowtime();
				Object connectStatus = dslStatusParser
						.getStatus("Oper_Status");

				LogUtil2.debug("打印一下猫当前的连接状态",
						(String) (connectStatus == null ? "" : connectStatus));
				// Only a change from false to true counts. For example, the sequence false, true,
				// true, false, true raises activeCount twice.
				if (isShowtime != this.lastActive) {
					if (isShowtime  ) {
						activeCount++;
						LogUtil2.debug(tag, "激活次数加1");
						vendorTask.pending = true;
					}
					this.lastActive = isShowtime;
				}
				statsTask.runOnce();
				LogUtil2.debug(tag, "Modem Dsl Param");
				errorTask.runOnce();
				LogUtil2.debug(tag, "Modem Dsl ErrorCode");

				vendorTask.runOnce();
				LogUtil2.debug(tag, "Modem Dsl DSLAM");
				pbParamTask.runOnce();
				LogUtil2.debug(tag, "Modem Dsl PbParam");
				channelBitTask.runOnce();
				LogUtil2.debug(tag, "Modem Dsl ChannelBit");
				snrTask.runOnce();
				LogUtil2.debug(tag, "Modem Dsl SNR");
				hlogTask.runOnce();
				LogUtil2.debug(tag, "Modem Dsl Hlog");
                qlnTask.runOnce();


			} catch (IOException ex) {
				ex.printStackTrace();
				pvcResults.clear();
				modeResults.clear();
				if (!Thread.currentThread().isInterrupted()) {
					sendMessage(16843009L, InfoType.Report.getValue(),
							ReportKind.RunningError.getValue(),
							new MultiException("Running Error detected", ex)
									.toBundles());
				}
				Thread.currentThread().interrupt();
			}
		}

		/**
		 * Clears the stats, error, bit, PVC, vendor, mode and pbParam data. Through the tasks'
		 * onStop it also re-arms the pending flags of the PVC, vendor and mode fetches.
		 */
		@Override
		public void onStop() {
			statsTask.onStop();
			errorTask.onStop();
			channelBitTask.onStop();
			wanShowTask.onStop();
			channelBitTask.onStop();
			vendorTask.onStop();
			modeTask.onStop();
			pbParamTask.onStop();
		}
	}

	/**
	 * mode 请求
	 */
	public class ModeTask extends PollingThread {
		/**
		 * first time or reconnected
		 */
		public boolean pending = true;

		/**
		 * Clears the mode lists and re-arms the fetch for the next session.
		 */
		public void onStop() {
			modeResults.clear();
			modeBundles.clear();
			this.pending = true;
		}

		/**
		 * Returns true only when the command succeeds and at least one row was parsed. A
		 * successful command with zero rows returns false without clearing, so runOnce retries
		 * next pass.
		 */
		public boolean fetchMode() throws InterruptedException, IOException {
			synchronized (lock) {
				Log.e(tag, "adsl info --    获取到与斥变量　　　　----mode");
				boolean isSuccessful = false;
				boolean sent = sendCommand(
						"adsl profile --show",
						"adsl profile --show", modeResults, 0);
				if (!sent) {
					modeResults.clear();
					isSuccessful = sent;
				} else if (modeResults.size() != 0) {
					copyToBundles(modeResults, modeBundles);
					sendMessage(16843009L,
							InfoType.ModemMode.getValue(), 0, modeBundles);
					isSuccessful = true;
				}
				Log.e(tag,
						"adsl info --    发送消息更新数据　　　　----mode");
				return isSuccessful;
			}
		}

		@Override
		public void runOnce() {
			if (!pending)
				return;
			pending = false;
			LogUtil2.debug(tag, "************************开始show  ");
			boolean result = false;
			try {
				result = fetchMode();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!result) {
				pending = true;
			}else if(result){
				setChangingPvc(PhyServer.this, false);
			}

			LogUtil2.debug(tag, "************************完成 show");
		}
	}

	/**
	 * Reads link condition with "adsl info --stats" under the condition key, which feeds showtime
	 * detection in CommanderTask. After copying, it stores activeCount in the first bundle under
	 * DslNames.activedTimesNames[0].
	 */
	public class ConditionTask extends PollingThread {
		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (lock) {
				if (changingPvc) {
					return;
				}
				Log.e(tag,
						"adsl info --stats    获取到与斥变量　　　　----CONDITION");
				boolean retB = sendCommand(
								"adsl info --stats", "BROADCOM_COMM_DSL_MODEM_CONDITION",
						conditionResults,
						500);
				if (retB) {
					LogUtil2
							.verbose("打", "mresultModemConditon"
									+ conditionResults.size());
				} else {
					conditionResults.clear();
					LogUtils2.logError(tag,
							"adsl info --stats    命令没有收到猫的返回数据！");
				}
				if (statsEnabled && retB == true) {
					if (conditionBundles != null) {
						copyToBundles(conditionResults,
								conditionBundles);

						// 在第一条状态中附加激活次数
						if (conditionBundles.size() == 0) {
							Log.v("BroadcomPhyServer_VD",
									"LB.SIZE  =   0((((((((((((((((");
						} else {
							// Only the first bundle carries the activation count. With no rows,
							// nothing is added and an empty list is still posted.
							if (null != conditionBundles.get(0)) {

								String actived_s = DslNames.activedTimesNames[0];
								conditionBundles.get(0).putString(actived_s,
										String.valueOf(activeCount));
							}
						}
					}
					sendMessage(16843009L, InfoType.Condtion.getValue(), 0,
							conditionBundles);
				}
			}
		}

		@Override
		public void onStop() {
			conditionResults.clear();
			conditionBundles.clear();
		}
	}

	/**
	 * Fetches vendor data once per activation. pending is set initially, after onStop, and when
	 * CommanderTask sees showtime begin, and it is set again after a failed fetch.
	 */
	public class VendorTask extends PollingThread {
		public boolean pending = true;

		@Override
		public void runOnce() throws InterruptedException, IOException {
			// This check runs before pending is cleared, so a pass skipped during a PVC change
			// keeps the fetch armed.
			if (changingPvc) {
				return;
			}
			if (!pending)
				return;
			pending = false;
			boolean b = fetchVendor();
			if (!b) {
				pending = true;
			}
		}

		@Override
		public void onStop() {
			vendorResults.clear();
			vendorBundles.clear();
			pending = true;
		}

		public boolean fetchVendor() throws InterruptedException {
			synchronized (lock) {
				boolean rc = false;

				try {
					rc = sendCommand("adsl info --vendor",
							"adsl info --vendor", vendorResults, 500);
					if (!rc) {
						vendorResults.clear();
					} else if (vendorResults.size() != 0) {
						// 含有"-"的值视为数据无效
						for (Map<String, Object> map : vendorResults) {
							for (String string : map.keySet()) {
								if ("-".equals(map.get(string))) {
									rc = false;
								}
							}
						}
						if (rc) {
							copyToBundles(vendorResults,
									vendorBundles);
							sendMessage(16843009L,
									InfoType.DsLAN.getValue(), 0,
									vendorBundles);
							rc = true;
						}

					}
				} catch (IOException e1) {
					e1.printStackTrace();
					vendorResults.clear();
					copyToBundles(vendorResults, vendorBundles);
				}
				return rc;
			}
		}
	}

	/**
	 * In showtime, queries "adsl info --Bits" and publishes only replies of an accepted size.
	 * Outside showtime, publishes one empty list and then stays quiet until showtime returns.
	 */
	public class ChannelBitTask extends PollingThread {
		public boolean cleared = false;
		/**
		 * Size of the most recent bit reply. It is written here and not read in this class.
		 */
		public int lastSize = 1;

		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (lock) {
				if (changingPvc) {
					return;
				}
				Log.e(tag,
						"adsl info --    获取到与斥变量　　　　----BIT");
				throttle();

				DslStatusReader dconfigParser = (DslStatusReader) DslHandlers
						.getHandler(DslHandlers.DslCommand.idDslConfig);
				LogUtil2.verbose(tag, "===============mresultChannelbit() = "
						+ bitResults.size());
				// Uses the parser registered for idDslConfig. When none is registered the pass
				// does nothing.
				if (dconfigParser != null) {
					boolean retB = dconfigParser.isShowtime();
					if (retB) {
						retB = sendCommand("adsl info --Bits",
								"adsl info --Bits", bitResults, 500);
						if (retB == true) {
							LogUtil2.debug(tag,
									"^^^^^^^^^^^^^^^^^^^^^^^^\u53d1\u9001\u8fc7\u8981BIT\u56fe\u7684\u547d\u4ee4\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
						} else {
							LogUtil2.debug(tag,
									"^^^^^^^^^^^^^^^^^^^^^^^^\u8981BIT\u56fe\u7684\u547d\u4ee4\u6ca1\u6709\u53d1\u9001\u6210\u529f\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
							bitResults.clear();
						}
						int expectSize = bitResults.size();
						lastSize = expectSize;
						// Publishes only when the row count is one of the listed sizes. A failed
						// query clears the list, and its count of 0 is accepted, so failure
						// publishes an empty list. Any other count, such as 300, sends nothing and
						// leaves bitBundles with its previous data.
						if (expectSize == 256/* AnnexA */
								|| expectSize == 512/* AnnexB */|| expectSize == 4096 /* AnnexC */|| expectSize == 8192/* AnnexM */|| expectSize == 0/* fake */|| expectSize == 4105/* AnnexB G-3 */|| expectSize == 8201/* AnnexM G-3 */) {
							copyToBundles(bitResults, bitBundles);
							sendMessage(16843009L, InfoType.ChannelBits.getValue(), 0,
									bitBundles);
						}
						cleared = false;
					} else {
						// cleared makes the empty list go out once per drop out of showtime. It is
						// reset whenever a showtime pass runs.
						if (cleared) {
							return;
						}
						LogUtil2.debug(tag,
								"^^^^^^^^^^^^^^^^^^^^^^^^\u8981BIT\u56fe\u4fe1\u606f\u6e05\u7a7a\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
						cleared = true;
						bitResults.clear();
						copyToBundles(bitResults, bitBundles);
						sendMessage(16843009L, InfoType.ChannelBits.getValue(), 0,
								bitBundles);
					}
					Log.e(tag,
							"adsl info --    发送消息更新数据　　　　----Bit");
				}
			}
		}

		@Override
		public void onStop() {
			bitResults.clear();
			bitBundles.clear();
		}
	}

	/**
	 * Follows the ChannelBitTask pattern for "adsl info --SNR". Its accepted sizes are 256, 512,
	 * 4096, 8192, 0 and 4105.
	 */
	public class SnrTask extends PollingThread {
		public boolean cleared = false;

		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (lock) {
				if (changingPvc) {
					return;
				}
				throttle();

				DslStatusReader dconfigParser = (DslStatusReader) DslHandlers
						.getHandler(DslHandlers.DslCommand.idDslConfig);
				if (dconfigParser != null) {
					boolean retB = dconfigParser.isShowtime();
					if (retB) {
						Log.e(tag,
								"adsl info --    获取到与斥变量　　　　----SNR");
						retB = sendCommand("adsl info --SNR", "adsl info --SNR",
								snrResults, 0);
						if (retB != true) {
							snrResults.clear();
						}
						int expectSize = snrResults.size();
						if (expectSize == 256/* AnnexA */
								|| expectSize == 512/* AnnexB */|| expectSize == 4096 /* AnnexC */|| expectSize == 8192/* AnnexM */|| expectSize == 0/* fake */|| expectSize == 4105/* AnnexB G-3 */) {
							copyToBundles(snrResults, snrBundles);
							sendMessage(16843009L, InfoType.SNRinfo.getValue(), 0,
									snrBundles);
						}
						cleared = false;
					} else {
						if (cleared) {
							return;
						}
						LogUtil2.debug(tag,
								"^^^^^^^^^^^^^^^^^^^^^^^^\u8981SNR\u56fe\u4fe1\u606f\u6e05\u7a7a\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
						cleared = true;
						snrResults.clear();
						copyToBundles(snrResults, snrBundles);
						sendMessage(16843009L, InfoType.SNRinfo.getValue(), 0,
								snrBundles);
					}
					Log.e(tag,
							"adsl info --    发送消息更新数据　　　　----SNR");
				}
			}
		}

		@Override
		public void onStop() {
			snrResults.clear();
			snrBundles.clear();
		}
	}

	/**
	 * Follows the ChannelBitTask pattern for "adsl info --Hlog" and posts HLOGinfo messages. It
	 * accepts the same sizes as the bit task, including 8201.
	 */
	public class HlogTask extends PollingThread {
		public boolean cleared = false;

		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (lock) {
				if (changingPvc) {
					return;
				}
				throttle();

				DslStatusReader dconfigParser = (DslStatusReader) DslHandlers
						.getHandler(DslHandlers.DslCommand.idDslConfig);
				if (dconfigParser != null) {
					boolean retB = dconfigParser.isShowtime();
					if (retB) {
						Log.e(tag,
								"adsl info --    获取到与斥变量　　　　----HLOG");
						retB = sendCommand("adsl info --Hlog",
								"adsl info --Hlog", hlogResults, 500);
						if (retB != true) {
							hlogResults.clear();
						}
						int expectSize = hlogResults.size();
						if (expectSize == 256/* AnnexA */
								|| expectSize == 512/* AnnexB */|| expectSize == 4096 /* AnnexC */|| expectSize == 8192/* AnnexM */|| expectSize == 0/* fake */|| expectSize == 4105/* AnnexB G-3 */|| expectSize == 8201/* AnnexM G-3 */) {
							copyToBundles(hlogResults, hlogBundles);
							sendMessage(16843009L, InfoType.HLOGinfo.getValue(), 0,
									hlogBundles);
						}
						cleared = false;
					} else {
						if (cleared) {
							return;
						}
						LogUtil2.debug(tag,
								"^^^^^^^^^^^^^^^^^^^^^^^^\u8981HLOG\u56fe\u4fe1\u606f\u6e05\u7a7a\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
						cleared = true;
						hlogResults.clear();
						copyToBundles(hlogResults, hlogBundles);
						sendMessage(16843009L, InfoType.HLOGinfo.getValue(), 0,
								hlogBundles);
					}
					Log.e(tag,
							"adsl info --    发送消息更新数据　　　　----HLOG");
				}
			}
		}

		@Override
		public void onStop() {
			hlogResults.clear();
			hlogBundles.clear();
		}
	}

	/**
	 * Follows the SnrTask pattern for "adsl info --QLN", with the same accepted sizes, and posts
	 * QLNinfo messages.
	 */
	public class QlnTask extends PollingThread {
		public boolean cleared = false;

		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (lock) {
				if (changingPvc) {
					return;
				}
				throttle();

				DslStatusReader dconfigParser = (DslStatusReader) DslHandlers
						.getHandler(DslHandlers.DslCommand.idDslConfig);
				if (dconfigParser != null) {
					boolean retB = dconfigParser.isShowtime();
					if (retB) {
						Log.e(tag,
								"adsl info --    获取到与斥变量　　　　----QLN");
						retB = sendCommand("adsl info --QLN",
								"adsl info --QLN", qlnResults, 500);
						if (retB != true) {
							qlnResults.clear();
						}
						int expectSize = qlnResults.size();
						if (expectSize == 256/* AnnexA */
								|| expectSize == 512/* AnnexB */|| expectSize == 4096 /* AnnexC */|| expectSize == 8192/* AnnexM */|| expectSize == 0/* fake */|| expectSize == 4105/* AnnexB G-3 */) {
							copyToBundles(qlnResults, qlnBundles);
							sendMessage(16843009L, InfoType.QLNinfo.getValue(), 0,
									qlnBundles);
						}
						cleared = false;
					} else {
						if (cleared) {
							return;
						}
						LogUtil2.debug(tag,
								"^^^^^^^^^^^^^^^^^^^^^^^^\u8981QLN\u56fe\u4fe1\u606f\u6e05\u7a7a\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
						cleared = true;
						qlnResults.clear();
						copyToBundles(qlnResults, qlnBundles);
						sendMessage(16843009L, InfoType.QLNinfo.getValue(), 0,
								qlnBundles);
					}
					Log.e(tag,
							"adsl info --    发送消息更新数据　　　　----QLN");
				}
			}
		}

		@Override
		public void onStop() {
			qlnResults.clear();
			qlnBundles.clear();
		}
	}

	/**
	 * Base for the tasks. A task can run in its own thread through run(), which calls runOnce
	 * until interrupted. It can also be driven by another thread calling runOnce, in which case
	 * throttle paces it against its own lastRunMillis.
	 */
	public abstract class PollingThread implements Runnable {
		/**
		 * Used both as the thread name and as the log tag.
		 */
		public String tag = "BroadcomModemAbstrace";
		/** 任务执行间隔 */
		public long intervalMillis = 2000;
		/** 上次执行随物的Unix时间 */
		public long lastRunMillis = 0;

		/** 当前线程 */
		public Thread thread = null;

		public PollingThread() {
			new ArrayList<Long>();
			new ArrayList<Long>();
		}

		public abstract void runOnce() throws InterruptedException,
				IOException;

		public void onStop() {
		}

		/**
		 * 关闭任务
		 */
		public boolean stopThread() {
			LogUtil2.debug(tag, tag + "::StopThisThread as below");
			if (thread != null && thread.isAlive()) {
				thread.interrupt();
			}
			return true;
		}

		/**
		 * 任务是否执行
		 */
		public boolean isRunning() {
			return this.thread != null && this.thread.isAlive();
		}

		/**
		 * Starts a thread only when none is alive; otherwise returns the existing one.
		 */
		public Thread runAsThread() {
			LogUtil2.debug(tag, (new StringBuilder(String.valueOf(tag)))
					.append("::runAsThread").toString());
			(new Exception()).printStackTrace();
			if (!isRunning()) {
				thread = new Thread(this, tag);
				thread.start();
			}
			return thread;
		}

		/** 限制延迟时间 */
		public void throttle() throws InterruptedException {
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException();
			}

			Date date = new Date();
			long interval = date.getTime() - lastRunMillis;
			if (interval >= intervalMillis) {
				// do nothing, haven't to sleep
			} else {
				// sleep
				Thread.sleep(intervalMillis - interval);
			}

			// Stamped after any sleep, so the interval is measured between throttle returns. It
			// uses wall-clock time, so a clock change can lengthen or skip a wait.
			lastRunMillis = new Date().getTime();

			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException();
			}
		}

		/**
		 * An InterruptedException ends the loop, while an IOException is logged and the loop
		 * continues at once. Pacing therefore depends on runOnce calling throttle, and every exit
		 * path runs onStop.
		 */
		@Override
		public void run() {
			LogUtil2.warn(tag, (new StringBuilder(String.valueOf(tag))).append(
					"is Startings now").toString());
			for (;!Thread.currentThread().isInterrupted();) {
				try {
					if (Thread.currentThread().isInterrupted()) {
						LogUtil2.debug(tag, (new StringBuilder(
								String.valueOf(tag))).append(
								"::run isInterrupted，退出").toString());
						onStop();
						return;
					}
					LogUtil2.debug(tag, (new StringBuilder(String.valueOf(tag)))
							.append("::runOnce").toString());
					runOnce();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					LogUtil2.debug(tag, (new StringBuilder(String.valueOf(tag)))
							.append("::run 收到中止线程的信号，退出").toString());
					onStop();
					return;
				} catch (IOException ex) {
					ex.printStackTrace();
					LogUtil2.debug(tag, (new StringBuilder(String.valueOf(tag)))
							.append("::run 异常 ").append(ex.getMessage()).toString());
				}
			}

			onStop();
			LogUtil2.debug(tag, (new StringBuilder(String.valueOf(tag)))
					.append("::run 执行完毕，退出").toString());
		}

	}

	/**
	 * Sets the flag on the given instance and returns the value set. Tasks read it under lock and
	 * skip their queries while it is true.
	 */
	static public boolean setChangingPvc(PhyServer ins, boolean v) { 
		ins.changingPvc = v;
		return v;
	}

	/**
	 * Starts run() only if no earlier init thread is alive. run() returns once initSocket
	 * finishes, so a later call can start another.
	 */
	@Override
	public void startThread() {
		if (thread == null || (!thread.isAlive()) ) {
			thread = new Thread(this,
					"BroadcomPhyServer.initSocket");
			Log.d("XDSL","startPhyServer run ------------->");
			thread.start();
		}
	}

	@Override
	public void run() {
		// Drops the registered parsers so stale showtime or PVC state from a previous session is
		// not reused.
		DslHandlers.resetHandlers();

		// Re-arms the one-shot fetches and zeroes the activation count before connecting. The
		// first commander pass then behaves like a fresh session.
		commanderTask.lastActive = false;
		wanShowTask.pending = true;
		vendorTask.pending = true;
		activeCount = 0;
		modeTask.pending = true;
		wanShowTask.onStop();
		conditionTask.onStop();
		channelBitTask.onStop();
		statsTask.onStop();
		Log.d("XDSL","run initSocket------------->");
		initSocket();

	}

	/**
	 * Keeps the Handler and clears most of the static result lists, which outlive any instance.
	 * The bundle lists belong to the instance and start empty.
	 */
	public PhyServer(Handler phyHandler) {
		LogUtil2.info("BroadcomPhyServer_VD", "BroadcomPhyServer初始化");
		handler = phyHandler;
		if (conditionResults != null) {
			conditionResults.clear();
		}
		if (statsResults != null) {
			statsResults.clear();
		} 
		if (errorResults != null) {
			errorResults.clear();
		}
		if (bitResults != null) {
			bitResults.clear();
		}
		if (pvcResults != null) {
			pvcResults.clear();
		}

		if (vendorResults != null) {
			vendorResults.clear();
		}
		if (pbParamResults != null) {
			pbParamResults.clear();
		}

		if (snrResults != null) {
			snrResults.clear();
		}

		if (modeResults != null) {
			modeResults.clear();
		}
	}

}
