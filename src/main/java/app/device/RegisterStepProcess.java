package app.device;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_PROCESS;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_STATE;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.RegisterProcess;

public final class RegisterStepProcess extends RegisterProcess {
    public RegisterStepProcess(REGISTER_STATE state) {
        super(state);
    }

    @Override
    public REGISTER_PROCESS getRegisterProcess() {
        switch (RegisterStateSwitchMap.registerStateOrdinals[this.registerState.ordinal()]) {
            case 1:
                return REGISTER_PROCESS.START;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return REGISTER_PROCESS.REGISTER_OLT;
            case 10:
            case 11:
            case 12:
                return REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                return REGISTER_PROCESS.REGISTER_ACS;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                return REGISTER_PROCESS.DOWN_BUSINESS;
            case 29:
                return REGISTER_PROCESS.SUCCESS;
            default:
                return null;
        }
    }
}
