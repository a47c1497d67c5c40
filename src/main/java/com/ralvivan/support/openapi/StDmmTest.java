/*
 * Drives a digital multimeter through the DmmCommander2 singleton. dmmInit stores the commander's
 * init result in the static iniState flag. The measurement methods put a DmmResultType on the
 * commander's receivedOrderQueue and then block in takeResult for the DmmResult. The safety checks
 * instead send a command straight through dmmHelper.execute and compare the reply's mode with
 * Safety. Callers must use getInstance, then dmmInit, then measure; without a successful init the
 * measurements return null. dmmStop shuts the link, powers the meter off and clears both
 * singletons, so later use must start again from getInstance and dmmInit.
 */
package com.ralvivan.support.openapi;

import app.device.DeviceControl;
import app.device.DevicePlatform;
import app.device.DmmCommander;
import app.device.DmmCommander2;
import app.device.IDmmCommander;

import android.util.Log;

public class StDmmTest {

    /**
     * Set back to null by dmmStop, so the next getInstance call builds a new wrapper around a new
     * commander.
     */
    public static StDmmTest mStDmmTest = null;
    /**
     * Static flag written by dmmInit and read by every measurement and safety method; dmmStop
     * resets it to false on both of its paths.
     */
    public static boolean iniState = false;
    /**
     * Declared as the interface but cast to DmmCommander2 in every method, because the queue, the
     * helper and takeResult are reached through that class.
     */
    private app.device.IDmmCommander dmmCommander;

    /**
     * Measurement kinds put on the commander's queue; dmmJLr picks the j-prefixed loop-resistance
     * values from its int argument.
     */
    public static enum DmmResultType {
        /**
         * 直流电压
         */
        dc,
        /**
         * 交流电压
         */
        ac,
        cp, is, lr, j100lr, j600lr, j1000lr, j2000lr, j5600lr, j10000lr, j20000lr
    }

    /**
     * Sends IfCanExit and treats any non-null reply as the meter being present; an interruption is
     * logged and gives false. Unlike the measurement methods it does not check iniState first.
     */
    public boolean checkDmmExist() {
        DmmCommander2 commander = (DmmCommander2) dmmCommander;
        boolean exist = false;
        try {
            if (commander.dmmHelper.execute(DmmCommander.DmmCommand.IfCanExit) != null) {
                exist = true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return exist;
    }

    public static enum DmmReslutState {
        normal
        //正常
        , abnormal
        //异常
    }

    /**
     * Result object handed back by the commander's takeResult; state tells whether value and unit
     * or abnoralInfo apply.
     */
    public static class DmmResult {
        public DmmResultType type;
        public DmmReslutState state;
        public double value;
        public String unit;
        public String abnoralInfo;

        @Override
        public String toString() {
            return "DmmResult=\n" +
                    "{\n" +
                    "  type=" + type +
                    ", \n  state=" + state +
                    ", \n  value=" + value +
                    ", \n  unit='" + unit + '\'' +
                    ", \n  abnoralInfo='" + abnoralInfo + '\'' +
                    '\n' + '}';
        }
    }

    /**
     * Private so instances come only from getInstance; it takes the commander singleton as it
     * stands at construction.
     */
    private StDmmTest() {
        dmmCommander = app.device.DmmCommander2.getInstance();

    }

    /**
     * Creates the wrapper on the first call, or on the first call after dmmStop has cleared it.
     */
    public static StDmmTest getInstance() {
        if (mStDmmTest == null) {
            mStDmmTest = new StDmmTest();
        }
        return mStDmmTest;
    }

    /**
     * Assigns and returns the init result, so a failed init leaves iniState false and every
     * measurement returns null.
     */
    public boolean dmmInit() {
        return iniState = ((DmmCommander2) dmmCommander).init();
    }

    /**
     * Returns true on every path; when the wrapper was never initialised it only clears iniState.
     */
    public boolean dmmStop() {
        if (dmmCommander != null && iniState) {
            DmmCommander2 commander = (DmmCommander2) dmmCommander;
            // Drops measurement orders that have not been taken yet before the meter link is shut
            // down.
            commander.receivedOrderQueue.clear();
            Log.d("DmmHelper", "------------>dmmSafeClose" + commander.receivedOrderQueue.size());
            commander.dmmHelper.dmm.shutdown();
            // The returned instance is not used; only the static driver field is read, and
            // power-off is skipped when that field is null.
            DeviceControl.getInstance();
            DevicePlatform platform = DeviceControl.driver;
            if (platform != null) {
                platform.dmmPowerOff();
            }
            Log.e("DmmBaseCommander", "uninit");
            // After these resets this object has no commander, so the caller must go through
            // getInstance and dmmInit again.
            commander.dmmHelper = null;
            DmmCommander2.instance = null;
            dmmCommander = null;
            mStDmmTest = null;
            iniState = false;
            return true;
        } else {
            iniState = false;
        }
        return true;
    }

    /**
     * 直流电压测量
     */
    public DmmResult dmmDirectCurrentTest() {
        // Puts dc on the queue, then blocks in takeResult. If the put is interrupted, the
        // exception is logged and takeResult is still called.
        if (dmmCommander != null && iniState) {
            DmmCommander2 commander = (DmmCommander2) dmmCommander;
            try {
                commander.receivedOrderQueue.put(DmmResultType.dc);
                Log.d("DmmHelper", "------------>receivedOrderQueue.put(dc)");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return commander.takeResult();
        }
        return null;
    }

    /**
     * 交流电压测量
     */
    public DmmResult dmmAlternatingCurrentTest() {
        // Same as the DC test, except that an interrupted put returns null instead of waiting in
        // takeResult.
        if (dmmCommander != null && iniState) {
            DmmCommander2 commander = (DmmCommander2) dmmCommander;
            try {
                commander.receivedOrderQueue.put(DmmResultType.ac);
                Log.d("DmmHelper", "------------>receivedOrderQueue.put(ac)");
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
            return commander.takeResult();
        }
        return null;
    }


    /**
     * 安全模式测试
     */
    public boolean ifSaftExit() throws InterruptedException {
        // Returns true when the wrapper is not initialised. Otherwise it returns true only when
        // the IfCanExit reply is non-null and its mode code maps to Safety. An interruption gives
        // false and is not rethrown.
        if (dmmCommander != null && iniState) {
            DmmCommander2 commander = (DmmCommander2) dmmCommander;
            DmmCommander.Measurement response;
            try {
                response = commander.dmmHelper.execute(DmmCommander.DmmCommand.IfCanExit);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
            return response != null
                    && DmmCommander.Measurement.ModeStatus.fromCode(response.mode) == DmmCommander.Measurement.ModeStatus.Safety;
        }
        return true;
    }

    /**
     * 安全模式测试
     */
    public boolean jzIsSaftExit() throws InterruptedException {
        // Same test as ifSaftExit, but it sends the jzIsCanExit command.
        if (dmmCommander != null && iniState) {
            DmmCommander2 commander = (DmmCommander2) dmmCommander;
            DmmCommander.Measurement response;
            try {
                response = commander.dmmHelper.execute(DmmCommander.DmmCommand.jzIsCanExit);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
            return response != null
                    && DmmCommander.Measurement.ModeStatus.fromCode(response.mode) == DmmCommander.Measurement.ModeStatus.Safety;
        }
        return true;
    }


    /**
     * 电容测试
     */
    public DmmResult dmmCapacityTest() {
        // Capacitance order: the put is made, then the call waits in takeResult even if the put
        // was interrupted.
        if (dmmCommander != null && iniState) {
            DmmCommander2 commander = (DmmCommander2) dmmCommander;
            try {
                commander.receivedOrderQueue.put(DmmResultType.cp);
                Log.d("DmmHelper", "------------>receivedOrderQueue.put(cp)");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return commander.takeResult();
        }
        return null;
    }


    /**
     * 绝缘电阻测试
     */
    public DmmResult dmmInsulationTest() {
        // Insulation order, handled the same way as capacitance.
        if (dmmCommander != null && iniState) {
            DmmCommander2 commander = (DmmCommander2) dmmCommander;
            try {
                commander.receivedOrderQueue.put(DmmResultType.is);
                Log.d("DmmHelper", "------------>receivedOrderQueue.put(is)");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return commander.takeResult();
        }
        return null;
    }

    /**
     * 回路电阻测试
     */
    public DmmResult dmmLoopResistanceTest() {
        // Loop-resistance order, handled the same way as capacitance.
        if (dmmCommander != null && iniState) {
            DmmCommander2 commander = (DmmCommander2) dmmCommander;
            try {
                commander.receivedOrderQueue.put(DmmResultType.lr);
                Log.d("DmmHelper", "------------>receivedOrderQueue.put(lr)");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return commander.takeResult();
        }
        return null;
    }

    /**
     * 回路电阻测试
     */
    public DmmResult dmmJLr(int duanlu) {
        // Maps duanlu to a type: 100, 600, 1000, 2000, 5600, 10000 and 20000 pick the matching
        // jNlr value, for example 5600 gives j5600lr. Any other number leaves type null, and that
        // null is passed to put.
        if (dmmCommander != null && iniState) {
            DmmCommander2 commander = (DmmCommander2) dmmCommander;
            DmmResultType type = null;
            switch (duanlu) {
                case 100:
                    type = DmmResultType.j100lr;
                    break;
                case 600:
                    type = DmmResultType.j600lr;
                    break;
                case 1000:
                    type = DmmResultType.j1000lr;
                    break;
                case 2000:
                    type = DmmResultType.j2000lr;
                    break;
                case 5600:
                    type = DmmResultType.j5600lr;
                    break;
                case 10000:
                    type = DmmResultType.j10000lr;
                    break;
                case 20000:
                    type = DmmResultType.j20000lr;
                    break;
                default:
                    break;
            }
            try {
                commander.receivedOrderQueue.put(type);
                Log.d("DmmHelper", "------------>receivedOrderQueue.put(is)");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return commander.takeResult();
        }
        return null;
    }

}
