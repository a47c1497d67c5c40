/*
 * Holds DSL parameter identifiers as enums with parallel string arrays, where a constant's ordinal
 * is the index of its display label and its lookup key.
 */
package app.device;

public class DslNames {

	public enum DslTimeId
	{
		idActivedTimes;
	}
	/**
	 * Indexed by DslTimeId ordinal, so idActivedTimes (0) maps to "ActivedTimes".
	 */
	public static final String[] activedTimesNames ={"ActivedTimes"};
	
	/**
	 * dslParamLabels and dslParamKeys each hold 40 entries, one per constant; adding, removing or
	 * reordering a constant must be mirrored in both arrays, or lookups shift or run past the end.
	 */
	public enum DslParamId
	{ 
	idWhip, 
	idAnnexType,
	idStandard, 
	idTrelliscoding, 
	idConnStandard,
	
	idMaxDownRate, 
	idExpExchSeq, 
	idFramingstructure,
	/**
	 * Ordinal 8: label "TxAttenuation(dB)", key "TxAttenuation"; the key drops the unit, as other
	 * keys replace spaces with underscores.
	 */
	idTxAttenuation_dB,
	
	idCodingGain,
	idTxBinAdjust, 
	idRxBinAdjust, 
	idTxStartBin,
	idTxEndBin, 
	idRxStartBin, 
	idRxEndBin, 
	idFastRetrain, 
	
	idEscFastRetrain,
	/**
	 * Ordinal 18: label "MaxBits/bin On Rx", key "MaxBits-By-bin_On_Rx", the key spelling "/" as
	 * "-By-".
	 */
	idMaxBits7binOnRx, 
	idBitSwap, 
	idDualLatency, 
	idPmode, 
	idPilotRequest, 
	idLastFailedStatus, 
	idOperStatus,
	
	idStartupProgress, 
	idACModeitem, 
	idACTtrROffset, 
	idACPilotRequest,	
	idECFdmMode, 
	idAutoSRA, 
	idAutoSRASec7CRC, 
	idAutoSRASec7FEC, 
	
	idAutoSRAUpShftPerd, 
	idSRAPwrMgmtMode, 
	idAutoSRADnShftPerd, 
	idProfile, 
	idAdvCapability, 
	idUpstreamBitswap, 
	/**
	 * Last constant, ordinal 39, matching the final "Memory Mode" and "Memory_Mode" entries.
	 */
	idMemoryMode
	}

	// display labels, in the order of DslParamId
	public static final String[] dslParamLabels = {"Whip", "Annex Type", "Standard", "Trellis coding", "Conn Standard", "Max Down Rate", "ExpExchSeq",
			"Framing structure", "TxAttenuation(dB)", "Coding Gain", "TxBinAdjust", "RxBinAdjust", "TxStartBin", "TxEndBin", "RxStartBin",
			"RxEndBin", "Fast Retrain", "Esc Fast Retrain", "MaxBits/bin On Rx", "Bit Swap", "Dual Latency", "Pmode", "Pilot Request",
			"Last Failed Status", "Oper Status", "Startup Progress", "AC Mode item", "AC Ttr R Offset", "AC Pilot Request", "EC Fdm Mode",
			"Auto SRA", "AutoSRA Sec/CRC", "AutoSRA Sec/FEC", "AutoSRA UpShftPerd", "SRA Pwr Mgmt Mode", "AutoSRA DnShftPerd", "Profile",
			"Adv Capability", "UpstreamBitswap", "Memory Mode"};
	// lookup keys, in the order of DslParamId
	public static final String[] dslParamKeys = {"Whip", "Annex_Type", "Standard", "Trellis_coding", "Conn_Standard", "Max_Down_Rate", "ExpExchSeq",
			"Framing_structure", "TxAttenuation", "Coding_Gain", "TxBinAdjust", "RxBinAdjust", "TxStartBin", "TxEndBin", "RxStartBin",
			"RxEndBin", "Fast_Retrain", "Esc_Fast_Retrain", "MaxBits-By-bin_On_Rx", "Bit_Swap", "Dual_Latency", "Pmode", "Pilot_Request",
			"Last_Failed_Status", "Oper_Status", "Startup_Progress", "AC_Mode_item", "AC_Ttr_R_Offset", "AC_Pilot_Request", "EC_Fdm_Mode",
			"Auto_SRA", "AutoSRA_Sec-By-CRC", "AutoSRA_Sec-By-FEC", "AutoSRA_UpShftPerd", "SRA_Pwr_Mgmt_Mode", "AutoSRA_DnShftPerd",
			"Profile", "Adv_Capability", "UpstreamBitswap", "Memory_Mode"};
}
