/*
 * Queues usage-statistics records and sends them as JSON bytes over a local socket client from one
 * background thread. Each report method builds a ReportRecord stamped with the current time,
 * serializes it with toBytes and offers it to a bounded queue without blocking. getInstance
 * creates the single instance and starts its daemon worker. The worker connects, takes records one
 * at a time and sends them. On any failure it disconnects, waits a minute and reconnects, and the
 * record that failed goes out first.
 */
package app.device;

import android.os.SystemClock;

import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.log.LogUtils2;

/**
 * Callers of the report methods are the producers and workerThread is the only consumer; the queue
 * is the only state they share.
 */
public final class GatherReporter {

    /**
     * Set once by getInstance; an instance made directly with new never has its worker started, so
     * its queued records are never sent.
     */
    public static GatherReporter instance;

    // 最大为 1000，先进先出规则
    public ArrayBlockingQueue<byte[]> pendingQueue = new ArrayBlockingQueue<byte[]>(1000);

    // 工作线程是个匿名类，启动后单独到另外一个线程。
    public Thread workerThread = new Thread() {
        @Override
        public void run() {
            // kept across reconnects so that a record whose send failed goes out first next time
            byte[] toSend = null;
            // The outer loop never ends: each pass opens a fresh client, and the thread stops only
            // with the process, which its daemon status allows.
            for (; ; ) {
                // The read callback ignores both data and errors, so this link is only used for
                // sending.
                LcClientBase.LocalLcClient localLcClient = LcClientBase.LocalLcClient.create("FunctionStatistic", new FdSelector.LocalSocketClient.ReadCallback() {

                    @Override
                    public void onError(Exception e) {
                    }

                    @Override
                    public void onData(byte[] bytes) {

                    }
                });
                try {
                    // A failed connect throws, which skips the send loop and falls through to the
                    // one-minute wait.
                    localLcClient.connect2();
                    for (; ; ) {
                        // Resends the record left over from a failed send before taking a new one;
                        // on the first pass toSend is null.
                        if (null != toSend)
                            localLcClient.send2(toSend);
                        // Blocks until a record is queued, so an idle reporter keeps the
                        // connection open while it waits.
                        toSend = pendingQueue.take();
                        if (null == toSend)
                            continue;
                        // If this throws, toSend is still set and is sent first after
                        // reconnecting.
                        localLcClient.send2(toSend);
                        if (LogUtils2.enabled)
                        	LogUtils2.logDebug("GatherProxyInSdk", "send:" + CommandRunner.toHex(toSend));
                        // Cleared only after a successful send, which is what marks the record as
                        // delivered.
                        toSend = null;
                    }
                } catch (Exception e) {
                    if (LogUtils2.enabled)
                    	LogUtils2.logDebug("GatherProxyInSdk", "no sdk server found");
                } finally {
                    // Runs on every exit from the send loop, and that loop only ends by an
                    // exception.
                    localLcClient.disconnect();
                }

                // Waits 60 * 1000 = 60000 ms after each failure; records keep piling up in the
                // queue meanwhile, up to its 1000-slot limit.
                SystemClock.sleep(60 * 1000);
            } //for end
        } //run end
    };

    /**
     * Synchronized on the class, so two first callers cannot create two instances and start two
     * workers; daemon status keeps the worker from holding the process open.
     */
    public static synchronized GatherReporter getInstance() {
        if (null == instance) {
            instance = new GatherReporter();
            synchronized (instance) {
                instance.workerThread.setDaemon(true);
                instance.workerThread.start();
            }
        }
        return instance;
    }

    public void reportOnuInit() {
        try {
            final ReportRecord record = ReportRecord.of(
                    ReportRecord.ReportFunction.Pon,
                    ReportRecord.ReportOperation.Init,
                    new Timestamp(System.currentTimeMillis())
            );
            final byte[] toSend = record.toBytes();
            // offer returns false and drops the record when 1000 are already pending, so reporting
            // never blocks the caller; an empty array from a failed toBytes is queued as well.
            pendingQueue.offer(toSend);
        } catch (Exception e) {
        	LogUtils2.logErrorWithThrowable("GatherProxyInSdk", "reportOnuInit", e);
        }
    }


    /**
     * The only report method that carries a value; the others pass an empty string through
     * ReportRecord.of.
     */
    public void reportPonValue(String value) {
        try {
            final ReportRecord record = new ReportRecord(
                    ReportRecord.ReportFunction.Pon,
                    ReportRecord.ReportOperation.GetValue,
                    new Timestamp(System.currentTimeMillis()), value
            );
            final byte[] toSend = record.toBytes();
            pendingQueue.offer(toSend);
        } catch (Exception e) {
        	LogUtils2.logErrorWithThrowable("GatherProxyInSdk", "reportPonGetValue", e);
        }
    }

    public void reportBarcodeScan() {
        try {
            final ReportRecord record = ReportRecord.of(
                    ReportRecord.ReportFunction.Barcode,
                    ReportRecord.ReportOperation.BarcodeScan,
                    new Timestamp(System.currentTimeMillis()));
            final byte[] toSend = record.toBytes();
            pendingQueue.offer(toSend);
        } catch (Exception e) {
        	LogUtils2.logErrorWithThrowable("GatherProxyInSdk", "reportBarcodeScan", e);
        }
    }

    public void reportSt327SpeedTestInit() {
        try {
            final ReportRecord record = ReportRecord.of(
                    ReportRecord.ReportFunction.Giga,
                    ReportRecord.ReportOperation.Init,
                    new Timestamp(System.currentTimeMillis()));
            final byte[] toSend = record.toBytes();
            pendingQueue.offer(toSend);
        } catch (Exception e) {
        	LogUtils2.logErrorWithThrowable("GatherProxyInSdk", "reportSt327SpeedTestInit", e);
        }
    }

    public void reportSt327SpeedTestStop() {
        try {
            final ReportRecord record = ReportRecord.of(
                    ReportRecord.ReportFunction.Giga,
                    ReportRecord.ReportOperation.Stop,
                    new Timestamp(System.currentTimeMillis())
            );
            final byte[] toSend = record.toBytes();
            pendingQueue.offer(toSend);
        } catch (Exception e) {
        	LogUtils2.logErrorWithThrowable("GatherProxyInSdk", "reportSt327SpeedTestStop", e);
        }
    }

    /**
     * Immutable description of one reported event; version is the same for every record.
     */
    public static final class ReportRecord {
        public final ReportFunction function;
        public final ReportOperation operation;
        public final Date time;
        public final String value;
        public final ReportVersion version = ReportVersion.GuangDong;

        public static ReportRecord of(ReportFunction function, ReportOperation operation, Date time) {
            return new ReportRecord(function, operation, time, "");
        }

        public ReportRecord(ReportFunction function, ReportOperation operation, Date time, String value) {
            this.function = function;
            this.operation = operation;
            this.time = time;
            this.value = value;
        }

        /**
         * Builds the fields Key4Version, Key4Function, Key4Operation, Key4Time and Key4Value; a
         * record from reportOnuInit gives
         * {"Key4Version":2,"Key4Function":"F_Pon","Key4Operation":"O_Init","Key4Time":<epoch
         * millis>,"Key4Value":""}, encoded with the platform default charset.
         */
        public byte[] toBytes() {
            try {
                JSONObject json = new JSONObject();
                json.put("Key4Version", ReportVersion.getCodeOf(this.version));
                json.put("Key4Function", ReportFunction.getFunctionName(this.function));
                json.put("Key4Operation", ReportOperation.getOperationName(this.operation));
                // Time goes out as epoch milliseconds; a null time throws NullPointerException,
                // which escapes this method and is caught by the calling report method.
                json.put("Key4Time", this.time.getTime());
                // With org.json a null value removes the key, so a record whose value is null has
                // no Key4Value field.
                json.put("Key4Value", this.value);
                final String string = json.toString();
                if (null != string)
                    return string.getBytes();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached only after a JSONException; callers still queue and send this empty array.
            return new byte[0];
        }

        /**
         * Each constant carries the label that toBytes writes as Key4Function.
         */
        public enum ReportFunction {
            Barcode("F_Barcode"),
            Xdsl("F_Xdsl"),
            Pon("F_Pon"),
            RedLight("F_RedLight"),
            Lookfor("F_Lookfor"),
            Dmm("F_Dmm"),
            Fsm("F_Fsm"),
            Onu("F_Onu"),
            Giga("F_Giga"),;

            private ReportFunction(String label) {
                this.label = label;
            }

            public static String getFunctionName(ReportFunction function) {
                return function.label;
            }

            public final String getLabel() {
                return this.label;
            }

            private final String label;
        }

        public enum ReportOperation {
            Init("O_Init"),
            BarcodeScan("O_BarcodeScan"),
            GetValue("O_GetValue"),
            Stop("O_Stop"),;

            private ReportOperation(String label) {
                this.label = label;
            }

            public static String getOperationName(ReportOperation op) {
                return op.label;
            }

            public final String getLabel() {
                return this.label;
            }

            private final String label;
        }

        /**
         * ReportRecord only uses GuangDong, whose code is 2.
         */
        public enum ReportVersion {
            GuangDongDemo(1),
            GuangDong(2),
            ;

            private ReportVersion(int code) {
                this.code = code;
            }

            public static int getCodeOf(ReportVersion version) {
                return version.code;
            }

            public int getVersionCode() {
                return this.code;
            }

            private final int code;
        }

        /**
         * Intended for logs: it prints the timestamp under the label data and leaves out value.
         */
        @Override
        public String toString() {
            return new StringBuilder()
                    .append("Report Version:")
                    .append(ReportVersion.getCodeOf(this.version))
                    .append(" function:")
                    .append(ReportFunction.getFunctionName(this.function))
                    .append(" operation:")
                    .append(ReportOperation.getOperationName(this.operation))
                    .append(" data:")
                    .append(this.time)
                    .toString();
        }
    }
}
