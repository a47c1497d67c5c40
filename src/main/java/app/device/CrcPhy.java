/*
 * Presets a PhyInfo with the CRC row name and its up and down strings.
 */
package app.device;

public class CrcPhy extends PhyInfo {

	public CrcPhy() {
		this.name = "NameVl_CRC";
		this.upValue = "CRC Up";
		this.downValue = "CRC Down";
	}

}
