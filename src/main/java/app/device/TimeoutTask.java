/*
 * Timer task that, on each run, measures the time since SpeedTestManager.lastSendTimestamp and,
 * once that reaches timeoutMs, marks the timeout, cancels the timer and reports code 225 with
 * "timeout" to the UI callback.
 */
package app.device;

import java.util.TimerTask;

public final class TimeoutTask extends TimerTask {

    public final int timeoutMs;

    public TimeoutTask(int i) {
        this.timeoutMs = i;
    }

    @Override
    public void run() {
        if (AppConfig.debugEnabled) {
        }

        // lastTimestamp and lastTime are updated on every run, even when no timeout fires.
        SpeedTestManager.lastTimestamp = System.currentTimeMillis();
        SpeedTestManager.lastTime = SpeedTestManager.lastTimestamp - SpeedTestManager.lastSendTimestamp;
        // timeoutExpired keeps the report to a single call. Example: timeoutMs 5000 with the last
        // send 6000 ms ago reports; 3000 ms ago only updates lastTime.
        if (!SpeedTestManager.timeoutExpired && SpeedTestManager.lastTime >= timeoutMs) {
            SpeedTestManager.timeoutExpired = true;
            SpeedTestManager.cancelTimeout();
            SpeedTestManager.uiCallback.ReportTest(225, "timeout");
        }
    }
}
