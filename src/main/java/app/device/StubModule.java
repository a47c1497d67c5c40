/*
 * Implements PowerState as a stub that ignores its constructor argument and always reports not
 * ready and not powered.
 */
package app.device;

import com.ralvivan.support.openapi.SuperModuleConst;

public class StubModule implements PowerState {
    public StubModule(SuperModuleConst.ProcessEnum onOff) {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isPowered() {
        return false;
    }
}
