/*
 * Controls power to a box over a Channel by writing request packets and checking each reply
 * against the same packet type. The result is recorded in the ready flag of the OnuState obtained
 * at construction, and isPowered reads that flag. The power, simulate and watchdog exchanges are
 * synchronized on this instance, so each write and its read complete before another exchange
 * starts. Every read passes a 3000L limit to channel.read.
 */
package app.device;

import app.common.log.DeviceUtils;
import app.common.log.LogUtils2;

import java.io.IOException;

public class PowerBluetoothBoxImpl implements OnuSupportFactory.PlatformFeatures {
    public Channel channel;
    /**
     * ready written by this class lives here, and isPowered returns it unchanged.
     */
    public OnuState state = OnuState.getInstance();

    public PowerBluetoothBoxImpl(Channel channelBluetoothBox) {

        this.channel = DeviceUtils.requireNonNull(channelBluetoothBox);

    }

    private static final String TAG = "PowerBluetoothBoxImpl";


    /**
     * Sends powerOn or powerOff and returns whether the reply matched that packet type.
     */
    public final synchronized boolean setPowerState(boolean open) {
        BoxPacketType p = open ? BoxPacketType.powerOn : BoxPacketType.powerOff;
        try {
            channel.write(p.buildPacket());
            try {
                boolean isOK = p.matchesResponse(channel.read(3000L));
                // ready follows the confirmed outcome. A matched power-on sets it true and a
                // matched power-off sets it false. With no match it takes the other value, so
                // open=false with no match sets ready to true.
                if (open) {
                    state.ready = isOK;
                } else {
                    state.ready = !isOK;
                }
                return isOK;
            } catch (InterruptedException e) {
                LogUtils2.logError(TAG, "读取终止");
                return false;
            }
        } catch (IOException e) {
            LogUtils2.logException(TAG, e);
            state.ready = false;
        }
        return false;
    }

    /**
     * Same exchange as setPowerState but with the simulate packet types. Within this class only
     * startSimulate calls it, always with true.
     */
    public final synchronized boolean setPowerSimulateState(boolean open) {
        BoxPacketType p = open ? BoxPacketType.powerOnSimulate : BoxPacketType.powerOffSimulate;
        try {
            channel.write(p.buildPacket());
            try {
                boolean isOK = p.matchesResponse(channel.read(3000L));
                if (open) {
                    state.ready = isOK;
                } else {
                    state.ready = !isOK;
                }
                return isOK;
            } catch (InterruptedException e) {
                LogUtils2.logErrorWithThrowable(TAG, "终止", e);
                return false;
            }
        } catch (IOException e) {
            LogUtils2.logException(TAG, e);
            state.ready = false;
        }
        return false;
    }

    @Override
    public boolean powerOff() {
        return setPowerState(false);
    }

    @Override
    public boolean startSimulate() {
        return setPowerSimulateState(true);
    }

    @Override
    public boolean powerOn() {
        return setPowerState(true);
    }

    @Override
    public boolean isPowered() {
        return state.ready;
    }

    /**
     * Sends a keepLive packet and reports whether the matching reply came back. A missed reply
     * leaves ready alone, while an IOException on write or read clears it.
     */
    @Override
    public synchronized boolean kickWatchdog() {
        BoxPacketType p = BoxPacketType.keepLive;
        try {
            channel.write(p.buildPacket());
            try {
                boolean isOK = p.matchesResponse(channel.read(3000L));
                return isOK;
            } catch (InterruptedException e) {
                LogUtils2.logErrorWithThrowable(TAG, "终止", e);
                return false;
            }
        } catch (IOException e) {
            LogUtils2.logException(TAG, e);
            state.ready = false;
        }
        return false;
    }
}
