/*
 * Abstract stream-backed Channel that reads an InputStream on a background thread into a queue of
 * byte arrays and reports lifecycle events to registered listeners. close starts the read thread
 * and fires onStart; flush clears running and drops the thread reference, which the loop checks on
 * each pass. The reader stops at end of stream or on an error, closes both streams through
 * recycleStream and fires onFinish or onError, unless flush has already stopped it. write clears
 * the queue, while read, seek and release throw UnsupportedOperationException. A subclass must set
 * input before close and must implement isConnected.
 */
package app.device;

import android.util.Log;

import app.common.log.LogUtils2;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class StreamConnection implements Channel {

    //----------------------------------------------------------------------------------------------
    //<editor-fold desc="抽象方法">

    @Override
    public abstract boolean isConnected();

    //</editor-fold>
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    //<editor-fold desc="接口实现">

    @Override
    public byte[] read(long timeout) throws IOException, InterruptedException {
        // Unsupported at this level; received bytes stay in readQueue for subclasses to consume.
        throw new UnsupportedOperationException("不支持");
    }

    @Override
    public void seek(long offset, Listener listener) throws IOException {
        throw new UnsupportedOperationException("不支持");
    }

    //</editor-fold>
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    //<editor-fold desc="逻辑调用实现">

    @Override
    public void release() {
        // Unsupported at this level; streams are closed only by recycleStream, which the reader
        // calls when it ends.
        throw new UnsupportedOperationException("不支持");
    }

    @Override
    public void flush() {
        LogUtils2.logInfo("mine", "disconnect");
        // Clearing running and nulling readThread make the loop condition false on its next check,
        // but a read already blocked in input.read stays blocked until data arrives or the stream
        // ends or fails.
        running = false;
        if (readThread != null) {
            // 只查询中断状态,不中断读线程
            readThread.isInterrupted();
            // With readThread null, a later close starts a fresh reader, and any exception the old
            // one still hits is only logged as a deliberate stop.
            readThread = null;
        }
    }

    //</editor-fold>
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    //<editor-fold desc="逻辑调用实现">


    @Override
    public void write(byte[] request) throws IOException {
        LogUtils2.logVerbose("mine", "write");
        // Drops chunks still queued from earlier reads so that the reply to this request is not
        // mixed with stale data; the request bytes themselves are not written here.
        clearReadQueue();
    }

    @Override
    public void send(byte[] request) throws IOException {
        // Unlike write, leaves readQueue as it is.
        LogUtils2.logVerbose("mine", "write");
    }

    //</editor-fold>
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    //<editor-fold desc="成员变量">

    protected final LinkedBlockingQueue<byte[]> readQueue = new LinkedBlockingQueue<>();//存储字节缓冲区

    /**
     * 输入流
     */
    InputStream input;

    /**
     * 输出流
     */
    OutputStream output;

    /**
     * 写入流
     */
    BufferedWriter writer;
    /**
     * 读取线程
     */
    private volatile ReadThread readThread;

    /**
     * Set by ReadThread on any failure, and reset by recycleStream and by each new ReadThread;
     * volatile so other threads see the latest value.
     */
    protected volatile boolean readError = false; //是否发生了读取错误

    /**
     * listener集合,主线程使用
     */
    protected final HashSet<ResultListener> listeners = new HashSet<>();

    /**
     * running读状态标识,主线程关闭时销毁,读线程读取
     */
    private volatile boolean running = true;

    //</editor-fold>
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    //<editor-fold desc="基本函数">
    protected StreamConnection() {
    }

    /**
     * Starts a reader only if none exists, so repeated calls keep a single thread, yet onStart
     * fires on every call. input must be set first; otherwise the new reader throws at once,
     * recycles the streams and reports onError.
     */
    @Override
    public void close() throws IOException {
        LogUtils2.logInfo("mine","connect");
        if (readThread == null) {
            readThread = new ReadThread();
            readThread.start();
        }
        notifySessionOpened();
    }
    //</editor-fold>
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------

    //<editor-fold desc="Listener释放">

    @Override
    public final synchronized void addCallback(ResultListener listener) {
        // A HashSet ignores duplicates, so a listener added twice is registered once and a single
        // remove drops it.
        listeners.add(listener);
        LogUtils2.logDebug("mine",this.getClass().getName() + "添加监听回调，当前有" + listeners.size() + "个回调");
    }

    @Override
    public final synchronized void removeCallback(ResultListener listener) {
        listeners.remove(listener);
        LogUtils2.logDebug("mine", this.getClass().getName() + "移除监听回调，当前有" + listeners.size() + "个回调");
    }


    /**
     * Each notifier calls one listener method on every registered listener and swallows that
     * listener's exceptions so a failing listener does not stop the rest; this one maps to
     * onRetry.
     */
    protected void notifySessionCreated() {
        LogUtils2.logDebug("mine", "sessionCreated: ");
        for (ResultListener r : listeners) {
            try {
                r.onRetry();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Called from close, so onStart runs on the caller's thread.
     */
    protected void notifySessionOpened() {
        LogUtils2.logDebug("mine", "sessionOpened: ");
        for (ResultListener r : listeners) {
            try {
                r.onStart();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Called from ReadThread at end of stream, so onFinish runs on the reader thread after the
     * streams are already closed.
     */
    protected void notifySessionClosed() {
        LogUtils2.logDebug("mine","sessionClosed: ");
        for (ResultListener r : listeners) {
            try {
                r.onFinish();
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Forwards the message unchanged to each listener's onResult.
     */
    protected void notifyMessageSent(Object message) {
        LogUtils2.logVerbose("mine", "messageSent: ");
        for (ResultListener r : listeners) {
            try {
                r.onResult(message);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Called from ReadThread after recycleStream, so listeners receive onError when input and
     * output are already null.
     */
    protected void notifyException(Exception exception) {
        LogUtils2.logError("mine","exceptionCaught: ");
        for (ResultListener r : listeners) {
            try {
                r.onError(exception);
            } catch (Exception ignored) {
            }
        }
    }

    //</editor-fold>
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------

    /**
     * 清空读相关缓存
     */
    protected void clearReadQueue() {
        LogUtils2.logVerbose("mine", "clearCache");
        // Only chunks already queued are dropped; a chunk the reader is copying at this moment can
        // still be added afterwards.
        readQueue.clear();
    }

    /**
     * 回收输入输出流等资源
     */
    protected synchronized void recycleStream() {
        // Closes each stream in its own try so that a failure closing input still closes output;
        // both are nulled in finally whatever happens, and readError is reset for the next
        // session.
        LogUtils2.logInfo("mine",  "recycleStream");
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException ioe) {
            LogUtils2.logErrorWithThrowable("mine","recycleStream:inputStream", ioe);
        } finally {
            input = null;
        }
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException ioe) {
            LogUtils2.logErrorWithThrowable("mine", "recycleStream:outputStream", ioe);
        } finally {
            output = null;
        }
        readError = false;
    }

    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    //<editor-fold desc="读线程">

    private final class ReadThread extends Thread {
        /**
         * Reused for every read; each chunk is copied out with Arrays.copyOf, so queued arrays
         * never share this buffer.
         */
        private byte[] buffer;

        ReadThread() {
            // 128 * 1024 = 131,072 bytes, the most one read can return.
            buffer = new byte[128 * 1024];//128K缓冲区

            // The constructor runs on the thread that calls close, so running and readError are
            // reset before the thread starts.
            running = true;
            readError = false;
        }

        @Override
        public void run() {
            // Continues only while running is true, this is still the current reader and the
            // thread is not interrupted; flush makes the first two false.
            while (running && readThread == this && !isInterrupted()) {
                try {
                    //普通字节读取
                    byte[] buf = buffer;
                    int count;
                    // Reads the field once into a local so a concurrent recycleStream that nulls
                    // input cannot cause a null dereference between the check and the read.
                    InputStream s = input;
                    if (s != null) {
                        // Blocks until data arrives, the stream ends (-1) or an IOException is
                        // thrown; with this non-empty buffer a read returns at least 1 or -1.
                        count = s.read(buf);
                    } else {
                        throw new IOException("inputStream == null");
                    }
                    byte[] value;
                    // 0 and -1 both take the end-of-stream path; a read of 300 bytes queues a
                    // 300-byte copy.
                    if (count > 0) {
                        value = Arrays.copyOf(buf, count);
                    } else {
                        value = null;
                    }
                    if (value != null) {//返回成功,对象返回
                        // Rechecked after the blocking read so that a reader replaced or stopped
                        // by flush in the meantime does not queue its bytes.
                        if (value.length > 0 && readThread == this){
                            // An unbounded LinkedBlockingQueue never waits for space here, but an
                            // InterruptedException from put is handled below.
                            readQueue.put(value);//原始缓存字节写入队列
                        }
                        // Skips the break at the end of the loop body, which otherwise ends the
                        // loop after one pass.
                        continue;
                    } else {
                        // At end of stream the streams are closed and the thread reference is
                        // dropped so close can start another, and listeners get onFinish.
                        if (readThread == this) {
                            recycleStream();
                            readThread = null;
                            notifySessionClosed();
                        }
                        break;//未读到数据,结束读取
                    }
                }
                catch (IOException e) {
                    // Set even when the error comes from a deliberate stop.
                    readError = true;
                    // If running is false or this thread was replaced, flush stopped reading, so
                    // the exception is only logged. Otherwise streams are closed, the thread
                    // reference is dropped so close can start another, and listeners get onError.
                    if (running && readThread == this) {
                        String s = StreamConnection.this.getClass().getName() + "读数据时遇到了IO异常停止";
                        if (LogUtils2.enabled) {
                            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                            // Uses frame 3 of the current stack to build a tag from its class
                            // simple name, method and line; with fewer than four frames it logs a
                            // fixed message instead.
                            if (stackTrace.length < 4) {
                                Log.e(LogUtils2.getTag("mine"), "Stack to shallow");
                            } else {
                                String className = stackTrace[3].getClassName();
                                // "a.b.Foo" becomes "Foo"; a name with no dot stays whole, because
                                // lastIndexOf gives -1 and substring starts at 0.
                                Log.w(LogUtils2.getTag(className.substring(className.lastIndexOf(".") + 1) + "."
                                        + stackTrace[3].getMethodName() + "():" + stackTrace[3].getLineNumber()), s);
                                e.printStackTrace();
                            }
                        }
                        // Same cleanup as at end of stream, but listeners get onError instead of
                        // onFinish.
                        recycleStream();
                        readThread = null;
                        notifyException(e);
                    } else {
                        LogUtils2.logInfo("mine", StreamConnection.this.getClass().getName() + "主动停止读取数据导致的异常");
                    }
                }
                catch (InterruptedException e) {
                    // Only readQueue.put can throw this inside the try, and it is handled the same
                    // way as an IOException.
                    readError = true;
                    if (running && readThread == this) {
                        LogUtils2.logWarn("mine", StreamConnection.this.getClass().getName() + "读数据时遇到了终止异常停止");
                        recycleStream();
                        readThread = null;
                        notifyException(e);
                    } else {
                        LogUtils2.logInfo("mine", StreamConnection.this.getClass().getName() + "主动停止读取数据导致的异常");
                    }
                }
                // Reached after either catch, so any exception ends the thread; only a successful
                // read continues the loop.
                break;
            }
        }
    }

    //</editor-fold>
    //----------------------------------------------------------------------------------------------


}
