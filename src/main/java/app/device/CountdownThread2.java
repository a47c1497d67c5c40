/*
 * Background timer that counts whole seconds and then sets the owning SpeedTestManager's
 * stopAcknowledged flag to mark a timeout.
 */
package app.device;

public class CountdownThread2 extends Thread {

    private final int seconds;
    private final SpeedTestManager owner;

    CountdownThread2(SpeedTestManager owner, int timeoutSeconds) {
        this.owner = owner;
        this.seconds = timeoutSeconds ;
    }

    @Override
    public void run() {
        // Loops seconds - 2 times, so a timeout of 10 sets the flag after about 8 s; a value of 2
        // or less skips the wait and sets it at once.
        for (int i = 0; i < seconds - 2; i++) {
            String msg = "计时" + (i + 1) + "s";
            if (AppConfig.debugEnabled)
            AppConfig.log("dm", msg);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt is only printed and the loop goes on, so interrupting the thread
                // does not cancel the timeout.
                e.printStackTrace();
            }
        }
        owner.stopAcknowledged = true;
        if (AppConfig.debugEnabled)
            AppConfig.log("dm", "调用超时");
    }
}
