/*
 * Static access to the device's function registration: the register number, the current function
 * mode, a function switch, the clip's power reading and a heartbeat. checkCurrentFunctionIsUsable
 * ties these together. It reads the current mode, maps the requested module type to one bit, and
 * tests that bit against the register number it has just stored in
 * FunctionModuleManager.functionCodes. Most calls build a new FunctionController and keep it in
 * mFunctionRegister, so that field holds only the latest controller.
 */
package com.ralvivan.support.openapi;

import app.device.AppConfig;
import app.device.BluetoothChannel;
import app.device.FunctionController;
import app.device.FunctionModuleManager;
import app.device.HeartbeatClient;
import app.device.ProtocolCommand;
import app.device.TimeoutCallback;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class FunctionRegisterApi {
    private static TimeoutCallback mFunctionRegister;


    /**
     * A module query interface; getInstance returns a new FunctionModuleManager as its
     * implementation.
     */
    public interface IStModuleManager {
        public long getFunctionsCode();

        public boolean isHaveModule(STModuleType moduleType);//查询是否有该型号

        public void reloadConfig() throws IOException, InterruptedException;

        public enum STModuleType {
            A,
            B,
            D,
            E,
            G,
            G1577,
            H,
            F,
            O,
            Zero,
            Voip,
            OSimulation,
            T,
            W,
            X,
            Q,
            S,
            N,
            P,
        }
    }

    // 0: module usable, 1: module not registered, -1: current function mode does not allow it
    public static int checkCurrentFunctionIsUsable(IStModuleManager.STModuleType moduleType) throws IOException, InterruptedException {
        int state = 0;

        mFunctionRegister = new FunctionController();

        int currentFunction = ((FunctionController) mFunctionRegister).getCurrentFunction();
        // Mode 31 triggers one more read through askFrontDeskFuction, which asks a new
        // FunctionController for the current function; if the mode is still 31 the result is -1.
        if (currentFunction == 31) {
            currentFunction = askFrontDeskFuction();
        }
        // Mode 31 always gives -1, and mode 32 gives -1 for every type except N. For example, mode
        // 32 with type A returns -1 without reading the register number.
        if (currentFunction != 31 && (moduleType == IStModuleManager.STModuleType.N || currentFunction != 32)) {
            if (FunctionModuleManager.functionCodes == 0L) {
                boolean debugEnabled = AppConfig.debugEnabled;
            }
            boolean hasModule;
            // The register number is read from the device on every call and overwrites the shared
            // FunctionModuleManager.functionCodes.
            FunctionModuleManager.functionCodes = new FunctionController().getRegisterNo();
            // A register number of 0 gives the result 1 for any type.
            if (FunctionModuleManager.functionCodes == 0L) {
                hasModule = false;
            } else {
                long functionBit;
                // Each type maps to one bit of the register number, for example A to 1 (bit 0), B
                // to 2 (bit 1) and P to 536870912 (bit 29). The bit is then passed to
                // FunctionModuleManager.hasFunction.
                switch (moduleType) {
                    case A:
                        functionBit = 1L;
                        break;
                    case B:
                        functionBit = 2L;
                        break;
                    case D:
                        functionBit = 2048L;
                        break;
                    case E:
                        functionBit = 16384L;
                        break;
                    case G:
                        functionBit = 8192L;
                        break;
                    case G1577:
                        functionBit = 4L;
                        break;
                    case H:
                        functionBit = 1048576L;
                        break;
                    case F:
                        functionBit = 8L;
                        break;
                    case O:
                        functionBit = 4096L;
                        break;
                    case Zero:
                        functionBit = 64L;
                        break;
                    case Voip:
                        functionBit = 32L;
                        break;
                    case OSimulation:
                        functionBit = 65536L;
                        break;
                    case T:
                        functionBit = 32768L;
                        break;
                    case W:
                        functionBit = 16L;
                        break;
                    case X:
                        functionBit = 131072L;
                        break;
                    case Q:
                        functionBit = 4194304L;
                        break;
                    case S:
                        functionBit = 16777216L;
                        break;
                    case N:
                        functionBit = 8388608L;
                        break;
                    case P:
                        functionBit = 536870912L;
                        break;
                    default:
                        // All nineteen STModuleType constants have a case, so this is reached only
                        // by a constant added without one.
                        throw new UnsupportedOperationException("不能识别的型号");
                }
                hasModule = FunctionModuleManager.hasFunction(functionBit);
            }
            // The result is 1 when the module's bit is reported absent; otherwise state stays 0.
            if (!hasModule) {
                state = 1;
            }
        } else {
            state = -1;
        }
        return state;
    }

    public static IStModuleManager getInstance() {
        return new FunctionModuleManager();

    }

    public static long getRegisterNo() throws IOException, InterruptedException {
        mFunctionRegister = new FunctionController();
        return ((FunctionController) (mFunctionRegister)).getRegisterNo();
    }

    public static boolean switchQingHeFunction(int key) throws IOException, InterruptedException {
        mFunctionRegister = new FunctionController();
        return ((FunctionController) (mFunctionRegister)).setFunctionSwitch(key);
    }


    public static int askFrontDeskFuction() throws IOException, InterruptedException {
        mFunctionRegister = new FunctionController();
        return ((FunctionController) (mFunctionRegister)).getCurrentFunction();
    }

    public static class ClipPropertyBean {
        /**
         * These defaults, 0x1AE for power and 0x0A for version, are returned unchanged when the
         * clip query fails or times out.
         */
        public int clipPower = 0x1AE;
        public int version = 0x0A;


    }

    public static ClipPropertyBean getClipPower() {

        mFunctionRegister = new FunctionController();
        ClipPropertyBean clipPropertyBean = new ClipPropertyBean();
        byte[] dataBytes = null;
        byte[] getClipPower = ProtocolCommand.GetClipState.toBytes();
        try {
            // Waits up to 2000 ms; a timeout, an interrupt or an IO error all leave dataBytes
            // null.
            dataBytes = BluetoothChannel.writeSync(getClipPower, 2000L);
        } catch (SocketTimeoutException e) {
            boolean debugEnabled = AppConfig.debugEnabled;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (dataBytes != null) {
            // Bytes 9 and 10 become a big-endian unsigned 16-bit value in the low half of an int,
            // so 0x01 and 0xAE give 0x1AE (430). Byte 11 becomes the version, sign-extended as a
            // Java byte.
            byte[] powerArr = {dataBytes[9], dataBytes[10]};
            byte[] powerArrTemp = new byte[2];
            System.arraycopy(powerArr, 0, powerArrTemp, 0, powerArr.length);
            byte[] powerArrInt = new byte[4];
            System.arraycopy(powerArrTemp, 0, powerArrInt, 2, powerArrTemp.length);
            clipPropertyBean.clipPower = (powerArrInt[0] & 0xff) << 24
                    | (powerArrInt[1] & 0xff) << 16
                    | (powerArrInt[2] & 0xff) << 8
                    | (powerArrInt[3] & 0xff);
            clipPropertyBean.version = dataBytes[11];
        }
        return clipPropertyBean;
    }


    public static void heartBeat(boolean isBeat) {
        // A HeartbeatClient is constructed before its static handler is used. true schedules
        // message 0 after 2000 ms, and false removes any pending message 0.
        new HeartbeatClient();
        if (isBeat) {
            HeartbeatClient.handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            HeartbeatClient.handler.removeMessages(0);
        }
    }
}
