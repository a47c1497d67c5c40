package unnamed;

import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;
import com.galtaria.qaqc.nqdt.interfaces.callback.IWiFiResultCallBack;

/**
 * Wi-Fi diagnosis: detect() reports to the registered callback.
 */
public interface WifiDetector {

    void register(IWiFiResultCallBack callBack);

    void detect() throws ContextUninitializedException;
}
