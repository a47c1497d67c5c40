package com.ralvivan.support.openapi.onu.bean;

/**
 * TR-069 / OLT registration: the detailed state the ONU reports and the coarse stage it belongs
 * to. Each module maps states to stages in its own RegisterProcess.
 */
public class AcsRegStatus {

    public enum REGISTER_STATE {
        REGISTER_POK, REGISTER_OLT, REGISTER_OLT_OK, REGISTER_OLT_FAIL, REGISTER_OLT_TIMEOUT,
        REGISTER_OLT_OK_CONNECT_ITMS, REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST, REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT,
        REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR, REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE, REGISTER_TIMEOUT,
        REGISTER_CHANNELING, REGISTER_CHANNEL_OK, REGISTER_CHANNEL_FAIL, REGISTER_DOWN_INIT, REGISTER_DOWN_BUSINESS_NO,
        REGISTER_REGISTED, REGISTER_NOAUTH_NORESULT, REGISTER_NOUSER_NOLIMITED, REGISTER_NOUSER_LIMITED,
        REGISTER_NOMATCH_NOLIMITED, REGISTER_NOMATCH_LIMITED, REGISTER_NOACCOUNT_NOLIMITED, REGISTER_NOACCOUNT_LIMITED,
        REGISTER_DOWN_BUSINESS_FAIL, REGISTER_DOWN_BUSINESS_TIMEOUT, REGISTER_DOWN_TIMEOUT, REGISTER_OK_DOWN_BUSINESS,
        REGISTER_ITMS_REGISITERING, REGISTER_ITMS_REGISITER_FAIL, REGISTER_ITMS_REGISITER_TIMEOUT, REGISTER_OK
    }

    public enum REGISTER_PROCESS {
        START, REGISTER_OLT, REGISTER_ACS, DOWN_MANAGER_CHANNEL, DOWN_BUSINESS, SUCCESS
    }

    /**
     * A reported state together with the stage it maps to.
     */
    public abstract static class RegisterProcess {
        public final REGISTER_STATE registerState;

        public RegisterProcess(REGISTER_STATE registerState) {
            this.registerState = registerState;
        }

        public REGISTER_STATE getRegisterState() {
            return registerState;
        }

        public abstract REGISTER_PROCESS getRegisterProcess();

        @Override
        public String toString() {
            return "RegisterProcess{state=" + registerState + ", process=" + getRegisterProcess() + "}";
        }
    }
}
