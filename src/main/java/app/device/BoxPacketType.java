/*
 * Builds and recognizes framed byte packets for a box device. Each constant keeps an 8-byte
 * header, a 4-byte trailer, a type code, a subtype and a default payload. buildPacket joins
 * header, payload and trailer, writing in the length and checksum. matchesResponse and isKnownType
 * check incoming frames by their byte 7.
 */
package app.device;

import java.security.InvalidParameterException;
import java.util.Arrays;

public enum BoxPacketType {
	powerOn((byte) 0xA2, (byte) 0x10, (byte) 0x01, (byte) 0x01),
	powerOff((byte) 0xA2, (byte) 0x20, (byte) 0x01, (byte) 0x02),

	/**
	 * 模拟开机
	 */
	powerOnSimulate((byte) 0xEA, (byte) 0x10, (byte) 0x01, (byte) 0x01),
	/**
	 * 模拟关机
	 */
	powerOffSimulate((byte) 0xEA, (byte) 0x20, (byte) 0x01, (byte) 0x02),

	telnetConnect((byte) 0xB9, (byte) 0x10, (byte) 0x01),
	telnetDisconnect((byte) 0xB9, (byte) 0x20, (byte) 0x02),

	cmd((byte) 0xC9, (byte) 0x00, (byte) 0x00),

	apOn((byte) 0xCC, (byte) 0x10, (byte) 0x01, (byte) 0x01),
	apOff((byte) 0xCC, (byte) 0x20, (byte) 0x01, (byte) 0x02),

	initDevice((byte) 0xC1, (byte) 0x00),
	deviceInfo((byte) 0xA9, (byte) 0x00),
	keepLive((byte) 0xAD, (byte) 0x00, (byte) 0x01, (byte) 0x00),
	update((byte) 0xBA, (byte) 0x10);

	/**
	 * Bytes 0-4 are fixed and byte 7 is the type code. Bytes 5-6 get the big-endian total length
	 * in buildPacket.
	 */
	private final byte[] header = new byte[8];
	private final byte[] trailer = new byte[4];
	private final byte typeCode;
	private final byte subType;
	private final byte[] payload;

	BoxPacketType(byte typeCode, byte subType, byte... payload) {
		this.typeCode = typeCode;

		header[0] = (byte) 0xDD;
		header[1] = 0x02;
		header[2] = 0x01;
		header[3] = 0x03;
		header[4] = 0x00;
		header[7] = typeCode;

		// Bytes 0-1 are left for the two checksum bytes that buildPacket writes.
		trailer[2] = (byte) 0xEE;
		trailer[3] = (byte) 0xFF;

		this.subType = subType;
		this.payload = payload;
	}

	/**
	 * Takes the constant's own payload when there are no args, or one string with CRLF appended.
	 * For powerOn the length is 12 + 2 = 14, so header bytes 5-6 become 0x00, 0x0E. More than one
	 * arg throws InvalidParameterException.
	 */
	public byte[] buildPacket(String... args) {
		final byte[] temp;

		if (args.length == 0) {
			temp = this.payload;
		} else if (args.length == 1) {
			temp = CommandRunner.toBytes(args[0] + "\r\n");
		} else {
			throw new InvalidParameterException(Arrays.toString(args));
		}

		byte[] header = this.header;
		byte[] trailer = this.trailer;

		int len = 12;

		if (temp != null) {
			len += temp.length;
			header = CommandRunner.concat(header, new byte[][]{temp});
		}

		// 包长度写入头部第5、6字节
		header[5] = (byte) (len >> 8);
		header[6] = (byte) (len);

		// The checksum covers the header plus payload only; the trailer is attached after it.
		byte[] checksum = CommandRunner.checksum(header);
		trailer[0] = checksum[0];
		trailer[1] = checksum[1];

		return CommandRunner.concat(header, new byte[][]{trailer});
	}

	public boolean matchesResponse(byte[] src) {
		if ((src == null) || (src.length < 13)) {
			return false;
		}

		if (src[7] != this.typeCode) {
			return false;
		}

		// Case labels are the signed byte values of the type codes: 0xC9 is -55, 0xA2 is -94, 0xCC
		// is -52, 0xAD is -83, 0xB9 is -71 and 0xBA is -70. Any other code, such as initDevice's
		// 0xC1, never matches.
		switch (this.typeCode) {
			case -55:
				return src[8] != 0x00;
			case -94:
			case -52:
				return src[9] == this.subType;
			case -83:
				return src[8] == 0x01 && src[9] == 0x00;
			case -71:
			case -70:
				return src[8] == this.subType;
			default:
				return false;
		}
	}

	/**
	 * One constant per distinct type code is checked, so powerOff's frames pass through powerOn's
	 * code. 0xC1 (initDevice) is not in the list.
	 */
	public static boolean isKnownType(byte[] data) {
		return data != null && data.length >= 8 &&
				(data[7] == powerOn.typeCode
						|| data[7] == telnetConnect.typeCode
						|| data[7] == cmd.typeCode
						|| data[7] == powerOnSimulate.typeCode
						|| data[7] == deviceInfo.typeCode
						|| data[7] == apOn.typeCode
						|| data[7] == keepLive.typeCode
						|| data[7] == update.typeCode);
	}

	public static class BoxDeviceInfo {
		@Override
		public String toString() {
			return "BoxDeviceInfo{" +
					"regionNo='" + (String) null + '\'' +
					", version='" + (String) null + '\'' +
					", mac='" + (String) null + '\'' +
					", apSsid='" + (String) null + '\'' +
					", apPassword='" + (String) null + '\'' +
					", apSecurityPolicy='" + (String) null + '\'' +
					'}';
		}
	}

	public static class Placeholder {
	}
}
