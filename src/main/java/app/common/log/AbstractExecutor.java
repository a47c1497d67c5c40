/*
 * Base class for command executors that adds an abortability setting to
 * Transceiver.CommandExecutor. Its reset re-registers the executor's response types in the shared
 * dispatch map, so that later responses of those types are routed back to it.
 */
package app.common.log;

public abstract class AbstractExecutor<ResponseType extends Enum<ResponseType>,
        Response extends Transceiver.Response2<ResponseType>,Parameter, Result>
        extends Transceiver.CommandExecutor <ResponseType,Response,Parameter, Result>{
    public static enum AbortMode {Abort, Unabort}
    public static enum Abortability {Abotable, Unabortable}
    public final Abortability abortMode;
    public final static class AbortException extends RuntimeException{}

    public AbstractExecutor(final AbortMode abortMode, final Abortability abortability,final ResponseType... responseTypes){
        super(responseTypes);
        if(null==abortMode||null==abortability)
            throw new IllegalArgumentException("必须明确两个中止模式");
        // The AbortMode argument is only checked for null. The field named abortMode stores the
        // Abortability value, and that is what isAbortable compares.
        this.abortMode = abortability;
    }

    public void reset(){
        register();
    }

    public final boolean isAbortable(){
        return abortMode==Abortability.Abotable;
    }
}
