/*
 * Lets a sending thread wait for a reply that arrives on another thread. The dispatch thread calls
 * onResponse, which adds the response to an unbounded queue. pollResponse runs on the caller's
 * thread and takes from that queue until a response arrives or the timeout passes.
 */
package app.common.log;

import android.os.SystemClock;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class BlockingExecutor <ResponseType extends Enum<ResponseType>,
         Response extends Transceiver.Response2<ResponseType>,Parameter, Result>
        extends AbstractExecutor<ResponseType,Response,Parameter, Result> {
        public final LinkedBlockingQueue<Response> responses = new LinkedBlockingQueue<>();

    public BlockingExecutor(final AbstractExecutor.AbortMode abortMode,
                            final AbstractExecutor.Abortability abortability,
                            final ResponseType... responseTypes) {
        super(abortMode,abortability,responseTypes);
    }

    public final void onResponse(Response response) {
        responses.add(response);
    }

    /**
     * Polls in 10 ms slices until a response arrives or the deadline passes, so timeoutMillis 100
     * gives about ten polls. Returns null on timeout, or at once when no response types are set.
     * An interrupt is remembered and waiting continues; the flag is restored just before
     * returning.
     */
    public final Response pollResponse(long timeoutMillis) throws AbortException{
        Response response = null;
        boolean interrupted = false;
        if (hasResponseTypes){
            final long deadline = SystemClock.elapsedRealtime() + timeoutMillis;
            while (null == response) {
                if (isAbortable())
                    if (!isAbortable()) throw new IllegalStateException();
                if (SystemClock. elapsedRealtime() >= deadline) break;
                else {
                    try {
                        response = responses.poll(10, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        if (LogUtils2.enabled)e.printStackTrace();
                        interrupted = true;
                    }
                }
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
        return response;
    }
}
