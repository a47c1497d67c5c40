/*
 * Maps a registration state to its coarser registration phase. The state's ordinal is translated
 * through RegisterStateSwitchMap.registerStateOrdinals first.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;

public class RegisterProcessState extends AcsRegStatus.RegisterProcess {
	public RegisterProcessState(OnuManager manager, AcsRegStatus.REGISTER_STATE state) {
		super(state);
	}

	@Override
	public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
		// Translated values group as follows: 1 is START, 2–9 REGISTER_OLT, 10–11
		// DOWN_MANAGER_CHANNEL, 12–20 REGISTER_ACS, 21–27 DOWN_BUSINESS, and 28 SUCCESS.
		switch (RegisterStateSwitchMap.registerStateOrdinals[registerState.ordinal()]) {
			case 1:
				return AcsRegStatus.REGISTER_PROCESS.START;
			case 11:
			case 10:
				return AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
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
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
		}
		// Any translated value outside 1–28, for example 0, yields null.
		return null;
	}
}
