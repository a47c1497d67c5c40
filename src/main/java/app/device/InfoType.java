/*
 * Lists the kinds of modem information as long flags, each backed by its own single bit, so
 * several can be OR-ed into one mask.
 */
package app.device;

public enum InfoType {
	UnkownData(0x0000000000000000), Time(0x0000000000000001), Condtion(0x0000000000000002), Params(
			0x0000000000000004), ErrorStatistics(0x0000000000000008), ChannelBits(
			0x0000000000000010), Pvc(0x0000000000000020), Report(
			0x0000000000000040), PbParam(0x0000000000000080), ModemMode(
					0x0000000000000100), DsLAN(
							0x0000000000000200), SNRinfo(
									0x0000000000000400), HLOGinfo(
											0x0000000000000800), QLNinfo(0x0000000000001000);

	/**
	 * UnkownData is the zero mask and carries no bit.
	 */
	private long value = 0x0000000000000000;

	private InfoType(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}
}
