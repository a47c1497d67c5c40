package app.device;

/**
 * The PON power meter's calibration, kept by PonLogicalControl: the dark current offsets (AD
 * counts) that PonUnitListener removes from each reading, the gains that calibration sets per
 * wavelength, and whether the calibration values are shown.
 */
public class CalibraParam {
    public boolean display;
    public long offset1310, offset1490, range2Offset1550, range2Offset1577, range2Offset1270;
    public float gain1310 = 1, gain1490 = 1, gain1550 = 1, gain1270 = 1, gain1577 = 1;
}
