/*
 * Answers module-availability queries from a bit mask held in the static functionCodes.
 * reloadConfig fills the mask from FunctionController().getRegisterNo(), and isHaveModule maps
 * each module type to one bit and tests it through hasFunction.
 */
package app.device;

import com.ralvivan.support.openapi.FunctionRegisterApi;

import java.io.IOException;

public final class FunctionModuleManager implements FunctionRegisterApi.IStModuleManager {
    /**
     * Shared by all instances and stays 0 until reloadConfig runs, so every query answers false
     * before that.
     */
    public static long functionCodes=0L;

    /**
     * True when any bit of j is also set in functionCodes; with functionCodes 5, hasFunction(4) is
     * true and hasFunction(2) is false.
     */
    public static boolean hasFunction(long j) {
        if ((functionCodes & j) > 0) {
            return true;
        }
        return false;
    }

    public FunctionModuleManager() {
    }

    @Override
    public boolean isHaveModule(FunctionRegisterApi.IStModuleManager.STModuleType sTModuleType) {
        // Checked before the switch, so with no bits loaded even an unlisted type returns false
        // instead of throwing.
        if (functionCodes == 0) {
            return false;
        }
        switch (sTModuleType) {
            case A:
                return hasFunction(1L);
            case B:
                return hasFunction(2L);
            case G:
                return hasFunction(4L);
            case H:
                return hasFunction(8L);
            case X:
                return hasFunction(16L);
            case S:
                return hasFunction(32L);
            case Q:
                return hasFunction(64L);
            case OSimulation:
                return hasFunction(16777216);
            case G1577:
                return hasFunction(1048576);
            case T:
                return hasFunction(65536L);
            case D:
                return hasFunction(2048L);
            case E:
                return hasFunction(16384L);
            case F:
                return hasFunction(8192L);
            case O:
                return hasFunction(4096L);
            case W:
                return hasFunction(32768L);
           case Zero:
                return hasFunction(131072L);

            case N:
                return hasFunction(8388608);
            case Voip:
                return hasFunction(4194304);
            case P:
                return hasFunction(536870912);
            // Module types not listed above raise UnsupportedOperationException once a mask has
            // been loaded.
            default:
                throw new UnsupportedOperationException("不能识别的型号");
        }
    }

    @Override
    public long getFunctionsCode() {
        return functionCodes;
    }

    /**
     * Must run before any isHaveModule call can return true; it replaces the mask for every
     * instance at once.
     */
    @Override
    public void reloadConfig() throws IOException, InterruptedException {
        functionCodes = new FunctionController().getRegisterNo();
    }
}
