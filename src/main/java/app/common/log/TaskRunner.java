package app.common.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the tasks on threads of their own and returns when all have ended.
 */
public class TaskRunner {
    public static void runAndWait(Runnable... tasks) {
        List<Thread> threads = new ArrayList<>();
        for (Runnable task : tasks) {
            Thread thread = new Thread(task);
            threads.add(thread);
            thread.start();
        }
        for (Thread thread : threads) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
