/*
 * Measures network throughput by running several socket tasks that stream data to or from an HTTP
 * server while a checker samples a shared byte counter once per second. Each upload or download
 * task can first probe the URL with HttpURLConnection. It then opens a SocketChannel, sends a
 * hand-built request and loops writing or reading a 64 KiB buffer, adding scaled byte counts to
 * transferredBytes. The tasks and the checker share the static running flag, both latches,
 * finishedThreads, resultCode and errorReports. The latches must be assigned and reset() called
 * before a run, because the checker leaves running false when it finishes.
 */
package app.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralvivan.support.openapi.androidspeed.SpeedResult;
import com.ralvivan.support.openapi.androidspeed.TestListener;
import com.ralvivan.support.openapi.androidspeed.TestParam;
import com.ralvivan.support.openapi.androidspeed.ThreadErrorReport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeedTester {
    /**
     * Log tag used by every log call in this class and its inner tasks.
     */
    private static final String FLAG = "BaseSpeed2";

    /**
     * Static, so all SpeedTester instances share it; every task loop and the checker loop run only
     * while it is true, the checker clears it when a run ends or is interrupted, and reset() sets
     * it back.
     */
    public static volatile boolean running = true;
    /**
     * The SynchronousQueue holds no tasks, so each submitted task is handed straight to a thread;
     * with an unbounded maximum, a ninth concurrent task gets a new thread rather than waiting.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(8, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());
    /**
     * Each task counts this down once, after its socket connects and its request is sent; the
     * checker waits on it for at most 3 s before sampling.
     */
    public CountDownLatch connectLatch;
    /**
     * Each task counts this down in its outer finally block, so early returns and failures count
     * too; the checker waits on it with no timeout before the final report.
     */
    public CountDownLatch doneLatch;
    /**
     * Seconds from checker start whose samples are skipped before averaging begins.
     */
    public int warmupSeconds = 5;
    /**
     * Futures that cancelFutures() interrupts once the test duration has passed; both that method
     * and reset() empty the list.
     */
    public List<Future<?>> futures = new ArrayList<>(8);
    /**
     * Tasks add to this inside synchronized(SpeedTester.this), together with setting resultCode.
     */
    public List<ThreadErrorReport> errorReports = new ArrayList<>(8);
    /**
     * Running total of scaled bytes moved by all tasks; the checker takes the difference between
     * two reads one second apart.
     */
    public volatile AtomicInteger transferredBytes = new AtomicInteger(0);
    /**
     * Incremented only on a task's error paths, so the checker loop ends early once every task
     * counted in threadCount has failed.
     */
    public volatile AtomicInteger finishedThreads = new AtomicInteger(0);
    /**
     * Last status written by any task; reset() seeds it with 2 or 3, and notifyListener maps each
     * code to a message.
     */
    public int resultCode = 0;
    /**
     * The checker fills download fields when this is 17 and upload fields when it is 34.
     */
    public int testMode = 17; //默认下载模式
    /**
     * Filled in place by the checker and handed to the listener in every callback.
     */
    public final SpeedResult result;
    public Future<?> testFuture;

    public SpeedTester(Context context) {
        new Handler(Looper.getMainLooper());
        result = new SpeedResult();
        // Lets the 8 core threads also end after 60 s idle, so an idle tester keeps no pool
        // threads alive.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 上传单线程
     */
    public class UploadTask implements Runnable {
        /**
         * Upload worker: after connecting it keeps writing the same buffer to the socket until
         * running clears, the task is interrupted, or a write fails.
         */
        public final String urlString;
        public final String logTag;
        public final boolean skipHttpCheck;
        /**
         * Allocated zero-filled and never written into, so every write sends the same 65536 bytes.
         */
        public final ByteBuffer buffer;

        public UploadTask(String tag, String urlString, boolean skipHttpCheck) {
            this.logTag = tag + " ";
            this.urlString = urlString;
            this.skipHttpCheck = skipHttpCheck;
            buffer = ByteBuffer.allocate(65536);
        }

        @Override
        public void run() {
            Log.d(FLAG, "$tag Uploader start :" + urlString);
            URL url;
            SocketChannel channel = null;
            try {
                // A bad URL ends the task with code 229; the outer finally still closes nothing
                // and counts down doneLatch.
                try {
                    url = new URL(urlString);
                } catch (MalformedURLException e) {
                    finishedThreads.addAndGet(1);
                    // Locking the outer instance keeps resultCode and the report list updated
                    // together when several tasks fail at once.
                    synchronized (SpeedTester.this) {
                        resultCode = 229;
                        errorReports.add(new ThreadErrorReport(urlString, 229, -1));
                    }
                    Log.e(FLAG, logTag + "Uploader end，不合法的URL字符串->" + urlString);
                    return;
                }
                // Optional probe on a separate HttpURLConnection: a POST with 3 s connect and 5 s
                // read timeouts, where any status other than 200 ends the task with 230 and the
                // received status in the report.
                if (!skipHttpCheck) {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("POST");
                        connection.setConnectTimeout(3000);
                        connection.setReadTimeout(5000);
                        // Asks the server to close the probe connection, which is then torn down
                        // before the real socket is opened.
                        connection.setRequestProperty("Connection", "Close");
                        connection.connect();
                        int responseCode = connection.getResponseCode();
                        if (responseCode != HttpURLConnection.HTTP_OK) {
                            finishedThreads.addAndGet(1);
                            synchronized (SpeedTester.this) {
                                resultCode = 230;
                                errorReports.add(new ThreadErrorReport(urlString,
                                        230, responseCode));
                            }
                            Log.e(FLAG, logTag + "Uploader end，服务器状态异常-->" + responseCode);
                            return;
                        }
                    } catch (MalformedURLException e) {
                        finishedThreads.addAndGet(1);
                        synchronized (SpeedTester.this) {
                            resultCode = 229;
                            errorReports.add(new ThreadErrorReport(urlString, 229, -1));
                        }
                        Log.e(FLAG, logTag + "Uploader end，不合法的URL字符串->" + urlString);
                        return;
                    } catch (IOException e) {
                        finishedThreads.addAndGet(1);
                        synchronized (SpeedTester.this) {
                            resultCode = 228;
                            errorReports.add(new ThreadErrorReport(urlString, 228, -1));
                        }
                        Log.e(FLAG, logTag + "Uploader end，url connect: 连接服务器失败-->" + e.getMessage(), e);
                        return;
                    } finally {
                        try {
                            if (connection.getInputStream() != null) {
                                connection.getInputStream().close();
                            }
                        } catch (Exception e) {
                            Log.e(FLAG, logTag + "connection.inputStream", e);
                        }

                        try {
                            if (connection.getOutputStream() != null) {
                                connection.getOutputStream().close();
                            }
                        } catch (Exception e) {
                            Log.e(FLAG, logTag + "connection.outputStream", e);
                            e.printStackTrace();
                        }
                        if (connection != null) {
                            try {
                                connection.disconnect();
                            } catch (Exception e) {
                                Log.e(FLAG, logTag + "connection.disconnect", e);
                            }
                        }
                    }
                }
                // The measured transfer uses a raw SocketChannel, so the request line and headers
                // are written by hand instead of by HttpURLConnection.
                try {
                    channel = SocketChannel.open();
                    // Non-blocking connect lets the loop below poll finishConnect() and enforce
                    // its own 3 s limit.
                    channel.configureBlocking(false);
                    // A URL without an explicit port connects to 80.
                    int port = url.getPort() == -1 ? 80 : url.getPort();
                    // Connects to the first IPv4 address of the host when lookup finds one.
                    String host = resolveHost(url.getHost());
                    Log.i(FLAG, "当前线程连接的host-->" + host);
                    channel.connect(new InetSocketAddress(host, port));
                    long start = System.currentTimeMillis();
                    long timeout = 3000L;
                    // Polls every 500 ms; after each unfinished poll the timeout is checked, so a
                    // connect still pending after just over 3000 ms throws and is reported below
                    // as 228.
                    while (running) {
                        if (channel.finishConnect()) {
                            // The request head is sent first, so that everything written
                            // afterwards is taken by the server as body data.
                            channel.write(ByteBuffer.wrap(buildPostRequest(url)));
                            // From here each write blocks until the socket accepts data, so the
                            // transfer loop is paced by the network instead of spinning.
                            channel.configureBlocking(true);
                            Log.i(FLAG, "socket channel 连接服务器成功！");
                            break;
                        }

                        if (isTimeout(start, timeout)) {
                            throw new IOException("Socket channel connect server timeout！");
                        }

                        // An interrupt during the wait sets 168 and clears the shared flag, which
                        // stops every task and the checker loop; no error report is added and
                        // finishedThreads is not incremented.
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            resultCode = 168;
                            running = false;
                            Log.d(FLAG, "Uploader end，socket connect 被终止");
                            return;
                        }
                    }
                } catch (IOException e) {
                    finishedThreads.addAndGet(1);
                    synchronized (SpeedTester.this) {
                        resultCode = 228;
                        errorReports.add(new ThreadErrorReport(urlString, 228, -1));
                    }
                    Log.e(FLAG, logTag + "Uploader end，连接服务器失败, socket channel链接超时");
                    return;
                }

                // Marks this task as connected for the checker.
                connectLatch.countDown();
                try {
                    int length;
                    while (running) {
                        // After each write, clear() resets position and limit so the whole 64 KiB
                        // buffer is sent again on the next pass.
                        if ((length = channel.write(buffer)) > 0) {
                            ((Buffer) buffer).clear();
                            // Counts a scaled size rather than the raw one: a full 65536-byte
                            // write adds (int) 68878.336, that is 68878.
                            transferredBytes.addAndGet((int) (length * 1.051));
                        } else {  //连接正常了 但因为服务器端传输错误导致连接的异常终止
                            // A write that moves no bytes ends only this task, recorded as 227.
                            synchronized (SpeedTester.this) {
                                finishedThreads.addAndGet(1);
                                resultCode = 227;
                                errorReports.add(new ThreadErrorReport(urlString, 227, -1));
                            }
                            Log.e(FLAG, "$tag Uploader end! 写入channel结束。");
                            break;
                        }
                    }
                    Log.d(FLAG, "$tag Uploader end");
                } catch (ClosedByInterruptException e) { //连接正常了 主动测试的异常结束
                    Log.d(FLAG, "$tag 被停止了，Uploader end");
                    resultCode = 3;
                } catch (Exception e) {
                    finishedThreads.addAndGet(1);
                    synchronized (SpeedTester.this) {
                        resultCode = 227;
                        errorReports.add(new ThreadErrorReport(urlString, 227, -1));
                    }
                    Log.e(FLAG, logTag + " Uploader end，write channel", e);
                }
            } finally {
                // Runs on every exit path, including the early returns above, so the checker's
                // doneLatch.await() can finish.
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (Exception e) {
                        Log.e(FLAG, logTag + " close channel-->" + e.getMessage());
                    }
                }
                doneLatch.countDown();
            }
        }

        /**
         * Builds the request head plus the header of one multipart part and leaves that part open;
         * the raw buffer writes that follow become the file content, and no closing boundary is
         * ever sent.
         */
        public byte[] buildPostRequest(URL url) {
            // A random UUID with its hyphens removed gives a 32-character hex boundary, different
            // for each request.
            String boundary = UUID.randomUUID().toString().replace("-", "");
            return new StringBuilder()
                    .append(String.format("POST %s HTTP/1.1\r\n", url.getFile()))
                    .append(String.format("Content-Type: multipart/form-data; boundary=--------------------------%s\r\n", boundary))
                    .append("User-Agent: Mozilla/5.0\r\n")
                    .append("Accept: */*\r\n")
                    .append("Cache-Control: no-cache\r\n")
                    .append(url.getPort() == -1
                            ? String.format(Locale.ENGLISH, "Host: %s\r\n", url.getHost())
                            : String.format(Locale.ENGLISH, "Host: %s:%d\r\n", url.getHost(), url.getPort()))
                    .append("Accept-Encoding: gzip, deflate\r\n")
                    .append("Content-Length: 4294967296\r\n")
                    .append("Connection: Keep-Alive\r\n")
                    .append("\r\n")
                    .append(String.format("-------------------------%s\r\n", boundary))
                    .append("Content-Disposition: form-data; name=\"upload\"; filename=\"upload.bin\"\r\n")
                    .append("Content-Type: text/plain\r\n")
                    .append("\r\n")
                    .toString().getBytes();
        }
    }

    /**
     * 下载单线程
     */
    public class DownloadTask implements Runnable {
        public final String urlString;
        public final String logTag;
        public final boolean skipHttpCheck;
        /**
         * Receives downloaded data; its contents are never inspected, only the number of bytes
         * each read returns.
         */
        public final ByteBuffer buffer;

        public DownloadTask(String tag, String urlString, boolean skipHttpCheck) {
            logTag = tag + " ";
            this.urlString = urlString;
            this.skipHttpCheck = skipHttpCheck;
            buffer = ByteBuffer.allocate(65536);
        }

        @Override
        public void run() {
            Log.d(FLAG, String.format("%s DownLoader start :%s", logTag, urlString));
            URL url;
            SocketChannel channel = null;
            try {
                try {
                    url = new URL(urlString);
                } catch (MalformedURLException e) {
                    finishedThreads.addAndGet(1);
                    synchronized (SpeedTester.this) {
                        resultCode = 229;
                        errorReports.add(new ThreadErrorReport(urlString, 229, -1));
                    }
                    Log.e(FLAG, logTag + "DownLoader end，不合法的URL字符串->" + urlString);
                    return;
                }
                // Same probe as the upload task but with GET; only the status is checked, and the
                // response body is closed unread.
                if (!skipHttpCheck) {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setConnectTimeout(3000);
                        connection.setReadTimeout(5000);
                        connection.setRequestProperty("Connection", "Close");
                        connection.connect();
                        int responseCode = connection.getResponseCode();
                        if (responseCode != HttpURLConnection.HTTP_OK) {
                            finishedThreads.addAndGet(1);
                            synchronized (SpeedTester.this) {
                                resultCode = 230;
                                errorReports.add(new ThreadErrorReport(urlString,
                                        230, responseCode));
                            }
                            Log.e(FLAG, logTag + "DownLoader end，服务器状态异常-->" + responseCode);
                            return;
                        }
                    } catch (MalformedURLException e) {
                        finishedThreads.addAndGet(1);
                        synchronized (SpeedTester.this) {
                            resultCode = 229;
                            errorReports.add(new ThreadErrorReport(urlString, 229, -1));
                        }
                        Log.e(FLAG, logTag + "Downloader end，不合法的URL字符串->" + urlString);
                        return;
                    } catch (IOException e) {
                        finishedThreads.addAndGet(1);
                        synchronized (SpeedTester.this) {
                            resultCode = 228;
                            errorReports.add(new ThreadErrorReport(urlString, 228, -1));
                        }
                        Log.e(FLAG, logTag + "DownLoader end，url connect: 连接服务器失败-->" + e.getMessage());
                        return;
                    } finally {
                        try {
                            if (connection.getInputStream() != null) {
                                connection.getInputStream().close();
                            }
                            Log.i(FLAG, logTag + "connection.inputStream ok");
                        } catch (Exception e) {
                            Log.e(FLAG, logTag + "connection.inputStream", e);
                        }
                        if (connection != null) {
                            try {
                                connection.disconnect();
                                Log.i(FLAG, logTag + "connection.disconnect ok");
                            } catch (Exception e) {
                                Log.e(FLAG, logTag + "connection.disconnect", e);
                            }
                        }
                    }
                }

                // Same connect-and-poll sequence as the upload task, sending a GET head once
                // finishConnect() succeeds.
                try {
                    channel = SocketChannel.open();
                    channel.configureBlocking(false);
                    int port = url.getPort() == -1 ? 80 : url.getPort();
                    String host = resolveHost(url.getHost());
                    Log.i(FLAG, "当前线程连接的host-->" + host);
                    channel.connect(new InetSocketAddress(host, port));
                    long start = System.currentTimeMillis();
                    long timeout = 3000L;
                    while (running) {
                        if (channel.finishConnect()) {
                            channel.write(ByteBuffer.wrap(buildGetRequest(url)));
                            channel.configureBlocking(true);
                            Log.i(FLAG, "socket channel 连接服务器成功！");
                            break;
                        }

                        if (isTimeout(start, timeout)) {
                            throw new IOException("Socket channel connect server timeout！");
                        }

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            resultCode = 168;
                            running = false;
                            Log.d(FLAG, "DownLoader end，socket connect 被终止");
                            return;
                        }
                    }
                } catch (IOException e) {
                    finishedThreads.addAndGet(1);
                    synchronized (SpeedTester.this) {
                        resultCode = 228;
                        errorReports.add(new ThreadErrorReport(urlString, 228, -1));
                    }
                    Log.e(FLAG, logTag + "DownLoader end，连接服务器失败, socket channel链接超时");
                    return;
                }

                // Marks this task as connected for the checker.
                connectLatch.countDown();
                int length;
                try {
                    while (running) {
                        // clear() discards what was just read so the next read can fill all 64 KiB
                        // again; a read returning 0, or -1 at end of stream, ends this task with
                        // 227.
                        if ((length = channel.read(buffer)) > 0) {
                            ((Buffer) buffer).clear();
                            // A full 65536-byte read adds (int) 71434.24, that is 71434, to the
                            // shared counter.
                            transferredBytes.addAndGet((int) (length * 1.09));
                        } else {  //连接正常了 但因为服务器端传输错误导致连接的异常终止
                            finishedThreads.addAndGet(1);
                            synchronized (SpeedTester.this) {
                                resultCode = 227;
                                errorReports.add(new ThreadErrorReport(urlString, 227, -1));
                            }
                            Log.e(FLAG, logTag + " Download end! 读取channel结束，可能是服务端的文件过小。");
                            break;
                        }
                    }
                    Log.d(FLAG, logTag + "DownLoader end");
                } catch (ClosedByInterruptException e) { //连接正常了 主动测试的异常结束
                    Log.d(FLAG, logTag + "被停止了，DownLoader end");
                    resultCode = 2;
                } catch (Exception e) {
                    finishedThreads.addAndGet(1);
                    synchronized (SpeedTester.this) {
                        resultCode = 227;
                        errorReports.add(new ThreadErrorReport(urlString, 227, -1));
                    }
                    Log.e(FLAG, logTag + "DownLoader end，read channel", e);
                }
            } finally {
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (Exception e) {
                        Log.e(FLAG, logTag + " close channel-->" + e.getMessage());
                    }
                }
                doneLatch.countDown();
            }
        }

        public byte[] buildGetRequest(URL url) {
            String request = new StringBuilder()
                    .append(String.format("GET %s HTTP/1.1\r\n", url.getFile()))
                    .append("Accept: */*\r\n")
                    .append("Connection: Keep-Alive\r\n")
                    .append("User-Agent: Mozilla/5.0 (Windows NT 10.0; WOW64; Trident/7.0; rv:11.0) like Gecko\r\n")
                    .append(url.getPort() == -1
                            ? String.format(Locale.ENGLISH, "Host: %s\r\n", url.getHost())
                            : String.format(Locale.ENGLISH, "Host: %s:%d\r\n", url.getHost(), url.getPort()))
                    .append("\r\n").toString();
            return request.getBytes();
        }

    }

    /**
     * Sampler for one run: waits for connections, skips the warmup, records one speed sample per
     * second into result and reports progress, then stops the tasks and sends the final status.
     */
    public class CheckerTask implements Runnable {
        public final int durationSeconds;
        public final int threadCount;
        public final TestListener listener;

        /**
         * Copies the run length in seconds and the task count used for the early-exit test.
         */
        public CheckerTask(TestParam param, TestListener listener) {
            durationSeconds = param.testSecond;
            threadCount = param.threadCount;
            this.listener = listener;
        }

        @Override
        public void run() {
            Log.d(FLAG, "start checker");
            try {
                // The await result is ignored, so if not every task connects within 3 s, sampling
                // starts anyway.
                connectLatch.await(3000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                running = false;
                Log.e(FLAG, "stop checker Checker await 终止");
                notifyListener(listener, 168, "测试被终止", errorReports);
                return;
            }
            Log.i(FLAG, "开始统计");
            // countStart: 统计开始时间; shouldTransferredBytes: 统计开始后累计的字节数
            long shouldTransferredBytes = 0, countStart = 0, start = System.currentTimeMillis(), now;
            int current, testedSeconds;
            // Ends when the shared flag clears, when every task has failed, or when the duration
            // check below breaks out.
            while (running && finishedThreads.get() < threadCount) {
                now = System.currentTimeMillis();
                // Elapsed time is measured from checker start and so includes the warmup: with 15
                // s duration and 5 s warmup, about 10 one-second samples are taken.
                if (now - start > durationSeconds * 1000) { //到达时长停止的 抛弃不要的future
                    Log.d(FLAG, "测试时长到达");
                    cancelFutures();
                    break;
                }
                // Before the warmup ends, the loop only sleeps; no counter reading is stored.
                if (now - start < warmupSeconds * 1000) {
                    Log.v(FLAG, "舍弃开始的测试结果");
                    try {
                        Thread.sleep(1000);
                        continue;
                    } catch (InterruptedException e) {
                        running = false;
                        Log.e(FLAG, "stop checker Checker 测试Pre停止 ");
                        notifyListener(listener, 168, "测试被终止", errorReports);
                        return;
                    }
                }
                // The first iteration after warmup fixes the averaging start, so warmup bytes
                // never enter the average.
                if (countStart == 0) {
                    countStart = System.currentTimeMillis();
                    shouldTransferredBytes = 0;
                }
                // Reading the counter before and after a one-second sleep turns the difference
                // into bytes for that second.
                current = transferredBytes.get();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    running = false;
                    Log.e(FLAG, "stop checker Checker 测试Doing停止 ");
                    notifyListener(listener, 168, "测试被终止", errorReports);
                    return;
                }
                current = transferredBytes.get() - current;
                result.currentSpeed = current;
                shouldTransferredBytes += current;
                // Whole seconds since countStart: after samples of 1,000,000 and 1,200,000 bytes,
                // the average is 2,200,000 / 2 = 1,100,000.
                testedSeconds = (int) ((System.currentTimeMillis() - countStart) / 1000);
                if (SpeedTester.this.testMode == 17) {
                    result.downAvgSpeed = (int) (shouldTransferredBytes / testedSeconds);
                    result.downMinSpeed = Math.min(result.downMinSpeed, current);
                    result.downMaxSpeed = Math.max(result.downMaxSpeed, current);
                    // Total from the raw counter, which also includes bytes moved during the
                    // warmup.
                    result.downLoadByte = transferredBytes.get();
                    result.upOrDownMethod = 0;
                } else if (SpeedTester.this.testMode == 34) {
                    result.upAvgSpeed = (int) (shouldTransferredBytes / testedSeconds);
                    result.upMinSpeed = Math.min(result.upMinSpeed, current);
                    result.upMaxSpeed = Math.max(result.upMaxSpeed, current);
                    result.upLoadByte = transferredBytes.get();
                    result.upOrDownMethod = 1;
                }
                // Progress codes 0 and 1 match notifyListener's in-progress messages; progress
                // callbacks pass null instead of the report list.
                int process = SpeedTester.this.testMode == 17 ? 0 : 1;
                listener.onCallBack(process, "测速中", result, null);
            }
            // Clearing the shared flag makes any task still looping exit at its next check; tasks
            // already cancelled after the duration leave through ClosedByInterruptException.
            running = false;
            try {
                // Waits with no timeout until every task has run its finally block.
                doneLatch.await();
            } catch (InterruptedException e) {
                running = false;
                Log.e(FLAG, "stop checker Test end await 停止");
                notifyListener(listener, 168, "测试被终止", errorReports);
                return;
            }
            // Sends whichever code was written last: the mode's success code from reset(), or the
            // failure or stop code of the last task that set one.
            notifyListener(listener, resultCode, "测试完成", errorReports);
            Log.d(FLAG, "stop checker");
        }
    }

    /**
     * Maps a status code to a display message and forwards it with the shared result and the given
     * reports.
     */
    public final void notifyListener(final TestListener listener, final int flag,
                                     final String msg, final List<ThreadErrorReport> errorReports) {
        String info;
        switch (flag) {
            case 2:
                info = "下载完成";
                break;
            case 3:
                info = "上传完成";
                break;
            case 0:
                info = "下载测试中……";
                break;
            case 1:
                info = "上传测试中……";
                break;
            case 228:
                info = "测速服务器不可达";
                break;
            case 229:
                info = "不合法的URL";
                break;
            case 168:
                info = "停止测试";
                break;
            case 227:
                info = "测试过程中网络中断";
                break;
            case 230:
                info = "服务器状态字异常";
                break;
            default:
                // Unknown codes are shown in upper-case hex, so 17 gives "0x11".
                info = "不认识的终止状态0x" + Integer.toHexString(flag).toUpperCase(Locale.ENGLISH);
        }
        Log.i(FLAG, String.format(Locale.ENGLISH, "callPrompt: msg->%s, type->%d, reports->%s", msg, flag, errorReports));
        listener.onCallBack(flag, info, result, errorReports);
    }

    /**
     * cancel(true) interrupts each task thread still running; for a task blocked in channel I/O
     * this closes the channel and raises ClosedByInterruptException inside the task.
     */
    public final void cancelFutures() {
        Future<?> future;
        for (Iterator<Future<?>> it = futures.iterator(); it.hasNext(); ) {
            future = it.next();
            if (!future.isDone() && !future.isCancelled()) {
                Log.d(FLAG, "终止结果: " + future.cancel(true));
            }
        }
        // Emptied afterwards, so a later call finds nothing left to cancel.
        futures.clear();
    }

    /**
     * Must precede each run, because the checker always leaves running false; it does not recreate
     * the latches.
     */
    public final void reset() {
        result.reset();
        running = true;
        transferredBytes.set(0);
        finishedThreads.set(0);
        // Seeds the success code for the current mode (2 download, 3 upload), so a run in which no
        // task sets a code reports completion.
        resultCode = testMode == 17 ? 2 : 3;
        futures.clear();
        errorReports.clear();
    }

    /**
     * Strictly greater: exactly 3000 ms elapsed with a 3000 ms limit is not yet a timeout.
     */
    public static boolean isTimeout(long start, long timeout) {
        return System.currentTimeMillis() - start > timeout;
    }

    /**
     * Returns the first IPv4 address of the host as a dotted string; when lookup fails or finds
     * only IPv6 addresses, the host name is returned unchanged.
     */
    public static String resolveHost(String host) {
        try {
            InetAddress[] ipArray = InetAddress.getAllByName(host);
            String ip;
            for (InetAddress inetAddress : ipArray) {
                if (inetAddress.getAddress().length == 4) {
                    // Masking with 0xff turns Java's signed bytes into 0 to 255, so the byte -64
                    // prints as 192.
                    ip = String.format(
                            Locale.ENGLISH,
                            "%d.%d.%d.%d",
                            inetAddress.getAddress()[0] & 0xff,
                            inetAddress.getAddress()[1] & 0xff,
                            inetAddress.getAddress()[2] & 0xff,
                            inetAddress.getAddress()[3] & 0xff
                    );
                    return ip;
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // An unchanged name is passed to InetSocketAddress, whose constructor tries to resolve it
        // again.
        return host;
    }
}
