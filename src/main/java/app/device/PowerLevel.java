/*
 * Holds an optical power reading and its wavelength range, keeping the dBm value exactly as given.
 */
package app.device;

public class PowerLevel {
    public final PonWavelength range;
    public final double dbm;

    public PowerLevel(SignalLevel level, PonWavelength range, double dbm) {
        this.range = range;
        this.dbm = dbm;

        // Example: -30 dBm gives 1E06 × 10^-3 = 1000.
        double uW = 1E06 * Math.pow(10, dbm * 0.1);

        uW = (level == SignalLevel.Min50 && uW < 10) ? 10 : uW;
        uW = (level == SignalLevel.Min70 && uW < 0.1 )? 0.1 : uW;

        if (uW < 1000) {
        } else if (uW > 1000) {
        } else {
        }
    }
}
