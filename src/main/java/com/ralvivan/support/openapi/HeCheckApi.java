/*
 * Drives a check module through HeCheckController. heCheckPowerOn and heCheckPowerOff each create
 * a new controller and store it in the static heCheckOpenApiHelper before powering on or off.
 * startHeCheck reuses whichever controller was stored last and returns false when none exists yet.
 * The caller receives states and record lists through HeCheckResultCallback, which power-on hands
 * to the controller.
 */
package com.ralvivan.support.openapi;

import app.device.HeCheckController;
import app.device.PonNotifier;

import java.util.List;

public class HeCheckApi {
    /**
     * State codes run from 161 to 169 for power, start and standby results, with the two timeout
     * codes set apart at 225 and 226.
     */
    public static final int STATE_HECHECK_FRONT_FAIL = 169;
    public static final int STATE_HECHECK_FRONT_OK = 168;
    public static final int STATE_HECHECK_MESSAGE = 167;
    public static final int STATE_HECHECK_POWEROFF_FAULT = 164;
    public static final int STATE_HECHECK_POWEROFF_SUCCESS = 163;
    public static final int STATE_HECHECK_POWERON_FAIL = 162;
    public static final int STATE_HECHECK_POWERON_SUCCESS = 161;
    public static final int STATE_HECHECK_START_FAULT = 166;
    public static final int STATE_HECHECK_START_SUCCESS = 165;
    public static final int STATE_HECHECK_TIMEOUT = 226;
    public static final int STATE_HECHECK_TIMEOUT_EXIT = 225;

    /// HeCheck操作对象
    public static PonNotifier heCheckOpenApiHelper;

    /// HECheck打开模块
    public static boolean heCheckPowerOn(final HeCheckResultCallback callback) throws InterruptedException {
        boolean result = false;
        heCheckOpenApiHelper = new HeCheckController();
        try {
            ((HeCheckController) heCheckOpenApiHelper).powerOnCheck(callback);
            // true means powerOnCheck returned without throwing; any exception is printed and
            // gives false.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean heCheckPowerOff() throws InterruptedException {
        boolean result = false;
        // A fresh controller replaces the one that got the power-on callback, so a later
        // startHeCheck runs on this one; unlike power-on, exceptions from powerOffCheck propagate.
        heCheckOpenApiHelper = new HeCheckController();
        result = ((HeCheckController) heCheckOpenApiHelper).powerOffCheck();
        return result;
    }

    /**
     * 重测
     *
     * @return true成功，false失败
     * @throws InterruptedException
     */
    public static boolean startHeCheck() throws InterruptedException {

        boolean result = true;
        try {
            // null means neither power method has run yet.
            if (heCheckOpenApiHelper != null) {
                ((HeCheckController) heCheckOpenApiHelper).startCheck();;
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    // ////////////////////////////////////交互回调函数/////////////////////////////////////////////////////////////////
    /**
     * HeCheck结果回调函数
     */
    public static abstract class HeCheckResultCallback {
        /**
         * @param state   : 状态值，类型：int，参照STATE_HECHECK_*常量
         * @param message
         */
        public abstract void onRevState(int state, String message);

        public abstract void onRevHeChececkState(List<HeCheckInfoBean> lists);
    }

    static public class HeCheckInfoBean {
        /**
         * pon模式
         */
        public String pon;

        /**
         * SN号
         */
        public String sn;

        /**
         * ONU LOID
         */
        public String loid;

        /**
         * ONU 密码1
         */
        public String pwd1;

        /**
         * PON 密码2
         */
        public String pwd2;
        
        /**
         * 光口1 光功率
         */
        public  String opm1;
        
        @Override
		public String toString() {
			// Prints every field, pwd1 before loid; a null field appears as null.
			return "HeCheckInfoBean{pon='" + pon + "', sn='" + sn + "', pwd1='"
					+ pwd1 + "', loid='" + loid + "', pwd2='" + pwd2 + "', opm1='"
					+ opm1 + "'}";
		}
    }

}
