/*
 * Sorts each registration state into one of six coarse phases of the ACS registration process. The
 * state's ordinal is looked up in RegisterStateSwitchMap to get a case number. Consecutive ranges
 * of case numbers then map to START, REGISTER_OLT, DOWN_MANAGER_CHANNEL, REGISTER_ACS,
 * DOWN_BUSINESS or SUCCESS.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;

public final class RegisterProcessState3 extends AcsRegStatus.RegisterProcess {
    public RegisterProcessState3(AcsRegStatus.REGISTER_STATE state) {
        super(state);
    }

    @Override // com.ralvivan.support.openapi.onu.bean.AcsRegStatus.RegisterProcess
    public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
        // A state with no entry in the lookup table gets case number 0 and falls through to the
        // default.
        switch (RegisterStateSwitchMap.registerStateOrdinals[registerState.ordinal()]) {
            case 1:
                return AcsRegStatus.REGISTER_PROCESS.START;
            case 2:
            // Case numbers 2 to 9 all map to the OLT registration phase.
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
            case 10:
            case 11:
                return AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
            // Case numbers 12 to 20 are the ACS registration phase, and 21 to 27 below are the
            // business download phase.
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                return AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                return AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
            case 28:
                return AcsRegStatus.REGISTER_PROCESS.SUCCESS;
            default:
                // Callers must handle null for any state outside the mapped case numbers.
                return null;
        }
    }
}
