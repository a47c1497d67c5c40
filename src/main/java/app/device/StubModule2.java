/*
 * PowerState that ignores its module type and always reports neither ready nor powered.
 */
package app.device;

import com.ralvivan.support.openapi.SuperModuleConst;

public class StubModule2 implements PowerState {
    public StubModule2(SuperModuleConst.ProcessEnum moduleType) {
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
