/*
 * Maps the REGISTER_STATE given to the constructor to one coarse REGISTER_PROCESS phase:
 * REGISTER_OLT, DOWN_MANAGER_CHANNEL, REGISTER_ACS, DOWN_BUSINESS, START or SUCCESS. The base
 * AcsRegStatus.RegisterProcess holds the state, and this subclass supplies only the grouping.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;

public final class RegisterStateProcess extends AcsRegStatus.RegisterProcess {

    public RegisterStateProcess(AcsRegStatus.REGISTER_STATE state) {
        super(state);
    }

    @Override
    public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
        // registerState is the field set through the super constructor; a null state makes this
        // enum switch throw NullPointerException.
        switch (registerState) {
            case SERIAL_RSSI:
            case SERIAL_BURST_PROFILE:
            case SERIAL_RANGING_STATE:
            case SERIAL_AUTH_STATE:
            case SERIAL_REG_STATE:
            case SERIAL_HW_AUTH_STATUS:
            case SERIAL_HW_AUTH_INTERVAL:
            case SERIAL_HW_AUTH_RETRY_TIMES:
                return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
            case SERIAL_TX_OMCC_STATE:
            case SERIAL_RX_OMCC_STATE:
            case SERIAL_OMCC_State:
                return AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
            case SERIAL_NTP0_STATUS:
            case SERIAL_NTP1_STATUS:
            case SERIAL_DHCP_STATUS:
            case SERIAL_CTC_STATE:
            case SERIAL_IB_NUM:
            case SERIAL_IB_INTERVAL:
            case SERIAL_DHCP_NUM:
            case SERIAL_DHCP_INTERVAL:
            case SERIAL_NTP_RETRY_NUM:
                return AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
            // REGISTER_PROCESS_MAX goes to DOWN_BUSINESS along with the route and database states,
            // while REGISTER_PROCESS_MIN alone maps to START.
            case SERIAL_ROUTE_BRIDGE_STATE:
            case REGISTER_PROCESS_MAX:
            case SERIAL_DB_BIND_LOOP_NUM:
            case SERIAL_DB_OMCC_LOOP_NUM:
            case SERIAL_DB_SAVE_STATE:
            case SERIAL_DB_BIND_STATE:
            case SERIAL_DB_OMCC_STATE:
                return AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
            case REGISTER_PROCESS_MIN:
                return AcsRegStatus.REGISTER_PROCESS.START;
            case SERIAL_OPERATION_SUCCESS:
                return AcsRegStatus.REGISTER_PROCESS.SUCCESS;
        }
        // A state that matches no case returns null, so callers must handle a missing phase.
        return null;
    }
}
