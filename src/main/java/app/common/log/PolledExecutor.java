/*
 * Request-response executor. execute registers for its response types, sends the encoded
 * parameter, and waits up to timeout ms through pollResponse. It returns whatever parseResponse
 * makes of the reply, and parseResponse receives null on timeout.
 */
package app.common.log;

import java.io.IOException;

public abstract class PolledExecutor<ResponseType extends Enum<ResponseType>,
        Response extends Transceiver.Response2<ResponseType>,Parameter, Result>
        extends BlockingExecutor<ResponseType,Response,Parameter, Result> {
        public final long timeout;
        public PolledExecutor(long timeout,
                              final AbortMode abortMode,
                              final Abortability abortability,
                              final ResponseType... responseTypes) {
            super(abortMode,abortability,responseTypes);
            this.timeout = timeout;
        }

        public final Result execute(Parameter parameter)throws IOException {
            // reset only re-registers. Responses queued by earlier calls are kept, so pollResponse
            // can return one of them first.
            reset();
            Result result = null;
            try {
                byte [] request=encodeRequest(parameter);
                send(request);
                result=parseResponse(pollResponse(timeout));
            } catch (AbortException e) {
                e.printStackTrace();
            }
            return result;
        }

    public abstract byte[] encodeRequest(Parameter parameter);
    public abstract Result parseResponse(Response response);

    }
