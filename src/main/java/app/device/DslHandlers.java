/*
 * Caches one parser per DSL command as lazily created static instances. createHandler maps a
 * command string to its parser, builds that parser from the given data on the first request, and
 * returns the same instance afterwards. getHandler looks the cached parsers up by DslCommand and
 * returns null until createHandler has built them. resetHandlers clears the cache, so the next
 * createHandler call builds from fresh data.
 */
package app.device;

import java.util.List;
import java.util.Map;

public class DslHandlers {
	// handlers
	private static StatusReport errorHandler;
	private static DslStatusReader modemConditionHandler;
	private static FrequencyTable bitsHandler;
	private static VdslPhyInfoParser statsHandler;
	private static PvcConfigParser wanHandler;
	private static DslamInfoReader vendorHandler;
	private static SnrHandler snrHandler;
	private static DslStatsTable hlogHandler;
	private static DslModeFilter profileHandler;
	private static VdslBandParser pbParamsHandler;
	private static ValueTableAdapter qlnHandler;

	/**
	 * Keys for getHandler, one per cached parser; the QLN parser has no key and is reached only
	 * through createHandler.
	 */
	public enum DslCommand {
		idDslBit, idDslParams, idDslConfig, idDslParamsErr, idGetAtmVcIntf, idGetDSLmode, idDslSNR, idGetDslam, idPbParams, idDslHlog

	}

	@SuppressWarnings("incomplete-switch")
	static public AdslInfoParser getHandler(DslCommand cmd) {
		switch (cmd) {
			case idGetAtmVcIntf:
				return wanHandler;
			case idDslParams:
				return statsHandler;
			case idDslParamsErr:
				return errorHandler;
			case idDslConfig:
				return modemConditionHandler;
			case idDslBit:
				return bitsHandler;
			case idGetDslam:
				return vendorHandler;
			case idGetDSLmode:
				return profileHandler;
			case idDslSNR:
				return snrHandler;
			case idPbParams:
				return pbParamsHandler;
			case idDslHlog:
				return hlogHandler;
		}
		return null;
	}

	/**
	 * Matches cmd exactly and case-sensitively; an unknown string returns null, and a null cmd
	 * throws NullPointerException. The data argument counts only on first construction: calling
	 * with "wan show" twice returns the PvcConfigParser built from the first call's data.
	 */
	static public AdslInfoParser createHandler(String cmd, List<Map<String, Object>> data) {
		if (cmd.equals("adsl info --stats")) {
			if (statsHandler == null) {
				statsHandler = new VdslPhyInfoParser(data);
			}
			return statsHandler;
		} else if (cmd.equals("BROADCOM_COMM_DSL_ERR")) {
			if (errorHandler == null) {
				errorHandler = new StatusReport(data);
			}
			return errorHandler;
		} else if (cmd.equals("BROADCOM_COMM_DSL_MODEM_CONDITION")) {
			if (modemConditionHandler == null) {
				modemConditionHandler = new DslStatusReader(data);
			}
			return modemConditionHandler;
		} else if (cmd.equals("adsl info --Bits")) {
			if (bitsHandler == null) {
				bitsHandler = new FrequencyTable(data);
			}
			return bitsHandler;
		} else if (cmd.equals("wan show")) {
			if (wanHandler == null) {
				wanHandler = new PvcConfigParser(data);
			}
			return wanHandler;
		} else if (cmd.equals("adsl info --vendor")) {
			if (vendorHandler == null) {
				vendorHandler = new DslamInfoReader(data);
			}
			return vendorHandler;
		} else if (cmd.equals("adsl info --SNR")) {
			if (snrHandler == null) {
				snrHandler = new SnrHandler(data);
			}
			return snrHandler;
		} else if (cmd.equals("adsl info --pbParams")) {
			if (pbParamsHandler == null) {
				pbParamsHandler = new VdslBandParser(data);
			}
			return pbParamsHandler;
		} else if (cmd.equals("adsl profile --show")) {
			if (profileHandler == null) {
				profileHandler = new DslModeFilter(data);
			}
			return profileHandler;
		} else if (cmd.equals("adsl info --Hlog")) {
			if (hlogHandler == null) {
				hlogHandler = new DslStatsTable(data);
			}
			return hlogHandler;
		} else if (cmd.equals("adsl info --QLN")) {
			if (qlnHandler == null) {
				qlnHandler = new ValueTableAdapter(data);
			}
			return qlnHandler;
		}

		return null;
	}

	/**
	 * After this, getHandler returns null for each cleared parser until createHandler is called
	 * again for its command.
	 */
	public static void resetHandlers() {
		wanHandler = null;
		bitsHandler = null;
		statsHandler = null;
		modemConditionHandler = null;
		errorHandler = null;
		vendorHandler = null;
		profileHandler = null;
		pbParamsHandler = null;
		snrHandler = null;
		hlogHandler = null;
	}

}
