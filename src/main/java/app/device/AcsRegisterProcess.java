/*
 * Folds the many detailed REGISTER_STATE values held by the inherited RegisterProcess into six
 * coarse REGISTER_PROCESS stages, so callers can show progress without knowing every state. The
 * constructor hands only the state to the superclass, and getRegisterProcess reads it back from
 * the inherited registerState field on each call.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_PROCESS;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_STATE;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.RegisterProcess;

public class AcsRegisterProcess extends RegisterProcess {

    public AcsRegisterProcess(OnuConfigurator query, REGISTER_STATE registerState) {
        super(registerState);
    }

    @Override
    public REGISTER_PROCESS getRegisterProcess() {

        // Grouping example: REGISTER_OLT_TIMEOUT and REGISTER_CHANNEL_FAIL both fall through to
        // REGISTER_OLT, while REGISTER_ITMS_REGISITERING lands in DOWN_BUSINESS; a null
        // registerState makes this switch throw NullPointerException.
        switch (registerState) {
            case REGISTER_POK:
                return REGISTER_PROCESS.START;
            case REGISTER_OLT:
            case REGISTER_OLT_OK:
            case REGISTER_OLT_FAIL:
            case REGISTER_OLT_TIMEOUT:
            case REGISTER_OLT_OK_CONNECT_ITMS:
            case  REGISTER_TIMEOUT:
            case REGISTER_CHANNEL_OK:
            case REGISTER_CHANNEL_FAIL:
                return REGISTER_PROCESS.REGISTER_OLT;
            case REGISTER_DOWN_INIT:
            case REGISTER_DOWN_BUSINESS_NO:
                return REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
            case REGISTER_REGISTED:
            case REGISTER_NOAUTH_NORESULT:
            case REGISTER_NOUSER_NOLIMITED:
            case REGISTER_NOUSER_LIMITED:
            case REGISTER_NOMATCH_NOLIMITED:
            case REGISTER_NOMATCH_LIMITED:
            case REGISTER_NOACCOUNT_NOLIMITED:
            case REGISTER_NOACCOUNT_LIMITED:
                return REGISTER_PROCESS.REGISTER_ACS;
            case REGISTER_DOWN_BUSINESS_FAIL:
            case REGISTER_DOWN_BUSINESS_TIMEOUT:
            case REGISTER_DOWN_TIMEOUT:
            case REGISTER_OK_DOWN_BUSINESS:
            case REGISTER_ITMS_REGISITER_FAIL:
            case REGISTER_ITMS_REGISITER_TIMEOUT:
            case REGISTER_ITMS_REGISITERING:
                return REGISTER_PROCESS.DOWN_BUSINESS;
            case REGISTER_OK:
                return REGISTER_PROCESS.SUCCESS;
        }
        // Reached only for a state with no case above, which gets null rather than a stage.
        return null;
    }
}
