/*
 * Holds the state of one PON power measurement session: the mode flags, reference power, selected
 * wavelength and UI callback that its PonUnitListener reads and updates for each reading.
 */
package app.device;

import java.io.FileDescriptor;

import com.ralvivan.support.openapi.NewPonOpenApi;

public class PonPresenter {
    public static PonLogicalControl logic;
    public FileDescriptor fileDescriptor = null;
    public float referencePower = 0;
    // per-wavelength completion of the dark current zeroing, plus the running calibration/zeroing modes
    public boolean wave1310Done, wave1490Done, wave1550Done, wave1270Done, wave1577Done, calibrating, measuring;

    /**
     * logic is static, so building any presenter replaces the control object that every presenter
     * and listener uses.
     */
    public PonPresenter() {
        logic = new PonLogicalControl();
    }

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits plus a space, e.g.
     * {-1, 10} gives "ff 0a "; an empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        int[] myBytes = new int[bytes.length];
        String hStr = "";
        for (int i = 0; i < bytes.length; i++) {
            myBytes[i] = bytes[i];
            if (myBytes[i] < 0)
                myBytes[i] &= 0xff;
            if (myBytes[i] < 16) {
                hStr += "0";
            }
            hStr += Integer.toHexString(myBytes[i]) + " ";
        }
        return hStr;
    }

    public NewPonOpenApi.NewPonUiCallBack callback;
    public volatile boolean running = true;
    public NewPonOpenApi.PonWavelength selectedWavelength = NewPonOpenApi.PonWavelength.Wave1310;

    public OnuTask listener = new PonUnitListener(this);

}
