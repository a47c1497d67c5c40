/*
 * Maps the inherited registerState to the coarse registration phase that AcsRegStatus reports.
 * Several fine-grained states fold into each of START, REGISTER_OLT, DOWN_MANAGER_CHANNEL,
 * REGISTER_ACS, DOWN_BUSINESS and SUCCESS, so callers see only the phase and not which state
 * inside it is current.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;

public final class AcsRegisterProcess2 extends AcsRegStatus.RegisterProcess {

    public AcsRegisterProcess2(AcsRegStatus.REGISTER_STATE state) {
        super(state);
    }

    @Override
    public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
        // A state not listed here falls to default and yields null, so callers must handle a
        // missing phase. A null registerState throws NullPointerException before any case is
        // checked.
        switch (registerState) {
            case STAT_UDL1:
                return AcsRegStatus.REGISTER_PROCESS.START;
            case STAT_CLDR:
            case STAT_CLDC:
            case STAT_CLISTM:
            case STAT_ONLI:
            case STAT_OLTR:
            case STAT_OLTP:
            case STAT_OLTR1:
            case STAT_OLTP1:
                return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
            case STAT_DL1:
            case STAT_DL2:
                return AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
            case STAT_CL2:
            case STAT_CL3:
            case STAT_CL4:
            case STAT_CL5:
            case STAT_CL6:
            case STAT_CL7:
            case STAT_CL8:
            case STAT_CL9:
            case STAT_CL10:
                return AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
            case STAT_DL3:
            case STAT_DL4:
            case STAT_DL5:
            case STAT_DL6:
            case STAT_DL7:
            case STAT_DL8:
            case STAT_DL9:
                return AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
            case STAT_CL11:
                return AcsRegStatus.REGISTER_PROCESS.SUCCESS;
            default:
                return null;
        }
    }
}
