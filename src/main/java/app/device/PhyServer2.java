/*
 * Polls a DSL modem through a ModemSocket session and publishes snapshots to an Android Handler.
 * run() resets shared state, opens the "Conexant" session, reports the init result, and on success
 * calls stop(). In state 2, stop() starts the clock and commander threads; in state 4 it
 * interrupts them. The commander thread drives the other tasks by calling their runOnce directly,
 * querying config and PVC each cycle, params and route when showtime changes or a recheck is
 * pending, then stats. Each query fills a static list of maps through a DslManager parser, copies
 * it into this instance's Bundle list, and posts a delayed message tagged with its InfoType.
 */
package app.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhyServer2 implements Runnable {

    public static PhyServer2 instance;

    /**
     * These lists are static and shared by every instance. The constructor, run() and the tasks'
     * onExit methods clear them.
     */
    public static List<Map<String, Object>> configList = new ArrayList<>();
    public static List<Map<String, Object>> paramsList = new ArrayList<>();
    public static List<Map<String, Object>> statsList = new ArrayList<>();
    public static List<Map<String, Object>> routeList = new ArrayList<>();
    public static List<Map<String, Object>> pvcList = new ArrayList<>();

    /**
     * These are rebuilt by copyToBundles from the matching static list. getBundles and the posted
     * messages hand out these same list objects.
     */
    public ArrayList<Bundle> paramsBundles = new ArrayList<>();
    public ArrayList<Bundle> statsBundles = new ArrayList<>();
    public ArrayList<Bundle> routeBundles = new ArrayList<>();
    public ArrayList<Bundle> configBundles = new ArrayList<>();
    public ArrayList<Bundle> pvcBundles = new ArrayList<>();

    public ParamsTask paramsTask = new ParamsTask();
    public RouteTask routeTask = new RouteTask();
    public ConfigTask configTask = new ConfigTask();
    public StatsTask statsTask = new StatsTask();
    public ClockTask clockTask = new ClockTask();
    public CommanderTask commanderTask = new CommanderTask();
    public PvcTask pvcTask = new PvcTask();

    /**
     * Counts rising edges of showtime seen by the commander. It is reset to 0 in run() and written
     * into the first config bundle.
     */
    public int activationCount = 0;


    public ModemSocket dslSession;
    public ModemTask worker;

    /**
     * The last snapshot of each kind; empty snapshots give null, as on the other modem servers.
     */
    public ArrayList<Bundle> getBundles(InfoType infoType) {
        if (infoType != null) {
            switch (infoType) {
                case Condtion:
                    return configBundles.isEmpty() ? null : configBundles;
                case Params:
                    return paramsBundles.isEmpty() ? null : paramsBundles;
                case ErrorStatistics:
                    return statsBundles.isEmpty() ? null : statsBundles;
                case ChannelBits:
                    return routeBundles.isEmpty() ? null : routeBundles;
                case Pvc:
                    // Pvc is the one kind returned even when empty, so callers get an empty list
                    // here rather than null.
                    return pvcBundles;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Each task can run on its own thread through startThread, or be driven by another thread
     * calling runOnce. Either way, lastRunTime throttles it to one run per intervalMs.
     */
    public abstract class ModemTask implements Runnable {
        public String tag = "ModemAbstract";
        public long intervalMs = 1000 * 5;
        public long lastRunTime = 0;

        /**
         * Sleeps only for what remains of the interval. With intervalMs 5000 and the last run 3000
         * ms ago, it sleeps 2000 ms. On the first call lastRunTime is 0, so there is no wait. An
         * interrupt before or after the sleep raises InterruptedException.
         */
        public void waitInterval() throws InterruptedException {

            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

            long diff = new Date().getTime() - lastRunTime;

            if (diff < intervalMs) {
                Thread.sleep(intervalMs - diff);

            }
            // The timestamp is taken after the sleep, so the next interval is measured from this
            // run.
            lastRunTime = new Date().getTime();

            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

        }

        public abstract void runOnce() throws InterruptedException, IOException;

        public Thread thread = null;

        public void onExit() {

        }

        @Override
        public void run() {

            LogUtil2.warn(tag, tag + "is Startings now");
            // InterruptedException ends the thread through onExit. An IOException is only logged,
            // and the loop tries again after the next waitInterval.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    if (Thread.currentThread().isInterrupted()) {
                        LogUtil2.debug(tag, tag + "::run isInterrupted，退出");
                        onExit();
                        return;
                    }
                    LogUtil2.debug(tag, tag + "::runOnce");
                    runOnce();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtil2.debug(tag, tag + "::run 收到中止线程的信号，退出");
                    onExit();
                    return;
                } catch (IOException ee) {
                    ee.printStackTrace();
                    LogUtil2.debug(tag, tag + "::run 异常 " + ee.getMessage());
                }

            }

            onExit();
            LogUtil2.debug(tag, tag + "::run 执行完毕，退出");
        }

        public Thread startThread() {

            LogUtil2.debug(tag, tag + "::runAsThread");
            // The exception is created only to print the caller's stack trace, and is never
            // thrown.
            Exception e = new Exception();
            e.printStackTrace();
            // A live thread is kept and returned instead of starting a second one.
            if (!isRunning()) {

                thread = new Thread(this, tag);
                thread.start();
            }
            return thread;
        }

        public boolean isRunning() {

            return (thread != null) && thread.isAlive();
        }

        /**
         * Only interrupts the thread and does not wait for it to finish. It returns true in every
         * case.
         */
        public boolean stopThread() {

            LogUtil2.debug(tag, tag + "::StopThisThread as below");
            Exception e = new Exception();
            e.printStackTrace();
            if ((thread != null) && thread.isAlive()) {
                thread.interrupt();
            }
            return true;
        }
    }

    public class ParamsTask extends ModemTask {
        @Override
        public void runOnce() throws InterruptedException, IOException {

            waitInterval();

            // getByType can yield null before any config has been parsed. getOrCreate binds the
            // params parser to paramsList.
            ModemConditionRecord configPs = (ModemConditionRecord) DslManager.getByType(DslManager.DslType.idDslConfig);
            AdslSpeedParser paramsPs = (AdslSpeedParser) DslManager.getOrCreate("get dsl params", paramsList);
            if (configPs != null && configPs.isShowtime()) {
                // A failed query clears the list, so stale params are not copied as current.
                if (true != queryInteractive("get dsl params", paramsList, 2000)) {
                    paramsList.clear();
                }
                copyToBundles(paramsList, paramsBundles);
            }
            // Outside showtime, the params parser is handed null and the list is copied again. The
            // snapshot is then sent either way.
            if ((paramsPs != null) && configPs != null && configPs.isShowtime()) {
            } else {
                paramsPs.accepts(null);
                copyToBundles(paramsList, paramsBundles);
            }
            sendMessage(16843009L, InfoType.Params.getValue(), 0, paramsBundles);
        }

        /**
         * The result is true only when the list has more than 5 rows and none of rows 1 to 4 has a
         * phy_up that is null or contains "-", "null" or "NaN". A row without phy_up counts as up.
         * For example, 6 rows with row 3 at "-" gives false. A null paramsList gives true.
         */
        static public boolean allPhyUp(ParamsTask at) {

            boolean res = true;
            if (paramsList != null) {
                if (paramsList.size() > 5) {
                    for (int i = 1; i <= 4; i++) {

                        Map<String, Object> m = new HashMap<>();
                        m = paramsList.get(i);

                        if (m.containsKey("phy_up")) {
                            String sUp = (String) m.get("phy_up");
                            if (null == sUp || sUp.contains("-") || sUp.contains("null") || sUp.contains("NaN")) {
                                res = false;
                                break;
                            }
                        }
                    }
                } else {
                    res = false;
                }
            }

            return res;
        }

        @Override
        public void onExit() {
            paramsList.clear();
            paramsBundles.clear();
        }
    }

    public class RouteTask extends ModemTask {
        @Override
        public void runOnce() throws InterruptedException, IOException {

            waitInterval();
            // No modem query is made here. The route parser bound to routeList supplies its rows,
            // which are passed to the params parser for bits-per-bin only when that parser exists.
            KeyValueParser ps = DslManager.getOrCreate("get dsl route", routeList);
            AdslSpeedParser adsl = (AdslSpeedParser) DslManager.getByType(DslManager.DslType.idDslParams);
            if (adsl != null) {
                adsl.parseBitsPerBin(ps.rows);
            }
            copyToBundles(routeList, routeBundles);
            sendMessage(16843009L, InfoType.ChannelBits.getValue(), 0, routeBundles);
        }

        @Override
        public void onExit() {
            routeList.clear();
            routeBundles.clear();
        }
    }

    public class ConfigTask extends ModemTask {
        public ConfigTask() {
            intervalMs = 2000;   //每2秒检测一次linkup状况
        }

        @Override
        public void runOnce() throws InterruptedException, IOException {
            waitInterval();

            // A failed query or an empty response clears the list, so a lost link shows as an
            // empty config snapshot.
            if (true != queryInteractive("get dsl config", configList, 700)) {
                configList.clear();
            }

            copyToBundles(configList, configBundles);
            // The activation count is stamped in after copying, because copyToBundles rebuilds the
            // bundles. It goes into the first bundle under the first activedTimesNames key.
            if (configBundles != null) {
                if (!configBundles.isEmpty() && configBundles.get(0) != null) {
                    String k = DslNames.activedTimesNames[0];
                    configBundles.get(0).putString(k, String.valueOf(activationCount));
                }
            }

            reportCondition();
        }

        public void reportCondition() {
            sendMessage(16843009L, InfoType.Condtion.getValue(), 0, configBundles);
        }

        @Override
        public void onExit() {
            configList.clear();
            configBundles.clear();
        }
    }

    public class PvcTask extends ModemTask {
        /**
         * pending makes the PVC query run only until it succeeds. A failure or onExit sets pending
         * back to true.
         */
        public boolean pending = true;

        public PvcTask() {
        }

        @Override
        public void onExit() {
            pvcList.clear();
            pvcBundles.clear();
            pending = true;
        }

        public boolean queryPvc() throws InterruptedException {
            boolean b = false;
            // 最多尝试两次
            for (int attempt = 0; attempt < 2 && !b; attempt++) {

                try {

                    b = queryInteractive("get atm vc intf", pvcList, 700);
                    if (!b) {
                        pvcList.clear();
                    }

                    copyToBundles(pvcList, pvcBundles);

                    LogUtil2.verbose("StBase:Xdsl:PVC", "mresultModemPvc" + pvcList);
                    sendMessage(16843009L, InfoType.Pvc.getValue(), 0, pvcBundles);
                } catch (IOException ie) {
                    ie.printStackTrace();
                    pvcList.clear();
                    copyToBundles(pvcList, pvcBundles);
                }

            }

            return b;

        }

        @Override
        public void runOnce() throws InterruptedException {
            // The commander calls this several times per cycle. Once a query has succeeded, these
            // calls return at once without waiting.
            if (!pending) {
                return;
            }
            // pending is cleared before the wait. If the wait is interrupted, it stays false until
            // onExit resets it.
            pending = false;

            waitInterval();

            if (!queryPvc()) {
                pending = true;
            }
        }
    }

    public class StatsTask extends ModemTask {
        public StatsTask() {
            intervalMs = 3000;
        }

        @Override
        public void runOnce() throws InterruptedException, IOException {
            waitInterval();

            // On failure the previous stats snapshot is kept and no message is sent.
            if (true == queryInteractive("get dsl stats cntrs", statsList, 700)) {

                copyToBundles(statsList, statsBundles);
                sendMessage(16843009L, InfoType.ErrorStatistics.getValue(), 0, statsBundles);
            }
        }

        @Override
        public void onExit() {
            statsList.clear();
            statsBundles.clear();
        }
    }

    /**
     * Posts the time since its first runOnce after start, in milliseconds, as the message's second
     * value, once per second. For example, 65 s of running sends 65000.
     */
    public class ClockTask extends ModemTask {
        public long elapsedMs = 0L;
        public long startTime;

        public ClockTask() {
            super();
            intervalMs = 1000;
            tag = "ThreadModemClock";
        }

        @Override
        public void runOnce() throws InterruptedException {
            if (startTime == 0) {
                startTime = SystemClock.elapsedRealtime();
            }
            waitInterval();
            elapsedMs = SystemClock.elapsedRealtime() - startTime;
            sendMessage(16843009L, InfoType.Time.getValue(), elapsedMs, null);
        }

        /**
         * Interrupts any running clock thread, then zeroes startTime so the count restarts from
         * zero at the next runOnce.
         */
        public Thread startThread() {

            super.stopThread();
            startTime = 0;
            return super.startThread();
        }

        public boolean stopThread() {

            super.stopThread();

            return true;
        }
    }

    /**
     * active holds the last showtime state the commander saw. needsInit triggers initOnce, and
     * needsRecheck forces params and route to refresh on the next cycle.
     */
    public class CommanderTask extends ModemTask {
        public boolean active = false;
        public boolean needsInit = true;
        public boolean needsRecheck = true;

        public CommanderTask() {

            intervalMs = 3000;   //中心调度。
            tag = "ModemCommander";
        }

        @Override
        public void runOnce() throws InterruptedException {

            try {
                waitInterval();

                initOnce();
                pvcTask.runOnce();

                configTask.runOnce();

                //通过config中的dsl状态判断是否上台
                boolean b1 = ((ModemConditionRecord) DslManager.getOrCreate("get dsl config", configList)).isShowtime();
                // The block is entered on a showtime change or a pending recheck. For example,
                // with active false and config now in showtime, the count goes up, params and
                // route are queried, and active becomes true.
                if ((b1 != active) || (true == needsRecheck)) {

                    if (true == needsRecheck) {
                        configTask.runOnce();
                        configTask.reportCondition();

                    }
                    // The count increases only on the false-to-true edge, not while showtime
                    // continues.
                    if ((true == b1) && !active) {
                        activationCount++;
                        LogUtil2.debug(tag, "激活次数加1");
                        configTask.reportCondition();
                    }

                    paramsTask.runOnce();
                    routeTask.runOnce();
                    needsRecheck = false;
                    active = b1;

                    // Links whose physical rates are not all valid yet are rechecked on every
                    // cycle until allPhyUp passes.
                    if (!ParamsTask.allPhyUp(paramsTask)) {
                        needsRecheck = true;
                    }
                }

                pvcTask.runOnce();

                statsTask.runOnce();
                pvcTask.runOnce();
            } catch (IOException e) {
                e.printStackTrace();
                pvcList.clear();

                if (!Thread.currentThread().isInterrupted()) {
                    sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.RunningError.getValue(), new MultiException("Running Error detected", e).toBundles());
                }
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void onExit() {
            // The commander owns the teardown, clearing every task's lists and bundles and setting
            // PVC back to pending.
            PhyServer2.this.configTask.onExit();
            PhyServer2.this.paramsTask.onExit();
            PhyServer2.this.statsTask.onExit();
            PhyServer2.this.routeTask.onExit();
            PhyServer2.this.pvcTask.onExit();

        }

        /**
         * On the first cycle only, every query runs once. If the modem is already in showtime,
         * that counts as one activation.
         */
        public final void initOnce() throws InterruptedException, IOException {

            if (needsInit) {

                configTask.runOnce();
                pvcTask.runOnce();

                boolean b1 = ((ModemConditionRecord) DslManager.getOrCreate("get dsl config", configList)).isShowtime();

                paramsTask.runOnce();
                statsTask.runOnce();
                routeTask.runOnce();

                this.active = b1;
                if (b1) {
                    activationCount++;
                    LogUtil2.debug(tag, "激活次数加1");
                }
                needsInit = false;
            }
        }
    }

    /**
     * With a null handler, sendMessage drops every message.
     */
    public Handler handler;
    public Thread thread = null;

    /**
     * The static lists may still hold data from an earlier instance, so they are cleared here.
     */
    public PhyServer2(Handler handler) {

        LogUtil2.info("PhyServer", "PhyServer初始化");
        this.handler = handler;
        if (null != configList) configList.clear();
        if (null != paramsList) paramsList.clear();
        if (null != statsList) statsList.clear();
        if (null != routeList) routeList.clear();
        if (null != pvcList) pvcList.clear();
    }

    /**
     * stop() acts only on the values 2 and 4. Any other value, including the initial -1, leaves
     * the threads as they are.
     */
    public int state = -1;


    /**
     * In state 2 it starts the clock and commander threads if they are not alive. In state 4 it
     * interrupts this object's thread field and both task threads.
     */
    public void stop() {

        switch (this.state) {
            case 2:
                if (!clockTask.isRunning())
                    clockTask.startThread();
                if (!commanderTask.isRunning()) {
                    LogUtil2.verbose("PhyServer","^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^等待…………………………………………");
                    commanderTask.startThread();
                }
                break;
            case 4:
                if ( ( thread != null)&&thread.isAlive())
                    thread.interrupt();
                if (null != clockTask)
                    clockTask.stopThread();
                if (null != commanderTask)
                    commanderTask.stopThread();
                break;
        }

    }

    @Override
    public void run() {

        // Flags and counters are reset before connecting, so a restarted commander reinitialises
        // and counts activations from zero.
        DslManager.reset();

        commanderTask.needsInit = true;
        commanderTask.needsRecheck = true;
        commanderTask.active = false;
        pvcTask.pending = true;
        activationCount = 0;
        if (null != configList) configList.clear();
        if (null != paramsList) paramsList.clear();
        if (null != statsList) statsList.clear();
        if (null != routeList) routeList.clear();
        if (null != pvcList) pvcList.clear();

        this.sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.InitJustStart.getValue(), null);
        dslSession = ModemSocket.getInstance("Conexant");

        dslSession.close();

        try {
            // A session that is not connected, or any exception here, sends InitError and drops
            // the session. An interrupt instead ends run() quietly, without a report.
            if (!dslSession.isConnected()) {

                this.sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.InitError.getValue(), new MultiException("Login fault", "").toBundles());
                dslSession.close();
                dslSession = null;
                return;
            }
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            dslSession = null;

            LogUtil2.info("PhyServer", "initSocket:PhyServer初始化线程检测到Interrupt，退出");
            return;
        } catch (Exception e) {
            e.printStackTrace();
            this.sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.InitError.getValue(), new MultiException("Login fault", "").toBundles());
            dslSession.close();
            dslSession = null;
            return;
        }

        if (null == dslSession) {
            this.sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.InitError.getValue(), new MultiException("Xdsl init fault,reason unknown", "").toBundles());
        } else {
            // Success is reported before stop() is called. stop() starts the polling threads only
            // if state is 2.
            this.sendMessage(16843009L, InfoType.Report.getValue(), ReportKind.InitSuccess.getValue(), null);
            this.stop();
        }
    }

    /**
     * All three numbers are narrowed to int. The message is posted with a 500 ms delay.
     */
    public final void sendMessage(long what, long arg1, long arg2, Object o) {
        if (null != this.handler) {
            Message m = this.handler.obtainMessage((int) what, (int) arg1, (int) arg2, o);
            this.handler.sendMessageDelayed(m, 500);
        }
    }

    /**
     * Locks the target list while rebuilding it, with one Bundle per map and each value stored as
     * a String. A value that is not a String throws ClassCastException, which is caught so only
     * that key is skipped. A null source leaves the target empty.
     */
    public final void copyToBundles(List<Map<String, Object>> srcList, List<Bundle> targetList) {
        if (targetList != null) {
            synchronized (targetList) {
                targetList.clear();
                if (srcList != null) {
                    for (Map<String, Object> m : srcList) {
                        Bundle b = new Bundle();
                        for (Map.Entry<String, Object> e : m.entrySet()) {
                            try {
                                b.putString(e.getKey(), (String) e.getValue());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        targetList.add(b);
                    }
                }
            }
        }
    }

    /**
     * The method is synchronized on this server, so commands from different task threads do not
     * interleave on the session. A timeout under 500 ms becomes 8000, so 700 is kept but 300
     * becomes 8000. A null or empty response returns false and leaves intoList untouched. A
     * non-empty one is handed to the parser for cmd, which fills intoList.
     */
    public final synchronized boolean queryInteractive(String cmd, List<Map<String, Object>> intoList, int mills) throws InterruptedException, IOException {

        if (mills < 500) {
            mills = 8000;
        }

        List pr = this.dslSession.readResponse(cmd, mills);
        if (pr == null) {
            return false;
        }

        boolean flag = false;
        LogUtil2.verbose("PhyServer", "handleInteractiveData:receivedStringList.size() = " + pr.size());
        if (pr.size() > 0) {
            DslManager.getOrCreate(cmd, intoList).accepts(pr);
            flag = true;
        }

        return flag;
    }
}
