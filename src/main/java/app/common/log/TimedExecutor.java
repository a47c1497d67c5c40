/*
 * Request-response executor. It re-registers its response types, empties its queue, sends the
 * encoded parameter and waits up to timeout ms, polling the queue inline in 10 ms slices. It then
 * hands the response, or null, to parseResponse. Unlike pollResponse, an interrupt during the wait
 * is thrown out of execute as InterruptedException.
 */
package app.common.log;

import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class TimedExecutor<ResponseType extends Enum<ResponseType>,
        Response extends Transceiver.Response2<ResponseType>,Parameter, Result>
        extends BlockingExecutor<ResponseType,Response,Parameter, Result> {
    public final long timeout;
    public TimedExecutor(long timeout,
                         final AbstractExecutor.AbortMode abortMode,
                         final AbstractExecutor.Abortability abortability,
                         final ResponseType... responseTypes) {
        super(abortMode,abortability,responseTypes);
        this.timeout = timeout;
    }

    public final Result execute(Parameter parameter)throws IOException, InterruptedException {
        // super.reset bypasses this class's own override, so the queue is cleared explicitly on
        // the next line. This drops late replies to earlier calls before the new request goes out.
        super.reset();
        super.responses.clear();
        Result result = null;
        try {
            final byte[] request = encodeRequest(parameter);
            super.send(request);
            final long timeoutMillis = timeout;
            Response response = null;
            // Without response types nothing is routed to this executor, so parseResponse gets
            // null.
            if (hasResponseTypes) {
                final long deadline = SystemClock.elapsedRealtime() + timeoutMillis;
                while (null == response) {
                    if (isAbortable())
                        if (!isAbortable()) throw new IllegalStateException();
                    if (SystemClock.elapsedRealtime() >= deadline) break;
                    else {
                        response = responses.poll(10, TimeUnit.MILLISECONDS);
                    }
                }
            }
            result = parseResponse(response);
        } catch (AbortException e) {
            e.printStackTrace();
        }
        return result;
    }

    public abstract byte[] encodeRequest(Parameter parameter);
    public abstract Result parseResponse(Response response);

    /**
     * Also empties the queue, so responses that arrived before the reset are discarded.
     */
    @Override
    public void reset() {
        super.reset();
        responses.clear();
    }

}
