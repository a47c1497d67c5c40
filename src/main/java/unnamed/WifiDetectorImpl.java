package unnamed;

import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;
import com.galtaria.qaqc.nqdt.interfaces.callback.IGroupTaskCallBack;
import com.galtaria.qaqc.nqdt.interfaces.callback.IWiFiResultCallBack;
import com.galtaria.qaqc.nqdt.model.GroupDetectResult;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetectResult;

/**
 * Runs WifiDetectTasks.detectWifi: its item result becomes onSuccess, its process error onError.
 */
public class WifiDetectorImpl implements WifiDetector {

    public IWiFiResultCallBack callBack;

    @Override
    public void register(IWiFiResultCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void detect() throws ContextUninitializedException {
        WifiDetectTasks.detectWifi(new IGroupTaskCallBack() {
            @Override
            public void onGroupTaskFinished(GroupDetectResult result) {
            }

            @Override
            public <T> void onDetectItemResult(T t) {
                if (callBack != null && t instanceof WiFiDetectResult) {
                    callBack.onSuccess((WiFiDetectResult) t);
                }
            }

            @Override
            public void onDetectItemChange(String msg) {
            }

            @Override
            public void onProcessError(String error) {
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
        });
    }
}
