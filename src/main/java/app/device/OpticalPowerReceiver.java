/*
 * Decodes optical power meter response frames into PowerLevel readings and passes them to the
 * power listener. Each payload yields a float dBm value and, when the configured wavelength has
 * code 10 (logged as dual-wavelength mode), the wavelength actually measured. The chosen
 * wavelength is stored on the callback's outer helper as pendingWaveLength, and the process-wide
 * DeviceUtils.settings keep the highest dBm seen for the current wavelength.
 */
package app.device;

import app.common.log.AbstractResponseHandler;
import app.common.log.DeviceUtils;
import app.common.log.LogUtils2;

import java.nio.ByteBuffer;

public class OpticalPowerReceiver extends AbstractResponseHandler.ResponseListener {

    public final OpticalPowerHelper.Commander.ReadingCallback callback;

    public OpticalPowerReceiver(
            OpticalPowerHelper.Commander commander,
            OpticalPowerHelper.Commander.ReadingCallback callback) {
        super();

        this.callback = callback;
    }

    @Override
    public void onResponse(Object _frame) {

        // The frame must be a Response2, and a non-null callback must be a PowerReadingCallback;
        // otherwise the casts throw ClassCastException.
        final OpticalPowerHelper.Commander.Response2 response2 = (OpticalPowerHelper.Commander.Response2) _frame;

        if (callback != null)
        {
            final byte[] receiveBuffer = response2.getData();
            final OpticalPowerHelper.PowerReadingCallback readingCallback =
                    (OpticalPowerHelper.PowerReadingCallback) callback;

            LogUtils2.logDebug("OpticalPowerHelper",
                    "startReading:onNewFramePayloadReceived:payload:" + DeviceUtils.toHexString(receiveBuffer));

            // A payload shorter than five bytes leaves the reading at 0.0 dBm.
            float powervalue = 0.0f;
            if (receiveBuffer.length >= 5) {

                byte[] dbmByte = new byte[4];

                // The first four payload bytes are little-endian; reversing them lets ByteBuffer,
                // which reads big-endian by default, decode the float. For example bytes 00 00 20
                // C1 become C1 20 00 00, which is -10.0.
                dbmByte[3] = receiveBuffer[0];
                dbmByte[2] = receiveBuffer[1];
                dbmByte[1] = receiveBuffer[2];
                dbmByte[0] = receiveBuffer[3];

                powervalue = ByteBuffer.wrap(dbmByte).asFloatBuffer().get();
            }
            // In code-10 mode the low nibble of payload byte 5 picks the wavelength, so the
            // payload needs at least six bytes. For example 0x13 masks to 0x03 and gives WL1490nm;
            // a nibble outside the listed cases throws IllegalArgumentException.
            if (readingCallback.outer.waveLength.getCode() == 10) {
                byte value=receiveBuffer[5];
                switch (value&0x0F) {
                    case 0x02:
                        readingCallback.outer.pendingWaveLength = PonWavelength.WL1310nm;
                        break;
                    case 0x04:
                        readingCallback.outer.pendingWaveLength = PonWavelength.WL1550nm;
                        break;
                    case 0x0A:
                        readingCallback.outer.pendingWaveLength = PonWavelength.WL14901577nm;
                        break;
                    case 0x07:
                        readingCallback.outer.pendingWaveLength = PonWavelength.WL1270nm;
                        break;
                    case 0x05:
                        readingCallback.outer.pendingWaveLength = PonWavelength.WL1577nm;
                        break;
                    case 0x03:
                        readingCallback.outer.pendingWaveLength = PonWavelength.WL1490nm;
                        break;
                    case 0x01:
                        readingCallback.outer.pendingWaveLength = PonWavelength.WL1300nm;
                        break;
                    case 0x06:
                        readingCallback.outer.pendingWaveLength = PonWavelength.WL1625nm;
                        break;
                    case 0x00:
                        readingCallback.outer.pendingWaveLength = PonWavelength.WL850nm;
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                LogUtils2.logError("OpticalPowerHelper", "双波长模式-----当前波长：------->" + (value&0x0F));
            } else {
                // In any other mode the configured wavelength is used unchanged.
                readingCallback.outer.pendingWaveLength = readingCallback.outer.waveLength;
            }
            final PowerLevel pl =
                    new PowerLevel(
                            readingCallback.outer.range, readingCallback.outer.pendingWaveLength, powervalue);

            LogUtils2.logError("OpticalPowerHelper", "当前波长：" + readingCallback.outer.pendingWaveLength + "当前光功值" + powervalue);

            int waveLength=readingCallback.outer.pendingWaveLength.getNanometers();
            // A new wavelength resets the stored peak to -70.0 dBm before the comparison below, so
            // peaks from different wavelengths never mix.
            if (waveLength != DeviceUtils.settings.waveLength) {
                DeviceUtils.settings.waveLength=waveLength;
                DeviceUtils.settings.dbm=-70.0;
            }
            // Keeps the highest reading: a stored -70.0 and a reading of -12.5 give -12.5, and a
            // later -15.0 leaves it at -12.5.
            if (DeviceUtils.settings.dbm < powervalue) {
                DeviceUtils.settings.dbm = (double) powervalue;
            }

            // The listener gets the reading only after the shared peak has been updated.
            readingCallback.powerListener.onNewPowerReceived(pl);
        }
    }
}
