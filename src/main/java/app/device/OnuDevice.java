/*
 * Contract for an ONU device: applying a transceiver config, setting the ONUHelper callback and
 * work mode, reading status flags, stopping, and switching PON type with an ErrorNO result.
 */
package app.device;

import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;

import app.transceiver.model.TransceiverPlaceholder;

public interface OnuDevice {

    boolean applyConfig(TransceiverPlaceholder v);

    void setCallback(ONUHelper.Callback callback);

    boolean setWorkMode(ONUHelper.WorkMode value);

    boolean isOnline();

    boolean isBusy();

    boolean isEnabled();

    boolean isFault();

    boolean stop();

    OnuConst.ErrorNO switchPonType(OnuConst.PonType ponType, boolean useGpon);
}
