package app.device;

import com.ralvivan.support.openapi.onu.OnuConst.OnuType;
import com.ralvivan.support.openapi.onu.OnuConst.PonType;

public class OnuState {
    public static OnuState instance;
    public boolean busy;
    public OnuType onuType = OnuType.UnKnown;
    public PonType ponType = PonType.GPON;
    public boolean ready;

    public static OnuState getInstance() {
        if (instance == null) {
            instance = new OnuState();
            instance.onuType = OnuType.UnKnown;
            instance.ponType = PonType.GPON;
            instance.ready = false;
            instance.busy = false;
        }
        return instance;
    }
}
