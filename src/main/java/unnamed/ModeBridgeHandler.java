/*
 * Bridge handler whose behaviour is fixed by the mode given at construction: modes 1 and 2 each
 * route incoming data to their own method.
 */
package unnamed;

import com.galtaria.qaqc.nqdt.bridge.BridgeHandler;
import com.galtaria.qaqc.nqdt.bridge.CallBackFunction;

public class ModeBridgeHandler implements BridgeHandler {

    public int mode;


    public ModeBridgeHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        switch (this.mode) {
            case 1:
                handleModeOne(data);
                break;
            case 2:
                handleModeTwo(data);
                break;
            default:
                // Any other mode fails on every call rather than at construction.
                throw new UnsupportedOperationException(" 不支持的类型");
        }

    }

    public final void handleModeTwo(String data) {

    }

    public final void handleModeOne(String data) {

    }


}
