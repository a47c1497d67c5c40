/*
 * Runnable that hands one parsed response to its executor's onResponse on the dispatch thread. The
 * dispatch-state argument is accepted but not kept.
 */
package app.common.log;

public class DispatchTask implements Runnable {
    public final Transceiver.CommandExecutor executor;
    public final Transceiver.Response2 response;

    public DispatchTask(Transceiver.DispatchState dispatchState, Transceiver.CommandExecutor executor,
                 Transceiver.Response2 response) {
        this.executor = executor;
        this.response = response;
    }

    @Override public void run() {executor.onResponse(response);}
}
