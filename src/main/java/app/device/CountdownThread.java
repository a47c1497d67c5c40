/*
 * Background timer that sleeps one second per step and then sets its owner's responded flag, so
 * the owning SpeedTestModule sees the time as used up.
 */
package app.device;

/**
 * 计时器
 */
public class CountdownThread extends Thread {
    public final SpeedTestModule owner;
    public final int seconds;

    public CountdownThread(SpeedTestModule owner, int seconds) {
        this.owner = owner;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        int cnt = 0;
        // Runs seconds minus two steps, so seconds = 10 sleeps about 8 s and seconds of 2 or less
        // sets the flag at once; an interrupt only cuts one sleep short.
        while (cnt < this.seconds - 2) {
            String tlabel = "计时" + ++cnt + "s";
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        this.owner.responded = true;
    }
}
