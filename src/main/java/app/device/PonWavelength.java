/*
 * Lists the PON test wavelengths, each with its value in nanometres and a separate numeric code,
 * and converts them to the SDK's StPonTest.WaveLength. fromNanometers finds a constant by its
 * nanometre value, and toSdkWaveLength maps each constant to the SDK constant of the same name.
 */
package app.device;

import com.ralvivan.support.openapi.StPonTest;

public enum PonWavelength {
    WL850nm(850, 0),
    WL1300nm(1300, 1),
    WL1310nm(1310, 2),
    WL1490nm(1490, 3),
    WL1550nm(1550, 4),
    WL1577nm(1577, 5),
    WL1625nm(1625, 6),
    WL1270nm(1270, 7),
    /**
     * The dual-wavelength entry stores 1490 and 1577 written together as its nanometre value, and
     * its code is 10, so no constant has code 8 or 9.
     */
    WL14901577nm(14901577, 10);
    private int code;

    /**
     * Linear search over every constant. A value with no exact match, such as 1480, returns null,
     * so callers must check the result.
     */
    public static PonWavelength fromNanometers(int nm) {
        for (PonWavelength wl : new PonWavelength[]{WL850nm,
                WL1300nm, WL1310nm, WL1490nm, WL1550nm, WL1625nm, WL1577nm, WL1270nm, WL14901577nm}) {
            if (wl.wavelengthNm == nm) {
                return wl;
            }
        }
        return null;
    }

    private PonWavelength(int i, int code) {
        this.wavelengthNm = i;
        this.code = code;
    }

    private int wavelengthNm;

    public int getNanometers() {
        return this.wavelengthNm;
    }

    public int getCode() {
        return code;
    }

    public StPonTest.WaveLength toSdkWaveLength() {
        switch (this) {
            case WL850nm:
                return StPonTest.WaveLength.WL850nm;
            case WL1300nm:
                return StPonTest.WaveLength.WL1300nm;
            case WL1310nm:
                return StPonTest.WaveLength.WL1310nm;
            case WL1490nm:
                return StPonTest.WaveLength.WL1490nm;
            case WL1550nm:
                return StPonTest.WaveLength.WL1550nm;
            case WL1625nm:
                return StPonTest.WaveLength.WL1625nm;
            case WL1577nm:
                return StPonTest.WaveLength.WL1577nm;
            case WL1270nm:
                return StPonTest.WaveLength.WL1270nm;
            case WL14901577nm:
                return StPonTest.WaveLength.WL14901577nm;
            default:
                throw new IllegalArgumentException();
        }

    }
}
