/*
 * Polls a DSL modem over a ModemSocket and posts what it reads to a UI Handler. run() closes the
 * socket, checks that it is connected, and reports whether init succeeded or failed. On success it
 * starts two worker threads: a clock that ticks once a second, and ModemCommander, which on each
 * cycle calls the PVC, condition, params, error and channel-bits tasks in turn. Each task fills a
 * static list of parsed record maps, rebuilds the matching Bundle list from it and posts that
 * list; getBundles returns the same lists. Command I/O and parsing are serialized through the
 * shared lock and the synchronized runCommand, and the raw "adsl info --stats" reply is kept in
 * lastStatsLines so the params and error tasks can parse it again.
 */
package app.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class BroadcomPhyServer implements DeviceSession, Runnable
    {
	/**
	 * Created once by start2 and reused by every later call.
	 */
	public static BroadcomPhyServer instance = null;
    /**
     * Parsed rows per category, filled by the DslInfoCache parsers; being static, they outlive any
     * one instance, which is why the constructor clears them.
     */
    public static List<Map<String, Object>> conditionRecords = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> paramRecords = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> errorRecords = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> bitsRecords = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> pvcRecords = new ArrayList<Map<String, Object>>();
	/**
	 * Raw lines of the last "adsl info --stats" reply that passed runCommand's checks; it stays
	 * null until the first such reply.
	 */
	public static List<String> lastStatsLines;
	public android.os.Handler handler;
	@Override
	public void start2(android.os.Handler uihandler) {
		if (instance == null) {
			instance = new BroadcomPhyServer(uihandler);
		}
		DslInfoCache.clearCache();
	};
    public ModemSocket phyHandle;
    /**
     * Held by each data task while it runs a command or parses, so no two tasks touch the shared
     * record lists at the same time.
     */
    public Object lock = new Object();
    /**
     * Bundle lists rebuilt in place by convertToBundles; messages and getBundles pass these same
     * objects, so a holder sees every later rebuild.
     */
    public ArrayList<Bundle> paramBundles = new ArrayList<Bundle>();
    public ArrayList<Bundle> errorBundles = new ArrayList<Bundle>();
    public ArrayList<Bundle> bitsBundles = new ArrayList<Bundle>();
    public ArrayList<Bundle> conditionBundles = new ArrayList<Bundle>();
    public ArrayList<Bundle> pvcBundles = new ArrayList<Bundle>();
    public ParamsTask paramsTask = new ParamsTask();
    public ErrorStatsTask errorTask = new ErrorStatsTask();
    public ConditionTask conditionTask = new ConditionTask();
    public ChannelBitsTask bitsTask = new ChannelBitsTask();
    public ModemCommander commander = new ModemCommander();
    public PvcTask pvcTask = new PvcTask();
    public ModemClockTask clockTask = new ModemClockTask();
    
    public Thread thread = null;
    
    @Override
    public void startThread()
    {
    	// A new init thread is made only when none exists or the last one has ended, so a running
    	// init is never duplicated.
    	if (null==thread || false==thread.isAlive())//创建之后，任然为isAlive为false
    	{
    		thread = new Thread(this,"BroadcomPhyServer.initSocket");
    		thread.start();
    	}
    }
    @Override
 public void run()
 {
    	// Resets per-session state: ModemCommander runs initialize again, the activation count
    	// restarts at zero, and old PVC, condition, bits and params data is cleared before the new
    	// session reports.
    	DslInfoCache.clearCache();
    	commander.firstRun = true;
    	commander.lastActive = false;
    	pvcTask.enabled = true;
    	activationCount = 0;
    	pvcTask.onStop();
    	conditionTask.onStop();
    	bitsTask.onStop();
    	paramsTask.onStop();
    	sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.InitJustStart.getValue(), null);
    	(phyHandle = ModemSocket.getInstance("Broadcom")).close();
    	try {
    		// A false isConnected or any non-interrupt exception is reported as InitError with a
    		// "Login fault" bundle and the socket is closed; an interrupt ends the thread with no
    		// report.
    		if (!phyHandle.isConnected()) {
    			sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.InitError.getValue(),
    					new MultiException("Login fault", "").toBundles());
    			phyHandle.close();
    			return;
    		}
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    		LogUtil2.info("BroadcomPhyServer", "initSocket:PhyServer初始化线程检测到Interrupt，退出");
    		return;
    	} catch (Exception e) {
    		e.printStackTrace();
    		sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.InitError.getValue(),
    				new MultiException("Login fault", "").toBundles());
    		phyHandle.close();
    		return;
    	}
    	if (phyHandle == null) {
    		sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.InitError.getValue(),
    				new MultiException("Xdsl init fault,reason unknown", "").toBundles());
    	} else {
    		// The workers are started only if not already alive, so running init again does not
    		// create second copies.
    		sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.InitSuccess.getValue(), null);
    		if (!clockTask.isRunning()) clockTask.startAsThread();
    		if (!commander.isRunning()) commander.startAsThread();
    	}
 }
    
     /**
      * While true, ModemCommander skips every task after the PVC step; a successful PVC fetch sets
      * it back to false while the retry count is below 5.
      */
     public boolean stopped = false;
     /**
      * Counts changes into showtime seen by ModemCommander, plus one if the line is already in
      * showtime on the first run; ConditionTask writes it into the first condition bundle.
      */
     public int activationCount = 0;
     public BroadcomPhyServer(android.os.Handler uihandler) {
        super();
        handler = uihandler;
        LogUtil2.info("BroadcomPhyServer", "BroadcomPhyServer初始化");
        if (null != conditionRecords) conditionRecords.clear();
        if (null != paramRecords) paramRecords.clear();
        if (null != errorRecords) errorRecords.clear();
        if (null != bitsRecords) bitsRecords.clear();
        if (null != pvcRecords) pvcRecords.clear();
    }
     @Override
     public ArrayList<Bundle> getBundles(InfoType infotype)
     {
    	 // Returns null for a null type, for any type other than the five below, and for a
    	 // category whose list is empty; the PVC list is returned even when empty.
    	 if (null==infotype) return null;
    	switch(infotype)
    	{
    	  case Condtion:
	  		  if (conditionBundles.isEmpty()) return null;
	  		  else
	  			  return this.conditionBundles;
    	  case Params:
	  		  if (paramBundles.isEmpty()) return null;
	  		  else
	  			  return paramBundles;
    	case ErrorStatistics:
	  		  if (errorBundles.isEmpty()) return null;
	  		  else
	  			  return errorBundles;
    	  case ChannelBits:
	  		  if (bitsBundles.isEmpty()) return null;
	  		  else
	  			  return bitsBundles;
    	case Pvc:
			  return pvcBundles;
		default:
			return null;
		}
     }
     @Override
     public void stop() {
        LogUtil2.warn("BroadcomPhyServer", "closeServer");
	// Interrupting the worker threads makes their run loops call onStop, which clears their data.
	// "quit" is then sent with a 500 ms timeout before the socket is closed; failures of that send
	// are only logged.
	if (thread != null && !thread.isInterrupted()) {
	    thread.interrupt();
	    thread = null;
	}
	if (clockTask != null) clockTask.stopThread();
	if (commander != null) commander.stopThread();
	if (phyHandle != null) {
	    try {
		phyHandle.readResponse("quit", 500);
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	    phyHandle.close();
	}
    }
	/**
	 * The three long values are cast to int for obtainMessage, so only their low 32 bits survive;
	 * each message is delivered 500 ms late, and nothing is sent without a handler.
	 */
	public final void sendMessage(long what,long id, long code, Object obj) {
		if (null != handler) {
			Message msg = handler.obtainMessage((int) what, (int) id,(int) code, obj);
			handler.sendMessageDelayed(msg, 500);
		}
	}

 
	/**
	 * Posts an InfoType.Time message about once a second, carrying in arg2 the milliseconds since
	 * its first tick.
	 */
	public class ModemClockTask extends BroadcomTaskBase {
		public long startTime;
		public long elapsed = new Long(0);

		@Override
		public void runOnce() throws InterruptedException {
			// Zero means "not started", so the start time is taken on the first tick. Because
			// lastRunMillis starts at 0, the first wait does not sleep, so the ticks report about
			// 0, 1000, 2000 ms and so on.
			if (startTime == 0) startTime = SystemClock.elapsedRealtime();
			waitInterval();
			elapsed = SystemClock.elapsedRealtime() - startTime;
			sendMessage(16843009L, InfoType.Time.getValue(),elapsed, null);
		}

		public ModemClockTask() {
			super();
			this.intervalMillis = 1000;
			this.tag = "ThreadModemClock";
		}

		@Override
		public Thread startAsThread() {
			stopThread();
			// Cleared on each start so a new session counts from zero again.
			startTime = 0;
			return super.startAsThread();
		}

		@Override
		public boolean stopThread() {
			super.stopThread();
			return true;
		}
	}

	/**
	 * Fetches "wan show" once per session: runOnce turns itself off before fetching and turns
	 * itself back on only after a failure, within a shared retry limit.
	 */
	public class PvcTask extends BroadcomTaskBase {
		public boolean enabled = true;

		public PvcTask() {
			super();
		}

		@Override
		public void onStop() {
			pvcRecords.clear();
			pvcBundles.clear();
			enabled = true;
		}

		/**
		 * Returns true only when the command was answered and gave at least one parsed row; those
		 * rows are then converted and posted as InfoType.Pvc. An unanswered command clears the
		 * records but keeps the previous bundles, while an IOException clears both.
		 */
		public boolean fetchWanPvc() throws InterruptedException {
			synchronized (lock) {
				boolean isResponsed = false;
				try {
					String cmdString = "wan show";
					isResponsed = runCommand(cmdString, cmdString, pvcRecords,
							2000);
					LogUtil2.debug(tag, "mresultModemPvc.size()=="
							+ pvcRecords.size());
					if (isResponsed) {
						if (pvcRecords.size() != 0) {
							convertToBundles(pvcRecords, pvcBundles);
							LogUtil2.verbose("PVC--------", "mresultModemPvc"
									+ pvcRecords);
							sendMessage(16843009L, InfoType.Pvc.getValue(),
									0, pvcBundles);
							isResponsed = true;
						} else {
							isResponsed = false;
						}
					} else {
						pvcRecords.clear();
					}
				} catch (IOException e) {
					e.printStackTrace();
					pvcRecords.clear();
					convertToBundles(pvcRecords, pvcBundles);
					isResponsed = false;
				}
				return isResponsed;
			}
		}

		@Override
		public void runOnce() throws InterruptedException {
			// Once a fetch succeeds the task stays off, so later cycles skip it; onStop turns it
			// back on for the next session.
			if (!enabled) return;
			enabled = false;
			waitInterval();
			LogUtil2.debug(tag, "************************开始wan show");
			boolean isResponsed = fetchWanPvc();
			// Each failure adds one to the static CommandRunner.retryCount and retries only while
			// the count is below 5. For example, counts 3 and 4 each allow a retry, and the next
			// failure at 5 leaves the task off; the count is not reset here.
			if (isResponsed == false) {
				if (CommandRunner.retryCount < 5) {
					enabled = true;
					CommandRunner.retryCount = CommandRunner.retryCount + 1;
				}
			} else {
				if (CommandRunner.retryCount < 5) {
					stopped = false;
				}
			}
			LogUtil2.debug(tag, "************************完成wan show");
		}
	}
	/**
	 * Runs one poll cycle per runOnce. runOnce calls waitInterval twice with a 3000 ms interval,
	 * so each cycle takes at least about 6 seconds.
	 */
	public class ModemCommander extends BroadcomTaskBase {
		public boolean lastActive = false;
		public boolean firstRun = true;

		public ModemCommander() {
			super();
			this.intervalMillis = 3000;
			this.tag = "ModemCommander";
		}

		@Override
		public void runOnce() throws InterruptedException {
			try {
				waitInterval();
				LogUtil2.debug(tag, "Modem Dsl Pvc runonceall");
				initialize();
				waitInterval();
				pvcTask.runOnce();
				// While stopped is true, the showtime check and the condition, params, error and
				// bits tasks are all skipped.
				if (stopped == false) {
					conditionTask.runOnce();
					// Reads showtime from the condition parser the condition task just filled. A
					// change from false to true counts one activation; a change from true to false
					// only updates lastActive.
					boolean currentActive = ((DslStatus) DslInfoCache
							.forCommand("BROADCOM_COMM_DSL_MODEM_CONDITION",
									conditionRecords)).isShowtime();
					if (currentActive != lastActive) {
						if (true == currentActive) {
							activationCount++;
							LogUtil2.debug(tag, "激活次数加1");
						}
						lastActive = currentActive;
					}
					LogUtil2.debug(tag, "Modem Dsl Config");
					paramsTask.runOnce();
					LogUtil2.debug(tag, "Modem Dsl Param");
					errorTask.runOnce();
					LogUtil2.debug(tag, "Modem Dsl ErrorCode");
					bitsTask.runOnce();
					LogUtil2.debug(tag, "Modem Dsl ChannelBit");
				}
			} catch (IOException e) {
				e.printStackTrace();
				pvcRecords.clear();
				if (Thread.currentThread().isInterrupted() == false)
					sendMessage(16843009L, InfoType.Report.getValue(),
							ReportKind.RunningError.getValue(),
							new MultiException("Running Error detected", e)
									.toBundles());
				Thread.currentThread().interrupt();
			}
		}

		@Override
		public void onStop() {
			// Clears params, error, bits and PVC data; condition data is left as it was.
			paramsTask.onStop();
			errorTask.onStop();
			bitsTask.onStop();
			pvcTask.onStop();
			bitsTask.onStop();
		}

		/**
		 * Runs once per session, signalled by firstRun. The condition task runs before params so
		 * that lastStatsLines holds the stats reply just fetched, and an activation is counted if
		 * the line is already in showtime.
		 */
		public final void initialize() throws InterruptedException, IOException {
			if (firstRun) {
				conditionTask.runOnce();
				paramsTask.runOnce();
				pvcTask.runOnce();
				lastActive = ((DslStatus) DslInfoCache.forCommand(
						"BROADCOM_COMM_DSL_MODEM_CONDITION", conditionRecords))
						.isShowtime();
				if (lastActive) {
					activationCount++;
					LogUtil2.debug(tag + "第一次", "激活次数加1");
				}
				errorTask.runOnce();
				bitsTask.runOnce();
				firstRun = false;
			}
		}
	}

	/**
	 * runOnce is either called directly from another task's thread, as ModemCommander does, or
	 * looped on its own thread by startAsThread until interrupted. Each instance paces itself with
	 * its own lastRunMillis.
	 */
	public abstract class BroadcomTaskBase implements Runnable {
		public String tag = "BroadcomModemAbstrace";
		public long intervalMillis = 5000;
		/**
		 * Wall-clock time when waitInterval last returned; 0 makes the first wait return at once.
		 */
		public long lastRunMillis = 0L;
		private List lastResponse = new ArrayList();
		private List lastcommand = new ArrayList();
		public Thread thread = null;

		public BroadcomTaskBase() {
		}

		public void onStop() {}

		/**
		 * @return always return true
		 */
		public boolean stopThread() {
			LogUtil2.debug(tag, tag + "::StopThisThread as below");
			new Exception().printStackTrace();
			if (thread != null && thread.isAlive()) {
				thread.interrupt();
			}
			return true;
		}

		public boolean isRunning() {
			return ((thread != null) && (thread.isAlive()));
		}

		/**
		 * Does nothing but return the current thread when it is already alive.
		 */
		public Thread startAsThread() {
			LogUtil2.debug(tag, tag + "::runAsThread");
			new Exception().printStackTrace();
			if (!isRunning()) {
				thread = new Thread(this, tag);
				thread.start();
			}
			return thread;
		}

		public abstract void runOnce() throws InterruptedException, IOException;

		/**
		 * Sleeps so that calls end at least intervalMillis apart. With 5000 ms and 1000 ms since
		 * the last call, it sleeps 4000 ms. An interrupt before, during or after the sleep ends in
		 * InterruptedException.
		 */
		public void waitInterval() throws InterruptedException {
			if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
			long delay = new java.util.Date().getTime() - lastRunMillis;
			if (delay < intervalMillis) {
				Thread.sleep(intervalMillis - delay);
			}
			lastRunMillis = new java.util.Date().getTime();
			if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
		}

		@Override
		public void run() {
			LogUtil2.warn(tag, tag + "is Startings now");
			// An IOException is logged and the loop goes on; an interrupt ends it, and every exit
			// path calls onStop.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					if (Thread.currentThread().isInterrupted()) {
						LogUtil2.debug(tag, tag + "::run isInterrupted，退出");
						onStop();
						return;
					}
					LogUtil2.debug(tag, tag + "::runOnce");
					runOnce();
				} catch (InterruptedException e) {

					e.printStackTrace();
					LogUtil2.debug(tag, tag + "::run 收到中止线程的信号，退出");
					onStop();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil2.debug(tag,
							tag + "::run 异常 " + e.getMessage());
				}
			}
			onStop();
			LogUtil2.debug(tag, tag + "::run 执行完毕，退出");
		}
	}
	/**
	 * Asks for the bit table only while the chosen status reports showtime, otherwise clears it;
	 * it posts bitsBundles on every call.
	 */
	public class ChannelBitsTask extends BroadcomTaskBase {
		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (lock) {
				waitInterval();
				DslStatus dslStatus = null;
				// Picks the status object by a fixed enum position; only the four listed types
				// give a status, and for any other nothing is fetched or cleared before the post.
				switch (DslInfoCache.DslInfoType.values()[2]) {
				case idDslConfig:
					dslStatus = DslInfoCache.modemCondition;
					break;
				case idDslParams:
					dslStatus = (DslStatus) (ResponseParser) DslInfoCache.adslStats;
					break;
				case idDslBit:
					dslStatus = (DslStatus) (ResponseParser) DslInfoCache.adslBits;
					break;
				case idDslParamsErr:
					dslStatus = (DslStatus) (ResponseParser) DslInfoCache.commErrors;
					break;
				default:
					dslStatus=null;
				}
				FrequencyTable2 freqTable = (FrequencyTable2) DslInfoCache
						.forCommand("adsl info --Bits", bitsRecords);
				if (dslStatus != null) {
					if (dslStatus.isShowtime()) {
						// A failed or rejected command clears the rows, so the bundles posted are
						// empty rather than old.
						if (true == runCommand("adsl info --Bits",
								"adsl info --Bits", bitsRecords, 1000)) {
							LogUtil2.debug(
									tag,
									"^^^^^^^^^^^^^^^^^^^^^^^^发送过要BIT图的命令\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
						} else {
							LogUtil2.debug(tag,
									"^^^^^^^^^^^^^^^^^^^^^^^^要BIT图的命令没有发送成功\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
							bitsRecords.clear();
						}
						convertToBundles(bitsRecords, bitsBundles);
					} else {
						bitsRecords.clear();
						convertToBundles(bitsRecords, bitsBundles);
					}
				}
				sendMessage(16843009L, InfoType.ChannelBits.getValue(), 0,
					bitsBundles);
			}
		}

		@Override
		public void onStop() {
			bitsRecords.clear();
			bitsBundles.clear();
		}
	}

	/**
	 * Sends no command of its own: it parses lastStatsLines again with the stats parser.
	 * List.contains compares whole lines, so it skips only when the reply is missing, has a line
	 * exactly equal to the lock-failure text, or has any empty line.
	 */
	public class ParamsTask extends BroadcomTaskBase {
		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (lock) {
				if (lastStatsLines != null
						&& (lastStatsLines.contains("Could not run command due to lock failure") == false)
						&& lastStatsLines.contains("") == false) {
					LogUtil2.debug(tag, "PHY开始解析－－－－－0");
					DslInfoCache.forCommand("adsl info --stats", paramRecords)
							.isComplete(lastStatsLines);
					LogUtil2.debug(tag, "PHY开始解析－－－－－1");
					convertToBundles(paramRecords, paramBundles);
					LogUtil2.debug(tag, "PHY开始解析－－－－－2");
					sendMessage(16843009L, InfoType.Params.getValue(), 0,
							paramBundles);
					LogUtil2.debug(tag, "PHY开始解析－－－－－3");
				}
			}
		}

		@Override
		public void onStop() {
			paramRecords.clear();
			paramBundles.clear();
		}

	}

	/**
	 * Parses lastStatsLines with the error parser and posts the result without the checks
	 * ParamsTask makes, and sends no command of its own.
	 */
	public class ErrorStatsTask extends BroadcomTaskBase {// 不会在此处发送命令而有读写冲突
		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (lock) {
				LogUtil2.debug(tag, "Err开始解析－－－－－0");
				DslInfoCache.forCommand("BROADCOM_COMM_DSL_ERR",
						errorRecords).isComplete(lastStatsLines);
				LogUtil2.debug(tag, "Err开始解析－－－－－２");
				convertToBundles(errorRecords, errorBundles);
				LogUtil2.debug(tag, "Err开始解析－－－－－３");
				sendMessage(16843009L, InfoType.ErrorStatistics.getValue(),
						0, errorBundles);
				LogUtil2.debug(tag, "Err开始解析－－－－－４");
			}
		}

		@Override
		public void onStop() {
			errorRecords.clear();
			errorBundles.clear();
		}

	}

	/**
	 * Sends "adsl info --stats", parses it with the condition filter, and rebuilds and posts the
	 * condition bundles. A failed command clears the records but keeps the old bundles.
	 */
	public class ConditionTask extends BroadcomTaskBase{
		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (lock)
			{
				if (true == runCommand("adsl info --stats", "BROADCOM_COMM_DSL_MODEM_CONDITION", conditionRecords, 2000))
				{
					LogUtil2.debug(tag, "cONFIG开始－－－－－0");
					List<Map<String, Object>> result = conditionRecords;
					// This local name hides the outer field, but it refers to the same list.
					List<Bundle> conditionBundles = BroadcomPhyServer.this.conditionBundles;
					if (conditionBundles != null) {
						convertToBundles(result, conditionBundles);
						if (conditionBundles.size() == 0)
						{
							Log.v("BroadcomPhyServer", "LB.SIZE  =   0((((((((((((((((");
						}
						else if(conditionBundles.get(0) != null)
						{
							// Stamped after convertToBundles, because that call rebuilds the
							// bundles and would drop the value.
							String key = DslNames.activedTimesNames[0];
							String value = String.valueOf(activationCount);
							  conditionBundles.get(0).putString(key, value);
						}
					}
					LogUtil2.debug(tag, "cONFIG开始－－－－－1");
					sendMessage(16843009L, InfoType.Condtion.getValue(),
						0, BroadcomPhyServer.this.conditionBundles);
				}
				else
				{
					Log.e(tag, "adsl info --stats    命令没有收到猫的返回数据！");
					conditionRecords.clear();
				}
			}
		}
		@Override
		public void onStop() {
			conditionRecords.clear();
			conditionBundles.clear();
		}
		
	}
	/**
	 * Rebuilds des from scratch, with one Bundle per map. A value that is not a String fails the
	 * cast; the error is logged and only that key is left out. A null src gives an empty des, and
	 * a null des does nothing.
	 */
	public final void convertToBundles(List<Map<String, Object>> src, List<Bundle> des) {
		if (des != null)
			synchronized (des) {
				des.clear();
				Iterator<Map<String, Object>> literl;
				if (src != null) {
					literl = src.iterator();
					Bundle item = null;
					while (literl.hasNext()) {
						item = new Bundle();
						Map<String, Object> line = literl.next();
						Iterator<Entry<String, Object>> it = line
								.entrySet().iterator();
						Entry<String, Object> entry;
						while (it.hasNext()) {
							entry = it.next();
							try {
								item.putString(entry.getKey(),
										(String) entry.getValue());
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						des.add(item);
					}
				}
			}
	}

	/**
	 * Synchronized on the server, so commands run one at a time; a timeout below 500 ms is raised,
	 * so 200 becomes 500. Returns false with no socket, an interrupted thread, a null or empty
	 * reply, a line exactly equal to the lock-failure text, or a blank first line.
	 */
	public final synchronized boolean runCommand(String cmdstring,String filtername,
			List<Map<String, Object>> records, int timeout)
			throws InterruptedException, IOException {
		if (timeout < 500)
			timeout = 500;
		if (null == phyHandle) return false;
		boolean statsReturgned = false;
		// Thread.interrupted clears the flag, so it is set again for the caller's loop to see.
		if (Thread.interrupted()) {
			Thread.currentThread().interrupt();
			return statsReturgned;
		}
		List<String> commandResult = phyHandle.readResponse(cmdstring, timeout);
		if (null == commandResult) return statsReturgned;
		LogUtil2.verbose("BroadcomPhyServer", "handleInteractiveData:receivedStringList.size() = "
						+ commandResult.size());
		if ((commandResult.size() > 0)
				&& (false == commandResult
						.contains("Could not run command due to lock failure"))
				&& (false == "".equals(commandResult.get(0).trim()))) {
			DslInfoCache.forCommand(filtername, records).isComplete(commandResult);
			// Only stats replies are kept, for ParamsTask and ErrorStatsTask to parse.
			if (cmdstring.equals("adsl info --stats")) {
				lastStatsLines = commandResult;// 供ParamsTask与ErrorStatsTask解析
			}
			statsReturgned = true;
		}
		return statsReturgned;
	}
}
