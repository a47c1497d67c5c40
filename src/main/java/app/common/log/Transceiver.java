/*
 * Exchanges framed commands and responses over a serial port. A Transport runs a reading thread
 * that waits for bytes and posts each chunk to a handler thread. There, the listener installed by
 * start appends the bytes to a shared buffer and lets the ResponseListener parse frames out of it.
 * Each parsed response then goes to the executor registered for its type, run on a single-thread
 * ExecutorService. Executors are wired in with addExecutor and must register their response types
 * after start, because start clears the routing map.
 */
package app.common.log;

import android.os.Handler;
import android.os.SystemClock;

import app.device.CommandRunner;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Transceiver<CommandType extends Enum<CommandType>,
                                  ResponseType extends Enum<ResponseType>,
                                  BaseResponse extends Transceiver.Response2<ResponseType>> {

    /**
     * Enum with no constants and a single mutable static instance field.
     */
    public enum Holder {
        ;

        public static Holder instance;
    }

    /**
     * Executors keyed by command type; addExecutor rejects a second executor for the same type.
     */
    public final HashMap<CommandType, CommandExecutor<ResponseType, BaseResponse, ?, ?>>
        executors = new HashMap<>();
    /**
     * While this is null, received bytes still pile up in the state buffer but nothing is parsed
     * or dispatched.
     */
    public ResponseListener<BaseResponse> responseListener;
    public final Transceiver<CommandType, ResponseType, BaseResponse>.DispatchState state
        = new DispatchState();
    public final Transceiver.Transport transport;
    /**
     * Null before start and true after it. The dispatch listener skips data only when this is
     * false, so data arriving while start is still running is handled. shutdown leaves it
     * unchanged, and start throws unless it is null.
     */
    public Boolean running = null;

    /**
     * State shared by the handler thread and the executors. It holds the response-type routing
     * map, the bytes not yet consumed by the parser, the list the parser fills for one chunk, and
     * the single thread that runs executor callbacks.
     */
    public class DispatchState {
        public final HashMap<ResponseType, CommandExecutor<ResponseType, BaseResponse, ?, ?>>
            executorMap = new HashMap<>();
        public final ArrayList<Byte> buffer = new ArrayList<>();
        public final ArrayList<BaseResponse> responses = new ArrayList<>();
        public ExecutorService executor;
    }

    public abstract static class Frame {}

    public abstract static class Command extends Frame {}

    /**
     * Response frame that reports its own type, which the dispatcher uses as the key into
     * executorMap.
     */
    public abstract static class Response2<ResponseType> extends Frame {
        public abstract ResponseType getResponseType();
    }

    public abstract static class CommandExecutor<ResponseType extends Enum<ResponseType>,
                                                 Response extends Response2<ResponseType>,
                                                 Parameter,
                                                 Result> {
        public final ResponseType[] responseTypes;
        public final boolean hasResponseTypes;
        /**
         * Set by addExecutor. send locks on it, so calling send before addExecutor fails with a
         * NullPointerException on the null monitor.
         */
        public Transport transceiver;
        public Transceiver<?, ResponseType, Response>.DispatchState dispatchState;

        /**
         * Null or zero types leave hasResponseTypes false and responseTypes null, so register does
         * nothing. Otherwise the array is cloned, so later changes to the caller's array do not
         * alter routing.
         */
        public CommandExecutor(ResponseType... responseTypes) {
            this.hasResponseTypes = null != responseTypes && 0 != responseTypes.length;
            this.responseTypes = hasResponseTypes
                    ? responseTypes.clone() : null;
        }

        public abstract void onResponse(Response response);

        /**
         * Writes are serialized on the shared transport, so requests sent through this method by
         * different executors do not interleave on the connection. A null or empty request is
         * skipped without logging.
         */
        public final void send(final byte[] request) throws IOException {
            synchronized (transceiver) {
                if (null != request && 0 != request.length) {
                    if (LogUtils2.enabled)
                        LogUtils2.logDebug("Transceiver", "Transceiver:send--> " + DeviceUtils.toHexString(request));
                    transceiver.connection.write(request);
                }
            }
        }

        /**
         * Points each of this executor's response types at it in the shared map. A type already
         * held by another executor is taken over, so the last executor to register receives that
         * type. Needs dispatchState set by addExecutor, and must run after Transceiver.start,
         * which clears the map.
         */
        public final void register() {
            if (null != responseTypes && 0 < responseTypes.length) {
                for (ResponseType responseType : responseTypes)
                    dispatchState.executorMap.put(responseType, this);
            }
        }
    }

    public static abstract class ResponseListener<Response> {
        /**
         * Called on the handler thread with the whole unconsumed byte buffer and an empty list.
         * Responses it adds to the list are dispatched. Bytes it leaves in the buffer stay there,
         * and the next chunk is appended after them.
         */
        public abstract void onParsed(List<Byte> buffer, List<Response> responses);
    }

    /**
     * Wires the executor to this transceiver's dispatch state and transport so that its send and
     * register work. Throws on a duplicate command type and returns this for chaining.
     */
    public final synchronized Transceiver<CommandType, ResponseType, BaseResponse> addExecutor(
            final CommandType type,
            final CommandExecutor<ResponseType, BaseResponse, ?, ?> executor) {
        if (executors.containsKey(type))
            throw new IllegalArgumentException("this executor's type has been registred");
        executor.dispatchState = state;
        executor.transceiver = transport;
        executors.put(type, executor);
        return this;
    }

    /**
     * Throws instead of returning null when no executor was added for the type.
     */
    public final synchronized CommandExecutor<ResponseType, BaseResponse, ?, ?> getExecutor(CommandType type) {
        if (executors.get(type) == null){
            throw new IllegalStateException("no specified executor added");
        }
        return executors.get(type);
    }

    public final synchronized Transceiver<CommandType, ResponseType, BaseResponse> setResponseListener(final ResponseListener<BaseResponse> listener) {
        this.responseListener = listener;
        return this;
    }

    /**
     * Order matters. First the dispatch listener is installed. Then a fresh single-thread executor
     * replaces a missing or shut-down one, and the buffer, responses and routing are cleared. Next
     * the transport is started if it is not fully running, and finally running is set. Throws if
     * running is already set or the current executor service is still active.
     */
    public final synchronized Transceiver<CommandType, ResponseType, BaseResponse> start() throws IOException {
        if (null != running)throw new IllegalStateException();
        //dispatch
        transport.listener = new Transport.DataListener() {
            @Override public void onData(byte[] data) {
                final Boolean isRunning=running;
                if (null != isRunning && false == isRunning.booleanValue())
                    return;
                final DispatchState dispatchState = state;
                for (byte value : data)
                    dispatchState.buffer.add(value);
                // The list is reused for every chunk, so responses from the previous chunk are
                // dropped before parsing.
                dispatchState.responses.clear();
                final ResponseListener<BaseResponse> listener = Transceiver.this.responseListener;
                if (null != listener) {
                    listener.onParsed(dispatchState.buffer, dispatchState.responses);
                    for (final BaseResponse response : dispatchState.responses) {
                        final ResponseType type = response.getResponseType();
                        // Responses with no registered executor, or arriving after the executor
                        // service is shut down, are discarded.
                        final CommandExecutor executor = dispatchState.executorMap.get(type);
                        final ExecutorService service = dispatchState.executor;
                        // Callbacks run one at a time on the single dispatch thread, in parse
                        // order, off the handler thread, so a slow executor does not hold up
                        // parsing.
                        if (null != executor && null != service && !service.isShutdown())
                            service.execute(new DispatchTask(dispatchState, executor, response));
                    }
                }
            }
        };
        //listener&execute
        final ExecutorService service = state.executor;
        // A new service is created for each start. Clearing executorMap here drops registrations
        // made before start, so executors register later through reset.
        if (null == service || service.isShutdown()) {
            state.executor = Executors.newSingleThreadExecutor();
            state.buffer.clear();
            state.responses.clear();
            state.executorMap.clear();
        } else
            throw new IllegalStateException("分发器当前仍在工作");
        //transport
        final Thread readingThread = transport.readingThread;
        final Handler handler = transport.handler;
        // Starts the transport unless its reading thread is alive and uninterrupted and its
        // handler's looper thread is alive. If the reading thread has died while the handler
        // thread is still alive, Transport.start throws.
        if (!(null != readingThread && readingThread.isAlive() && !readingThread.isInterrupted()
                && null != handler && handler.getLooper().getThread().isAlive()))
            transport.start();

        running = true;
        return this;
    }

    /**
     * Stops accepting new dispatch tasks, though already queued ones still run, then stops the
     * reading and handler threads. running keeps its value.
     */
    public final synchronized void shutdown() {
        final ExecutorService service = state.executor;
        if (null != service && !service.isShutdown())
            service.shutdown();
        transport.quit();
    }

    public Transceiver(Transport transport) {
        this.transport = transport;
    }

    /**
     * Owns the connection and two threads. The reading thread blocks on the connection and posts
     * each chunk to the handler thread, which calls the DataListener. The connection can be set
     * only once; start opens it and quit stops both threads.
     */
    public static abstract class Transport {
        public Handler handler;
        /**
         * Read once per chunk by the reading thread, so replacing it affects later chunks. If it
         * is null, the handler's call fails inside its try block and the error is only printed.
         */
        public DataListener listener;
        public Thread readingThread;
        public DataConnection connection;

        public static interface DataListener {void onData(byte[] data);}

        public static abstract class DataConnection {
            /**
             * Returns true once bytes are available and false when the time runs out. Throws
             * InterruptedException when the given thread is interrupted.
             */
            public abstract boolean waitForData(Thread current, int millsSeconds) throws IllegalStateException, InterruptedException, IOException;
            public abstract byte[] read() throws IOException, IllegalStateException;
            public abstract void write(byte[] data) throws IOException, IllegalStateException;
            public abstract void open() throws IOException, IllegalStateException;
            public abstract void close();

            public static class BlockingSerialConnection extends DataConnection {
                public final int flags;
                public final String portName;
                public final int baudRate;
                public final ParityMode parityOption;
                public final Parity stopBitsOption;
                public final StopBits flowOption;
                /**
                 * Passed to each select call inside waitForData, split into whole seconds and
                 * microseconds.
                 */
                public final long timeoutMillis;

                public FileDescriptor fd;
                public FileOutputStream output;
                public FileInputStream input;

                /**
                 * Repeats a select on the descriptor, then checks available(): any bytes return
                 * true, and none after the deadline returns false. Example: timeoutMillis 1500
                 * gives select arguments 1 and 500000. The waiting thread's interrupt flag is
                 * checked but not cleared, and a negative available() count throws IOException.
                 */
                public boolean waitForData(Thread waitingThread, int millSeconds) throws IllegalStateException, InterruptedException, IOException{
                    long deadline= SystemClock.elapsedRealtime()+millSeconds;
                    while (!waitingThread.isInterrupted()){
                        // block in select() for at most timeoutMillis
                        CommandResult.ResultStatus status=CommandRunner.select(new FileDescriptor [] {fd}, null, null, timeoutMillis/1000, (timeoutMillis %1000) *1000).status;
                        int available= input.available();
                        if(available<0)
                            throw new IOException("has not been opened or has been cloased ");
                        else if (available >0) {
                            return true;
                        }else {//available==0
                            long current= SystemClock.elapsedRealtime();
                            if (current>deadline)
                                return false;
                            continue;
                        }
                    }
                    throw new InterruptedException();
                }

                /**
                 * Sizes the array to the byte count reported available at call time, or returns an
                 * empty array when there is none. The log level grows with length / 50: 40 bytes
                 * is verbose, 120 debug, 320 warn, and 500 or more error.
                 */
                @Override
                public synchronized byte [] read() throws IOException, IllegalStateException{
                    if(!isOpen())
                        throw new IllegalStateException("has not been opened");


                    int length= input.available();
                    if(length>0){
                        byte buffer []=new byte [length];
                        input.read(buffer);

                        if (LogUtils2.enabled){
                            String logInfo = "read: " + " time:" + SystemClock.elapsedRealtime() + " length:" + buffer.length;

                            switch (length / 50) {
                                case 0: LogUtils2.logVerbose("Transceiver:DataConnectionSerialPortBlockBySelectSimple", logInfo);break;
                                case 1:
                                case 2: LogUtils2.logDebug("Transceiver:DataConnectionSerialPortBlockBySelectSimple", logInfo);break;
                                case 3:
                                case 4:
                                case 5: LogUtils2.logInfo("Transceiver:DataConnectionSerialPortBlockBySelectSimple", logInfo);break;
                                case 6:
                                case 7:
                                case 8:
                                case 9: LogUtils2.logWarn("Transceiver:DataConnectionSerialPortBlockBySelectSimple", logInfo);break;
                                default:LogUtils2.logError("Transceiver:DataConnectionSerialPortBlockBySelectSimple", logInfo);break;
                            }
                        }

                        return buffer;
                    }else
                        return new byte [0];


                }


                /**
                 * Not synchronized on the connection; in this code it is reached through
                 * CommandExecutor.send, which locks on the transport. Flushes after every write.
                 */
                @Override
                public void write(byte [] bytes) throws IOException, IllegalStateException{
                    if(isOpen()) {
                        output.write(bytes);
                        output.flush();
                    } else
                        throw new IllegalStateException("has not been opened");
                }

                /**
                 * Opens the port once; a second open throws. Both streams share the one
                 * descriptor, and isOpen depends only on whether fd is set.
                 */
                @Override
                public synchronized void open() throws IOException, IllegalStateException{
                    if(!isOpen()){
                        fd= SerialPortUtil.open(portName, baudRate, flags, parityOption, stopBitsOption, flowOption);
                        input=new FileInputStream(fd);
                        output=new FileOutputStream(fd);
                        if (LogUtils2.enabled)LogUtils2.logVerbose("Transceiver:DataConnectionSerialPortBlockBySelectSimple", "open "+portName+" ok");
                    }else
                        throw new IllegalStateException("has been opened");
                }

                /**
                 * Closes the descriptor and nulls fd, so isOpen turns false and later read or
                 * write calls throw IllegalStateException. Closing twice does nothing.
                 */
                @Override
                public synchronized void close(){
                    if(isOpen()){
                        CommandRunner.closeFd(fd);
                        fd =null;
                        if (LogUtils2.enabled)LogUtils2.logVerbose("Transceiver:DataConnectionSerialPortBlockBySelectSimple", "close "+portName+" ok");
                    }
                }

                public BlockingSerialConnection(long timeoutMillis, String path, int baudRate,
                                                 int oFlag, ParityMode parityOption,
                                                 Parity stopBitsOption, StopBits flowOption) {
                    this.portName =path;
                    this.baudRate=baudRate;
                    this.flags =oFlag;
                    this.parityOption=parityOption;
                    this.stopBitsOption=stopBitsOption;
                    this.flowOption=flowOption;
                    this.timeoutMillis=timeoutMillis;
                }

                public synchronized boolean isOpen(){return null!= fd;}

                //blocking,timeout
                public static BlockingSerialConnection create(long timeoutMillis, String portName, int baudRate){
                    // Builds a connection with fixed open flags and null parity, stop-bit and flow
                    // options.
                    final int flag=386;
                    return new BlockingSerialConnection(timeoutMillis,portName, baudRate, flag, null, null, null);
                }
            }

            /**
             * Same port handling as BlockingSerialConnection, but waitForData polls available()
             * every 10 ms instead of calling select.
             */
            public static class SerialConnection extends DataConnection {
                public final int flags;
                public final String portName;
                public final int baudRate;
                public final ParityMode parityOption;
                public final Parity stopBitsOption;
                public final StopBits flowOption;

                public FileDescriptor fd;
                public FileOutputStream output;
                public FileInputStream input;

                /**
                 * Checks available(), sleeping 10 ms between checks until the deadline passes. The
                 * sleep also ends early with InterruptedException when the calling thread is
                 * interrupted, which clears its flag.
                 */
                public boolean waitForData(Thread waitingThread, int millSeconds) throws IllegalStateException, InterruptedException, IOException{
                    long deadline= SystemClock.elapsedRealtime()+millSeconds;
                    while (!waitingThread.isInterrupted()){
                        int available= input.available();
                        if(available<0)
                            throw new IOException("has not been opened or has been cloased ");
                        else if (available >0)
                            return true;
                        else {//available==0
                            long current= SystemClock.elapsedRealtime();
                            if (current>deadline)
                                return false;
                            else
                                Thread.sleep(10);
                        }
                    }
                    throw new InterruptedException();
                }

                /**
                 * Same approach as the select-based read: the array is sized to the available
                 * bytes, and the log level is chosen by length / 50.
                 */
                @Override
                public synchronized byte [] read() throws IOException, IllegalStateException{
                    if(!isOpen())
                        throw new IllegalStateException("has not been opened");
                    int length= input.available();
                    if(length>0){
                        byte buffer []=new byte [length];
                        input.read(buffer);

                        if (LogUtils2.enabled){
                            String logInfo = "read: " + " time:" + SystemClock.elapsedRealtime() + " length:" + length;
                            switch (length / 50) {
                                case 0:LogUtils2.logVerbose("Transceiver:DataConnectionSerialPortSimple", logInfo);break;
                                case 1:
                                case 2:LogUtils2.logDebug("Transceiver:DataConnectionSerialPortSimple", logInfo);break;
                                case 3:
                                case 4:
                                case 5:LogUtils2.logInfo("Transceiver:DataConnectionSerialPortSimple", logInfo);break;
                                case 6:
                                case 7:
                                case 8:
                                case 9:LogUtils2.logWarn("Transceiver:DataConnectionSerialPortSimple", logInfo);break;
                                default:LogUtils2.logError("Transceiver:DataConnectionSerialPortSimple", logInfo);break;
                            }
                        }
                        return buffer;
                    }else
                        return new byte [0];
                }

                @Override
                public void write(byte [] bytes) throws IOException, IllegalStateException{
                    if(isOpen()) {
                        output.write(bytes);
                        output.flush();
                    } else
                        throw new IllegalStateException("has not been opened");
                }

                @Override
                public synchronized void open() throws IOException, IllegalStateException{
                    if(!isOpen()){
                        fd= SerialPortUtil.open(portName, baudRate, flags, parityOption, stopBitsOption, flowOption);
                        input=new FileInputStream(fd);
                        output=new FileOutputStream(fd);
                        if (LogUtils2.enabled)LogUtils2.logVerbose("Transceiver:DataConnectionSerialPortSimple", "open "+portName+" ok");
                    }else
                        throw new IllegalStateException("has been opened");
                }

                @Override
                public synchronized void close(){
                    if(isOpen()){
                        CommandRunner.closeFd(fd);
                        fd =null;
                        if (LogUtils2.enabled)LogUtils2.logVerbose("Transceiver:DataConnectionSerialPortSimple", "close "+portName+" ok");
                    }
                }

                public SerialConnection(String path, int baudRate,
                                         int oFlag, ParityMode parityOption,
                                         Parity stopBitsOption, StopBits flowOption) {
                    this.portName =path;
                    this.baudRate=baudRate;
                    this.flags =oFlag;
                    this.parityOption=parityOption;
                    this.stopBitsOption=stopBitsOption;
                    this.flowOption=flowOption;
                }

                public synchronized boolean isOpen(){return null!= fd;}

                public static SerialConnection create(String portName, int baudRate) {
                    // Uses the same fixed open flags and null options as the select-based
                    // connection.
                    final int flag=386;
                    return new SerialConnection(portName, baudRate, flag, null, null, null);
                }
            }
        }

        /**
         * Builds a transport over the select-based connection, whereas Transceiver.create uses the
         * polling one.
         */
        public static Transport create(long timeoutMillis, String portName, int baudRate){
            return new SerialTransport(timeoutMillis,portName,baudRate);
        }

        public Transport(){}
        /**
         * Allows one connection per transport; the SerialTransport constructors set it.
         */
        public final synchronized void setConnection(DataConnection connection){
            if (null != this.connection) throw new IllegalStateException("DataConnector has been set");
            this.connection=connection;
        }

        /**
         * Starts the handler thread, waits until its looper is prepared, builds the handler, opens
         * the connection and then starts the reading thread. Throws if the handler thread from an
         * earlier start is still alive.
         */
        public final synchronized Transport start() throws IOException{
            if (null != handler && handler.getLooper().getThread().isAlive())
                throw new IllegalStateException("已经启用了");
            final Transport outer=this;
            //handler
            AtomicBoolean ready = new AtomicBoolean(false);
            final TransceiverThread transceiverThread = new TransceiverThread(outer, "Transceiver", ready);
            transceiverThread.start();
            while (!ready.get()) SystemClock.sleep(0);
            final Handler dispatcher = handler = new Handler(transceiverThread.getLooper());
            //reading
            connection.open();
            readingThread = new Thread() {
                @Override public void run() {
                    if (LogUtils2.enabled)LogUtils2.logVerbose("Transceiver", "Transceiver:readingThread launched");
                    // The field was assigned before the thread was started, so this is the reading
                    // thread itself, whose interrupt flag waitForData watches.
                    Thread readingThread = outer.readingThread;
                    try {
                        while (true) {
                            //wait and block for new data
                            DataConnection dataConnection=outer.connection;
                            // Integer.MAX_VALUE ms makes the wait effectively unbounded; it ends
                            // on data, on interrupt or on an I/O error.
                            dataConnection.waitForData(readingThread, Integer.MAX_VALUE);
                            final byte[] result = dataConnection.read();
                            if (LogUtils2.enabled)LogUtils2.logVerbose("Transceiver", "Transceiver:readingThread "+"NewDataReceived["+result.length+"]"+ DeviceUtils.toHexString(result));
                            //dispatch
                            final DataListener listener = outer.listener;
                            // Stops reading once the handler thread has ended, for example after
                            // quit; the connection is then closed below.
                            if (dispatcher.getLooper().getThread().isAlive()) {
                                dispatcher.post(new Runnable() {
                                    @Override public void run() {
                                        if (LogUtils2.enabled)LogUtils2.logVerbose("Transceiver", "Transceiver:" + "dispatch:[" + result.length + "]" + DeviceUtils.toHexString(result));
                                        try {
                                            listener.onData(result);
                                        } catch (Exception e) {e.printStackTrace();}
                                        // Clears the handler thread's interrupt flag after each
                                        // chunk is dispatched.
                                        Thread.interrupted();
                                    }
                                });
                            } else {
                                if (LogUtils2.enabled)LogUtils2.logError("Transceiver", "Transceiver:readingThread check out the dispatcher has been quit");
                                break;
                            }
                        }
                    } catch (InterruptedException e) {
                        if (LogUtils2.enabled)e.printStackTrace();
                        if (LogUtils2.enabled)LogUtils2.logError("Transceiver", "Transceiver:readingThread interrupted");
                    } catch (Exception e) {
                        if (LogUtils2.enabled)e.printStackTrace();
                        e.printStackTrace();
                    }
                    // Every exit, whether by interrupt, error or a dead handler, closes the
                    // connection here, so a later Transport.start can open it again.
                    outer.connection.close();
                    if (LogUtils2.enabled)LogUtils2.logError("Transceiver", "Transceiver:readingThread quit");
                }
            };
            readingThread.start();
            return this;
        }

        /**
         * Interrupts and joins the reading thread, then quits the handler looper, which drops
         * chunks not yet delivered, and joins its thread. Each join first clears the caller's
         * interrupt flag so the join is not cut short, retries when interrupted, and restores the
         * flag afterwards. The thread and handler fields are kept.
         */
        public final synchronized Transport quit(){
            //readingThread
            Thread readingThread = this.readingThread;
            if (null != readingThread) {
                readingThread.interrupt();
                boolean interrupted = Thread.interrupted();
                while (true) {
                    try {
                        readingThread.join();
                        break;
                    } catch (InterruptedException e) {
                        if (LogUtils2.enabled)e.printStackTrace();
                        interrupted = true;//restoring the interrupted status
                    }
                }
                if (interrupted) Thread.currentThread().interrupt();
            }
            //dispatcher
            Handler handler = this.handler;
            if (null != handler) {
                handler.getLooper().quit();
                boolean interrupted = Thread.interrupted();
                while (true) {
                    try {
                        handler.getLooper().getThread().join();
                        break;
                    } catch (InterruptedException e) {
                        if (LogUtils2.enabled)e.printStackTrace();
                        interrupted = true;
                    }
                }
                if (interrupted)Thread.currentThread().interrupt();
            }
            return this;
        }

        public static class SerialTransport extends Transport{
            /**
             * Uses the polling connection; the constructor that takes a timeout uses the
             * select-based one.
             */
            public SerialTransport(String portName,int baudRate){
                setConnection( DataConnection.SerialConnection.create(portName,baudRate));
            }

            public SerialTransport(long timeoutMillis,String portName,int baudRate){
                setConnection( DataConnection.BlockingSerialConnection.create(timeoutMillis,portName,baudRate));
            }

        }
    }
    /**
     * Builds a transceiver over a polling serial transport; nothing is opened until start, and a
     * null port name throws at once.
     */
    public static <CommandType extends Enum<CommandType>,
                   ResponseType extends Enum<ResponseType>,
                   BaseResponse extends Response2<ResponseType>> Transceiver<CommandType, ResponseType, BaseResponse> create(
                   final String portName,final int baudRate) {
        Objects.requireNonNull(portName);

        return new Transceiver<>(new Transport.SerialTransport(portName,baudRate));
    }

}
