/*
 * Converts a numeric range level and a wavelength code into the enums they select, and stores
 * adValue unchanged.
 */
package app.device;

import app.device.PonLogicalControl.CalibRange;

import com.ralvivan.support.openapi.NewPonOpenApi.PonWavelength;

public class PonConfig {
    public long adValue;
    public CalibRange rangeLevel;
    public PonWavelength wavelength;

    public PonConfig(int rangeLv, int wave, long adValue) {
        // Levels 1 to 4 map to Range0 to Range3. Any other value, including 0, hits the default
        // label placed above case 1 and gives Range0.
        switch (rangeLv) {
            default:
            case 1:
                this.rangeLevel = CalibRange.Range0;
                break;
            case 2:
                this.rangeLevel = CalibRange.Range1;
                break;
            case 3:
                this.rangeLevel = CalibRange.Range2;
                break;
            case 4:
                this.rangeLevel = CalibRange.Range3;
                break;
        }

        // Codes 0 to 4 map to 1310, 1490, 1550, 1270 and 1577, in that order. Any other code
        // leaves wavelength null.
        switch (wave) {
            case 0:
                this.wavelength = PonWavelength.Wave1310;
                break;
            case 1:
                this.wavelength = PonWavelength.Wave1490;
                break;
            case 2:
                this.wavelength = PonWavelength.Wave1550;
                break;
            case 3:
                this.wavelength = PonWavelength.Wave1270;
                break;
            case 4:
                this.wavelength = PonWavelength.Wave1577;
                break;
        }

        this.adValue = adValue;
    }
}
