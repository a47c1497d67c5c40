/*
 * Drives a multimeter through one shared DmmCommander: init enables and prepares the device
 * through DeviceControl and starts dmm, then each takeResult call consumes one requested
 * measurement type from receivedOrderQueue, runs the matching command and turns the returned mode
 * and text into a DmmResult. lastResultType carries state between calls so that a previous ac or
 * lr mode is ended before a different measurement runs. Both operations are synchronized on the
 * same instance, so a measurement never interleaves with init, including its settle sleep. Callers
 * fill the queue; takeResult never waits for it.
 */
package app.device;

import android.os.SystemClock;
import android.util.Log;

import com.ralvivan.support.openapi.StDmmTest;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class DmmCommander2 implements IDmmCommander {
    /**
     * Created on the first getInstance call and reused afterwards; being public, it can also be
     * replaced directly.
     */
    public static IDmmCommander instance;
    public DmmCommander dmmHelper;

    public DmmCommander2() {
        dmmHelper = DmmCommander.create();
    }


    public static IDmmCommander getInstance() {
        if (instance == null) {
            instance = new DmmCommander2();
        }
        return instance;
    }

    /**
     * Unbounded queue of pending measurement requests; takeResult polls it without waiting and
     * gets null when it is empty.
     */
    public BlockingQueue<StDmmTest.DmmResultType> receivedOrderQueue = new LinkedBlockingQueue<>();
    private static final String TAG = "DmmHelper";
    /**
     * Type of the last command that ran without an exception; null until then, and used only to
     * decide whether EndAc or EndLr must be sent first.
     */
    public StDmmTest.DmmResultType lastResultType;

    @Override
    synchronized public boolean init() {
        try {
            // An IllegalStateException from enabling or preparing aborts init with false before
            // dmm is started.
            DeviceControl.enableDmm();
            DmmController controller = DeviceControl.dmmController;
            if (controller != null) {
                controller.prepare();
            }
        } catch (IllegalStateException e) {
            Log.e("DmmBaseCommander", "init err--");
            return false;
        }
        // An IOException from start returns false without shutdown, while an IllegalStateException
        // shuts dmm down first.
        try {
            dmmHelper.dmm.start();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("DmmBaseCommander", "init IOException");
            return false;
        } catch (IllegalStateException e) {
            dmmHelper.dmm.shutdown();
            Log.e("DmmBaseCommander", "init IllegalStateException");
            return false;
        }

        // Holds the lock for 500 ms after a successful start before reporting success, so a
        // takeResult call from another thread waits until then.
        SystemClock.sleep(500L);
        Log.e("DmmBaseCommander", "init");
        return true;
    }

    /**
     * 进行测量，如果已经有了测量结果，就 返回，没有就null
     */
    @Override
    public final synchronized StDmmTest.DmmResult takeResult() {
        // Returns null, not an abnormal result, when no request is queued; the caller has to tell
        // this apart from a failed measurement.
        StDmmTest.DmmResultType type = receivedOrderQueue.poll();
        if (type == null) {
            Log.d(TAG, "------------>" + "receivedOrderQueue为null");
            return null;
        } else {
            Log.d(TAG, "------------>" + "receivedOrderQueue.poll" + type);
        }
        StDmmTest.DmmResult dmmResult = new StDmmTest.DmmResult();
        // Starts abnormal with type unset; only a mode matching the requested measurement switches
        // it to normal below.
        dmmResult.state = StDmmTest.DmmReslutState.abnormal;
        DmmCommander.Measurement measurement = null;
        //测量过程报错则直接返回
        try {
            // Leaving a mode ends it first, e.g. last ac then dc sends EndAc before Dc, while
            // repeating ac sends nothing extra. Only plain lr triggers EndLr, not the j-prefixed
            // lr variants.
            if (type != StDmmTest.DmmResultType.ac && lastResultType == StDmmTest.DmmResultType.ac) {
                dmmHelper.execute(DmmCommander.DmmCommand.EndAc);
            }
            if (type != StDmmTest.DmmResultType.lr && lastResultType == StDmmTest.DmmResultType.lr) {
                dmmHelper.execute(DmmCommander.DmmCommand.EndLr);
            }
            // A type without a case here leaves measurement null and dmmResult.type unset, so it
            // is reported as OutTime.
            switch (type) {
                case ac:
                    dmmResult.type = StDmmTest.DmmResultType.ac;
                    measurement = dmmHelper.execute(DmmCommander.DmmCommand.Ac);
                    break;
                case dc:
                    dmmResult.type = StDmmTest.DmmResultType.dc;
                    measurement = dmmHelper.execute(DmmCommander.DmmCommand.Dc);
                    break;
                case cp:
                    dmmResult.type = StDmmTest.DmmResultType.cp;
                    measurement = dmmHelper.execute(DmmCommander.DmmCommand.Cp);
                    break;
                case lr:
                    dmmResult.type = StDmmTest.DmmResultType.lr;
                    measurement = dmmHelper.execute(DmmCommander.DmmCommand.Lr);
                    break;
                case is:
                    dmmResult.type = StDmmTest.DmmResultType.is;
                    measurement = dmmHelper.execute(DmmCommander.DmmCommand.Is);
                    break;
                case j600lr:
                    dmmResult.type = StDmmTest.DmmResultType.j600lr;
                    measurement = dmmHelper.execute(DmmCommander.DmmCommand.j600lr);
                    break;
                case j5600lr:
                    dmmResult.type = StDmmTest.DmmResultType.j5600lr;
                    measurement = dmmHelper.execute(DmmCommander.DmmCommand.j5600lr);
                    break;
                case j10000lr:
                    dmmResult.type = StDmmTest.DmmResultType.j10000lr;
                    measurement = dmmHelper.execute(DmmCommander.DmmCommand.j10000lr);
                    break;
                case j100lr:
                    dmmResult.type = StDmmTest.DmmResultType.j100lr;
                    measurement = dmmHelper.execute(DmmCommander.DmmCommand.j100lr);
                    break;
                case j2000lr:
                    dmmResult.type = StDmmTest.DmmResultType.j2000lr;
                    measurement = dmmHelper.execute(DmmCommander.DmmCommand.j2000lr);
                    break;
                case j1000lr:
                    dmmResult.type = StDmmTest.DmmResultType.j1000lr;
                    measurement = dmmHelper.execute(DmmCommander.DmmCommand.j1000lr);
                    break;
                case j20000lr:
                    dmmResult.type = StDmmTest.DmmResultType.j20000lr;
                    measurement = dmmHelper.execute(DmmCommander.DmmCommand.j20000lr);
                    break;
            }
        } catch (Exception e) {
            // Any exception from execute, not only an interruption, ends here with the same
            // abnoralInfo text, and lastResultType stays unchanged, so the next call still sends
            // the pending End command.
            e.printStackTrace();
            dmmResult.abnoralInfo = "InterruptedException";
            return dmmResult;
        }
        // Updated even when measurement is null, so a timed-out ac or lr still counts as the
        // active mode.
        lastResultType = type;
        if (measurement != null) {
            //返回了类型错误的数据直接返回
            try {
                // fromCode throws IllegalArgumentException for an unknown mode code; the raw code
                // is then reported as a number.
                DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode);
            } catch (IllegalArgumentException e) {
                dmmResult.abnoralInfo = "return error data tyep " + (int) measurement.mode;
                return dmmResult;
            }

            // Each type accepts only its expected mode and takes measurement.text as the value: ac
            // needs AlternatingCurrent (V), while cp, the lr variants and is need Normal (nF, Ω,
            // MΩ); a mismatch showing AC or DC is named in abnoralInfo. Double.valueOf sits
            // outside any try, so non-numeric text throws NumberFormatException to the caller.
            switch (type) {
                case ac:
                    if (DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode) == DmmCommander.Measurement.ModeStatus.AlternatingCurrent) {
                        dmmResult.state = StDmmTest.DmmReslutState.normal;
                        dmmResult.value = Double.valueOf(measurement.text);
                        dmmResult.unit = "V";
                    } else if (DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode) == DmmCommander.Measurement.ModeStatus.Positive) {
                        dmmResult.abnoralInfo = "line have Dc";
                    }
                    break;
                case dc:
                    if (DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode) == DmmCommander.Measurement.ModeStatus.Negtive) {
                        dmmResult.state = StDmmTest.DmmReslutState.normal;
                        // In dc the text is a magnitude and the Negtive mode supplies the sign,
                        // e.g. text 12.5 gives -12.5 V; the exact text 0.0 is special-cased to 0
                        // so the value is not negative zero.
                        if (measurement.text.equals("0.0")) {
                            dmmResult.value = 0d;
                        } else {
                            dmmResult.value = Double.valueOf("-" + measurement.text);
                        }
                        dmmResult.unit = "V";
                    } else if (DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode) == DmmCommander.Measurement.ModeStatus.Positive) {
                        dmmResult.state = StDmmTest.DmmReslutState.normal;
                        dmmResult.value = Double.valueOf(measurement.text);
                        dmmResult.unit = "V";
                    } else if (DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode) == DmmCommander.Measurement.ModeStatus.AlternatingCurrent) {
                        dmmResult.abnoralInfo = "line have Ac";
                    }
                    break;
                case cp:
                    if (DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode) == DmmCommander.Measurement.ModeStatus.Normal) {
                        dmmResult.state = StDmmTest.DmmReslutState.normal;
                        dmmResult.value = Double.valueOf(measurement.text);
                        dmmResult.unit = "nF";
                    } else if (DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode) == DmmCommander.Measurement.ModeStatus.AlternatingCurrent) {
                        dmmResult.abnoralInfo = "line have Ac";
                    } else if (DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode) == DmmCommander.Measurement.ModeStatus.Positive) {
                        dmmResult.abnoralInfo = "line have Dc";
                    }
                    break;
                case lr:
                case j600lr:
                case j5600lr:
                case j10000lr:
                case j100lr:
                case j2000lr:
                case j1000lr:
                case j20000lr:
                    if (DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode) == DmmCommander.Measurement.ModeStatus.Normal) {
                        dmmResult.state = StDmmTest.DmmReslutState.normal;
                        dmmResult.value = Double.valueOf(measurement.text);
                        dmmResult.unit = "Ω";
                    } else if (DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode) == DmmCommander.Measurement.ModeStatus.AlternatingCurrent) {
                        dmmResult.abnoralInfo = "line have Ac";
                    } else if (DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode) == DmmCommander.Measurement.ModeStatus.Positive) {
                        dmmResult.abnoralInfo = "line have Dc";
                    }
                    break;
                case is:
                    if (DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode) == DmmCommander.Measurement.ModeStatus.Normal) {
                        dmmResult.state = StDmmTest.DmmReslutState.normal;
                        dmmResult.value = Double.valueOf(measurement.text);
                        dmmResult.unit = "MΩ";
                    } else if (DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode) == DmmCommander.Measurement.ModeStatus.AlternatingCurrent) {
                        dmmResult.abnoralInfo = "line have Ac";
                    } else if (DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode) == DmmCommander.Measurement.ModeStatus.Positive) {
                        dmmResult.abnoralInfo = "line have Dc";
                    }
                    break;
            }
            // Runs after the switch, so OutRange overrides any abnoralInfo; state stays abnormal
            // because no branch accepts OutRange.
            if (DmmCommander.Measurement.ModeStatus.fromCode(measurement.mode) == DmmCommander.Measurement.ModeStatus.OutRange) {
                dmmResult.abnoralInfo = "OutRange";
            }
        } else {
            // A null measurement from execute is reported as OutTime.
            dmmResult.abnoralInfo = "OutTime";
        }
        Log.d(TAG, "得以结果----->"+dmmResult.type);
        return dmmResult;
    }


}
