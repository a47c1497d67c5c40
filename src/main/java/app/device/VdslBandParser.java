/*
 * Turns VDSL band output into one row per band, each holding the band name, attenuation, SNR
 * margin and transmit power. accepts parses the command output through AdslInfoParser and clears
 * rows. It then either fills fixed placeholder rows when no band status is present, or splits each
 * whitespace-separated field into per-band columns matched by position.
 */
package app.device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VdslBandParser extends AdslInfoParser {

  public VdslBandParser(List<Map<String, Object>> results) {
    super(results);
  }

  @Override
  public boolean accepts(String command, List<String> lines) {

    result = super.parseAdslInfo(command, lines);
    rows.clear();
    // With no band status line the result is eight rows, U0 to U4 then D1 to D3, each with - in
    // every value column, and accepts returns true.
    if (!result.containsKey("VDSL Band Status")) {
    	for (int j = 0; j < 5; j++) {
			List<Map<String, Object>> list = rows;
			String name = "U" + j;
			String bandattenuation = "-";
			String bandsnr = "-";
			String txpower = "-";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			map.put("BandAttenuation", bandattenuation);
			map.put("BandSNR", bandsnr);
			map.put("TxPower", txpower);
			list.add(map);
		}
    	for (int i = 1; i < 4; i++) {
			List<Map<String, Object>> list = rows;
			String name = "D"+i;
			String bandattenuation = "-";
			String bandsnr = "-";
			String txpower = "-";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			map.put("BandAttenuation", bandattenuation);
			map.put("BandSNR", bandsnr);
			map.put("TxPower", txpower);
			list.add(map);
		}
    	return true;
    }
    String bandStatus = "-";
    String lineAtt = "-";
    String snrMag = "-";
    String txPower = "-";
    if (result != null && result.containsKey("VDSL Band Status")) {
      bandStatus = (String) result.get("VDSL Band Status");
    }
    if (result != null && result.containsKey("Line Attenuation(dB)")) {
      lineAtt =  (String) result.get("Line Attenuation(dB)");
    }
    if (result != null && result.containsKey("SNR Margin(dB)")) {
      snrMag =  (String) result.get("SNR Margin(dB)");
    }
    if (result != null && result.containsKey("TX Power(dBm)")) {
      txPower =  (String) result.get("TX Power(dBm)");
    }
    // Each field becomes a column by turning whitespace runs into colons and splitting. For
    // example, band status U0 D1 U1 gives three names, and SNR 5.1 6.2 fills only the first two.
    bandStatus = bandStatus.replaceAll("\\s+", ":");
    String[] bandArray = bandStatus.split(":");
    snrMag = snrMag.replaceAll("\\s+", ":");
    String[] snrArray = snrMag.split(":");
    lineAtt = lineAtt.replaceAll("\\s+", ":");
    String[] lineArray = lineAtt.split(":");
   //TX_Power
    txPower = txPower.replaceAll("\\s+", ":");
    String[] TXArry = txPower.split(":");
    // The band names set the row count. A band with no value in another field gets "-" there.
    int ArrayLength = bandArray.length;
    for ( int i = 0; i < ArrayLength; i++) {
		String name = bandArray[i];
		String bandattenuation = i < lineArray.length ? lineArray[i] : "-";
		String bandsnr = i < snrArray.length ? snrArray[i] : "-";
		String txpower = i < TXArry.length ? TXArry[i] : "-";
		HashMap<String, Object> map = new HashMap<String, Object>();
	      map.put("name", name);
	      map.put("BandAttenuation", bandattenuation);
	      map.put("BandSNR", bandsnr);
	      map.put("TxPower", txpower);
	      rows.add(map);
	}
    // Returns false only when the band status is nothing but whitespace: the colon-only string
    // splits into an empty array, so no rows are added.
    return rows.size() > 0;
  }
}
