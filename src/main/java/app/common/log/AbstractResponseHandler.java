/*
 * Forwards each response passed to onResponse on to whichever ResponseListener is currently
 * assigned, and drops the response when none is set.
 */
package app.common.log;

import app.common.log.Transceiver.CommandExecutor;
import app.common.log.Transceiver.Response2;

public abstract class AbstractResponseHandler<ResponseTypeEQ extends Enum<ResponseTypeEQ>, MyResponseEQ extends Response2<ResponseTypeEQ>, ParameterEQ, ResultEQ>
        extends CommandExecutor<ResponseTypeEQ, MyResponseEQ, ParameterEQ, ResultEQ> {

    public static abstract class ResponseListener<MyResponseEQ> {
        public abstract void onResponse(MyResponseEQ myResponse);
    }

    public ResponseListener<MyResponseEQ> myResponseListener = null;

    public AbstractResponseHandler(ResponseTypeEQ[] handlableResponseTypes) {
        super(handlableResponseTypes);
    }

    @Override
    public final void onResponse(MyResponseEQ myResponse) {
        // Reading the field once into a local keeps the null check and the call on the same
        // listener, even if the field is reassigned in between.
        final ResponseListener<MyResponseEQ> l = myResponseListener;
        if (l != null) {
            l.onResponse(myResponse);
        }
    }

}
