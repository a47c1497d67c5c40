/*
 * Turns each raw detector reading into optical power and drives dark-current zeroing and
 * calibration. A reading loses its stored offsets, is forced positive, scaled by its wavelength's
 * gain and smoothed against that wavelength's previous reading, then converted to dBm with range
 * and wavelength corrections and to a power value with a unit. The result goes to the callback of
 * the presenter behind the static logic's listener; then, if this presenter is zeroing or
 * calibrating, the reading goes to applyCalibration and results are saved. Offsets, gains and last
 * readings live in static PonLogicalControl fields.
 */
package app.device;

import android.util.Log;

import com.ralvivan.support.openapi.NewPonOpenApi;

public class PonUnitListener extends OnuTask {

    /**
     * The presenter whose mode flags, reference power and callback the zeroing and calibration
     * steps read and clear.
     */
    private final PonPresenter presenter;

    public PonUnitListener(PonPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void execute(PonConfig c) {
        PonLogicalControl logic = PonPresenter.logic;
        float mb = 0, me = 0, a = 0;
        // Works on a copy; c.adValue itself is left unchanged for applyCalibration below.
        float tempADvalue = c.adValue;
        Log.d("PonLogicalControl", "translateUnit: wave" + c.wavelength + "ADvalue = " + c.adValue);
        // remove the stored offset of the wavelength; in Range2 the other wavelengths have their own
        switch (c.wavelength) {
            case Wave1310:
                tempADvalue -= (float) PonLogicalControl.calibration.offset1310;
                break;
            case Wave1490:
                tempADvalue -= (float) PonLogicalControl.calibration.offset1490;
                break;
            // 1550, 1577 and 1270 get no base offset; their only offset is the Range2 one below.
            default:
                break;
        }
        if (c.rangeLevel == PonLogicalControl.CalibRange.Range2) {
            switch (c.wavelength) {
                case Wave1550:
                    tempADvalue -= (float) PonLogicalControl.calibration.range2Offset1550;
                    break;
                case Wave1577:
                    tempADvalue -= (float) PonLogicalControl.calibration.range2Offset1577;
                    break;
                case Wave1270:
                    tempADvalue -= (float) PonLogicalControl.calibration.range2Offset1270;
                    break;
                default:
                    break;
            }
        }
        // Keeps the log10 below finite: a reading of 100 with offset 120 leaves -20, which becomes
        // 1, so for 1310 in Range0 with gain 1 and no smoothing the result is (0 - 6) * 10 + 0 +
        // 16.67 = -43.33 dBm.
        if (tempADvalue <= 0) {
            tempADvalue = 1;
        }
        // A wavelength with no case here keeps a, me and mb at 0, so its dBm is just 10 * log10 of
        // the offset reading, with no gain or smoothing.
        switch (c.wavelength) {
            case Wave1310:
                tempADvalue=tempADvalue*PonLogicalControl.calibration.gain1310;
                // Readings within 5% of the previous 1310 value move only a tenth of the way:
                // previous 1000, new 1030 gives diff 30 < 50, so 1003. Larger changes pass
                // unchanged, and a previous value of 0 or less never smooths.
                if(tempADvalue!=0){
                    double diff=Math.abs(tempADvalue-PonLogicalControl.spareValue1);
                    if(diff<PonLogicalControl.spareValue1*0.05){
                        tempADvalue=PonLogicalControl.spareValue1+(tempADvalue-PonLogicalControl.spareValue1)/10;
                    }
                }
                // The stored value, smoothed or not, is the reference for the next 1310 reading;
                // 1490, 1270, 1550 and 1577 use spareValue2, 3, 4 and 5 the same way.
                PonLogicalControl.spareValue1=tempADvalue;
                a = (float) 6.0;
                me = 16.67f;
                // Each range step lowers the result by the mb listed; a range with no branch here
                // keeps mb at 0.
                if (c.rangeLevel == PonLogicalControl.CalibRange.Range0) {
                    mb = 0;
                } else if (c.rangeLevel == PonLogicalControl.CalibRange.Range1) {
                    mb = -7.78f;
                } else if (c.rangeLevel == PonLogicalControl.CalibRange.Range2) {
                    mb = -16.67f;
                } else if (c.rangeLevel == PonLogicalControl.CalibRange.Range3) {
                    mb = -24.45f;
                }
                break;
            case Wave1490:
                tempADvalue=tempADvalue*PonLogicalControl.calibration.gain1490;
                if(tempADvalue!=0){
                    double diff=Math.abs(tempADvalue-PonLogicalControl.spareValue2);
                    if(diff<PonLogicalControl.spareValue2*0.05){
                        tempADvalue=PonLogicalControl.spareValue2+(tempADvalue-PonLogicalControl.spareValue2)/10;
                    }
                }
                PonLogicalControl.spareValue2=tempADvalue;
                // 1490 uses the same a, me and range steps as 1310.
                a = (float) 6.0;
                me = 16.67f;
                if (c.rangeLevel == PonLogicalControl.CalibRange.Range0) {
                    mb = 0;
                } else if (c.rangeLevel == PonLogicalControl.CalibRange.Range1) {
                    mb = -7.78f;
                } else if (c.rangeLevel == PonLogicalControl.CalibRange.Range2) {
                    mb = -16.67f;
                } else if (c.rangeLevel == PonLogicalControl.CalibRange.Range3) {
                    mb = -24.45f;
                }
                break;
            case Wave1577:
                tempADvalue=tempADvalue*PonLogicalControl.calibration.gain1577;
                if(tempADvalue!=0){
                    double diff=Math.abs(tempADvalue-PonLogicalControl.spareValue5);
                    if(diff<PonLogicalControl.spareValue5*0.05){
                        tempADvalue=PonLogicalControl.spareValue5+(tempADvalue-PonLogicalControl.spareValue5)/10;
                    }
                }
                PonLogicalControl.spareValue5=tempADvalue;
                a = (float) 6.0;
                me = 23.3579f;
                // Only Range0 to Range2 are mapped for 1577, as for 1550 below; Range3 leaves mb
                // at 0 and so gives the Range0 result.
                if (c.rangeLevel == PonLogicalControl.CalibRange.Range0) {
                    mb = 0;
                } else if (c.rangeLevel == PonLogicalControl.CalibRange.Range1) {
                    mb = -23.3579f;
                } else if (c.rangeLevel == PonLogicalControl.CalibRange.Range2) {
                    mb = -47.4472f;
                }
                break;
            case Wave1270:
                tempADvalue=tempADvalue*PonLogicalControl.calibration.gain1270;
                if(tempADvalue!=0){
                    double diff=Math.abs(tempADvalue-PonLogicalControl.spareValue3);
                    if(diff<PonLogicalControl.spareValue3*0.05){
                        tempADvalue=PonLogicalControl.spareValue3+(tempADvalue-PonLogicalControl.spareValue3)/10;
                    }
                }
                PonLogicalControl.spareValue3=tempADvalue;
                a = (float) 6.0;
                // For 1270 each range step is exactly 20 dB.
                me=20;
                if (c.rangeLevel == PonLogicalControl.CalibRange.Range0) {
                    mb = 0;
                } else if (c.rangeLevel == PonLogicalControl.CalibRange.Range1) {
                    mb = (float) (-20 );
                } else if (c.rangeLevel == PonLogicalControl.CalibRange.Range2) {
                    mb = (float) (-40);
                }
                break;
            case Wave1550:
                tempADvalue=tempADvalue*PonLogicalControl.calibration.gain1550;
                if(tempADvalue!=0){
                    double diff=Math.abs(tempADvalue-PonLogicalControl.spareValue4);
                    if(diff<PonLogicalControl.spareValue4*0.05){
                        tempADvalue=PonLogicalControl.spareValue4+(tempADvalue-PonLogicalControl.spareValue4)/10;
                    }
                }
                PonLogicalControl.spareValue4=tempADvalue;
                a = (float) 6.0;
                me = 23.3579f;
                if (c.rangeLevel == PonLogicalControl.CalibRange.Range0) {
                    mb = 0;
                } else if (c.rangeLevel == PonLogicalControl.CalibRange.Range1) {
                    mb = -23.3579f;
                } else if (c.rangeLevel == PonLogicalControl.CalibRange.Range2) {
                    mb = -47.4472f;
                }
                break;

        }
        // a is the power-of-ten shift of the value, mb and me the range and wavelength corrections in dB
        float dbmValue = ((float) Math.log10(tempADvalue) - a) * 10.0F + mb + me;
        NewPonOpenApi.PonUiValueBean v = new NewPonOpenApi.PonUiValueBean();
        v.dbmValue = dbmValue;
        v.wavelength = c.wavelength;

        // 10^(dBm/10) is milliwatts, so multiplying by 1e6 gives nanowatts; e.g. -30 dBm gives
        // 1000 nW, which falls in the second branch and is shown as 1 uW.
        float mwValue = (float) Math.pow(10, (dbmValue / 10f)) * 1000000f;
        v.mwValue = mwValue;
        if (mwValue < 1000) {
            v.wUnit = "nW";
        } else if (mwValue >= 1000 && mwValue < 1000000) {
            v.mwValue = mwValue / 1000;
            v.wUnit = "uW";
        } else if (mwValue >= 1000000) {
            v.mwValue = mwValue / 1000000;
            v.wUnit = "mW";
        }
        // The callback is taken from the presenter of the static logic's listener, which may not
        // be this one; the cast throws ClassCastException if that listener is another
        // OnuTask type.
        if (((PonUnitListener) (logic.frameListener)).presenter.callback != null)
            ((PonUnitListener) (logic.frameListener)).presenter.callback.reportPonValue(v);
        // Zeroing runs applyCalibration in mode 0 on every reading, whatever the selected
        // wavelength.
        if (presenter.measuring) {
            boolean state = PonPresenter.logic.applyCalibration(0, presenter.referencePower, c);
            if (state) {
                // The first success for a wavelength only marks it done and returns with no
                // message; a success for an already done wavelength falls through to the
                // completion check, so finishing needs one more successful reading after the last
                // wavelength is marked.
                if (c.wavelength == NewPonOpenApi.PonWavelength.Wave1310 && presenter.wave1310Done==false) {
                    presenter.wave1310Done = state;
                    Log.d("PonPresenter", c.wavelength + "消暗电流" + "成功");
                    return;
                }else if ((c.wavelength == NewPonOpenApi.PonWavelength.Wave1490) && presenter.wave1490Done==false) {
                    presenter.wave1490Done = state;
                    Log.d("PonPresenter", c.wavelength + "消暗电流" + "成功");
                    return;
                } else if (c.wavelength == NewPonOpenApi.PonWavelength.Wave1270 && presenter.wave1270Done==false) {
                    presenter.wave1270Done = state;
                    Log.d("PonPresenter", c.wavelength + "消暗电流" + "成功");
                    return;
                } else if (c.wavelength == NewPonOpenApi.PonWavelength.Wave1550 && presenter.wave1550Done==false) {
                    presenter.wave1550Done = state;
                    Log.d("PonPresenter", c.wavelength + "消暗电流" + "成功");
                    return;
                } else if (c.wavelength == NewPonOpenApi.PonWavelength.Wave1577 && presenter.wave1577Done==false) {
                    presenter.wave1577Done = state;
                    Log.d("PonPresenter", c.wavelength + "消暗电流" + "成功");
                    return;
                }
                // Zeroing is complete when 1310, 1490 and 1550 are done, or when 1310, 1490, 1577
                // and 1270 are; only then is the flag cleared and the calibration saved, otherwise
                // nothing is reported.
                if ((presenter.wave1310Done && presenter.wave1490Done && presenter.wave1550Done) || (presenter.wave1310Done && presenter.wave1490Done && presenter.wave1577Done && presenter.wave1270Done)) {
                    presenter.measuring = false;
                    PonPresenter.logic.saveCalibration();
                } else {
                    return;
                }

            } else {
                // Any failed reading ends zeroing and is reported as a failure; wavelengths
                // already marked stay marked.
                presenter.measuring = false;
            }
            // callback must be set in zeroing or calibration mode, as it is called here and below
            // without the null check used above.
            presenter.callback.reportMessage(state ? "消暗电流成功" : "消暗电流失败", "", state);
        } else {
            // Calibration uses mode 1 and only readings of the selected wavelength; it is one
            // attempt, since calibrating is cleared on success and failure alike, and only success
            // saves.
            if (presenter.calibrating && c.wavelength == presenter.selectedWavelength) {
                boolean state = PonPresenter.logic.applyCalibration(1, presenter.referencePower, c);
                if (!state) {
                    presenter.calibrating = false;
                    presenter.callback.reportMessage(c.wavelength + "校准失败", "", state);
                } else {
                    presenter.calibrating = false;
                    PonPresenter.logic.saveCalibration();
                    presenter.callback.reportMessage(c.wavelength.toString() + c.wavelength + "校准成功", "", state);
                }
            }
        }
    }
}
