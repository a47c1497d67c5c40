/*
 * Extends RegisterProcess so that it carries a fixed REGISTER_PROCESS next to the state handed to
 * the superclass, and getRegisterProcess returns that stored value.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;

public final class RegisterStateProcess2
        extends AcsRegStatus.RegisterProcess {
    public final AcsRegStatus.REGISTER_PROCESS process;

    public RegisterStateProcess2(AcsRegStatus.REGISTER_STATE state, AcsRegStatus.REGISTER_PROCESS process) {
        super(state);
        this.process = process;
    }

    @Override
    public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
        return process;
    }
}
