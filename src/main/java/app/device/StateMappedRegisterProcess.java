/*
 * Sorts each AcsRegStatus registration state into one of the REGISTER_PROCESS stages: START,
 * REGISTER_OLT, DOWN_MANAGER_CHANNEL, REGISTER_ACS, DOWN_BUSINESS or SUCCESS.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;

public final class StateMappedRegisterProcess extends AcsRegStatus.RegisterProcess {
    public StateMappedRegisterProcess(AcsRegStatus.REGISTER_STATE registerState) {
        super(registerState);
    }

    /** 按注册状态划分所处的注册阶段 */
    @Override
    public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
        // The switch runs on the number that RegisterStateSwitchMap.registerStateOrdinals gives
        // for the state's ordinal, not on the ordinal itself. Those numbers fall in consecutive
        // blocks: for example, 6 or 7 gives DOWN_MANAGER_CHANNEL and 24 gives SUCCESS.
        switch (RegisterStateSwitchMap.registerStateOrdinals[registerState.ordinal()]) {
            case 1:
                return AcsRegStatus.REGISTER_PROCESS.START;
            case 2:
            case 3:
            case 4:
            case 5:
                return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
            case 6:
            case 7:
                return AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                return AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
            case 24:
                return AcsRegStatus.REGISTER_PROCESS.SUCCESS;
            // A mapped number outside 1 to 24, such as 0, yields null.
            default:
                return null;
        }
    }
}
