/*
 * Timer check for a speed test that shares timing fields with SpeedTestManager3: when the reply
 * delay or the time since the last send passes timeoutMs, timers are cancelled and 225 timeout is
 * reported.
 */
package app.device;

import android.util.Log;

import java.util.TimerTask;

public final class SpeedTestTimeoutTask
        extends TimerTask {
    public final int timeoutMs;

    public SpeedTestTimeoutTask(final int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        Log.v("M2pBoxSpeedTestManager", "计时器计时");
        // Equal times mean no reply since the send, so the delay is measured up to now.
        if (SpeedTestManager3.lastReplyTime == SpeedTestManager3.lastSendTime) {
            SpeedTestManager3.lastReplyTime = System.currentTimeMillis();
        }
        SpeedTestManager3.startTime = (SpeedTestManager3.lastReplyTime - SpeedTestManager3.lastSendTime);
        if ((SpeedTestManager3.startTime >= this.timeoutMs) || (System.currentTimeMillis() - SpeedTestManager3.lastSendTime > this.timeoutMs)) {
            SpeedTestManager3.cancelTimers(1);
            SpeedTestManager3.uiCallback.ReportTest(225, "timeout");
        }
    }
}
