/*
 * Hands out one shared parser per recognised device command, building it lazily from the supplied
 * frame data and keeping it in a static field for reuse. clearCache drops all five, so the next
 * request for each command builds a fresh parser.
 */
package app.device;

import java.util.List;
import java.util.Map;

public class DslInfoCache {

	public enum DslInfoType {
		idDslBit, 
		idDslParams, 
		idDslConfig, 
		idDslParamsErr, 
		idGetAtmVcIntf;
	}

	/**
	 * Each field is null until forCommand first sees its command, and again after clearCache.
	 */
	public static LineInfoCollector adslStats;
	public static DslStatus modemCondition;
	public static ParseResultSet commErrors;
	public static PvcParser wanShow;
	public static FrequencyTable2 adslBits;

	// Returns the cached parser for the command, creating it on first use; null for unknown commands.
	static public ResponseParser forCommand(String command, List<Map<String,Object>> iFrameGet) {
		// Matching is exact and case-sensitive; a null command throws NullPointerException here.
		if (command.equals("adsl info --stats")) {
			// iFrameGet is read only when the parser is built; a later call with different data
			// still gets the old instance until clearCache runs.
			if (adslStats == null) {
				adslStats = new LineInfoCollector(iFrameGet);
			} 
			return adslStats;
		} 
		else if (command.equals("BROADCOM_COMM_DSL_ERR")) {
			if (commErrors == null) {
				commErrors = new ParseResultSet(iFrameGet);
			}
			return commErrors;
		} else if (command.equals("BROADCOM_COMM_DSL_MODEM_CONDITION")) {
			if (modemCondition == null) {
				modemCondition = new DslStatus(iFrameGet);
			}
			return modemCondition;
		}
		else if (command.equals("adsl info --Bits")) {
			if (adslBits == null) {
				adslBits = new FrequencyTable2(iFrameGet);
			}
			return adslBits;
		}
		else if (command.equals("wan show")) {
			if (wanShow == null) {
				wanShow = new PvcParser(iFrameGet);
			}
			return wanShow;
		} 
		else {
			return null;
		}
	}

	public static void clearCache() {
		wanShow = null;
		adslBits = null;
		adslStats = null;
		modemCondition = null;
		commErrors = null;
	}
}
