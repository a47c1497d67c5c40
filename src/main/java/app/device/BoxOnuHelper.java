/*
 * Drives an ONU test box over a Bluetooth link. The constructor binds one channel to the given MAC
 * address and shares it between a platform bridge and an OnuInitializer session. switchPonType is
 * the entry point: it requests the box's device info and waits up to 60 seconds for it, then
 * stores settings, sends a time-sync packet and hands off to the session. The work-mode and status
 * methods delegate to the bridge or the channel. isBusy records the connection state in
 * channelCreated, which isOnline then reads.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.log.DeviceUtils;
import com.ralvivan.senterspeedlib.tool.JsonUtil;
import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ONU helper for the box, reached over Bluetooth.
 */
public final class BoxOnuHelper extends OnuDeviceBase {
    /**
     * Bluetooth channel for the MAC given to the constructor; switchPonType, syncBoxTime and the
     * status methods all use it.
     */
    public Channel channel;
    public OnuSupportFactory.PlatformFeatures bridge;
    public Context context;
    /**
     * Set by isBusy to the last connection state it observed; it starts false, so isOnline flushes
     * until isBusy has seen a connection.
     */
    public boolean channelCreated = false;

    public BoxOnuHelper(Context context, String... params) {
        DeviceUtils.requireNonNull(params);
        // The first parameter must be the box's MAC address; any further parameters are ignored.
        if (params.length < 1) {
            throw new InvalidParameterException("必须要输入一个mac地址");
        }
        LogUtils2.logInfo("OnuHelperBt","构造113，mac-->"+params[0]);
        this.context=context;
        channel = BluetoothLink.getInstance(params[0]);
        // Both casts require the object from BluetoothLink.getInstance to be a BluetoothLink and a
        // ModemChannel, otherwise a ClassCastException is thrown here.
        bridge = OnuSupportFactory.create(ONUHelper.Platform.BoxBt, (BluetoothLink) channel);
        session = new OnuInitializer(context, bridge, (ModemChannel) channel);
    }

    //保存box配置数据
    public final void applyConfig(BoxPacketType.BoxDeviceInfo info) {
        try {
            //保存Box的设备参数到SP
            SharedPreferences seedtest = context.getSharedPreferences("ST327Seedtest", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = seedtest.edit();
            edit.putString("region", null);
            edit.putString("speetSoftVer", "Ver" + null);
            edit.putString("speedmoduleMac", null);
            edit.putString("moduleApSsid", null);
            edit.putString("firmwareMarker", null);
            edit.putString("firmwareSystemVersion", null);
            edit.apply();
            LogUtils2.logDebug("OnuHelperBt","保存Box参数成功");
        } catch (Exception e) {
            LogUtils2.logErrorWithThrowable("OnuHelperBt","保存Box参数异常",e);
        }

    }

    @Override
    public OnuConst.ErrorNO switchPonType(OnuConst.PonType ponType, boolean restoreConfiguration) {
        LogUtils2.logDebug("OnuHelperBt","OnuHelperPda init: restoreConfiguration-->"+restoreConfiguration);

        Channel channel = this.channel;

        LogUtils2.logDebug("OnuHelperBt","获取Box的设备信息");
        //步骤1，获取Box的设备信息，60秒内未启动弹Box故障并结束测验

        byte[] bytes = BoxPacketType.deviceInfo.buildPacket();
        BoxPacketType.BoxDeviceInfo boxDeviceInfo = null;
        try {
            channel.write(bytes);
            //最多等待60秒
            byte[] read = channel.read(60000L);

            boxDeviceInfo = MessageDecoder.decodeJson(read, BoxPacketType.BoxDeviceInfo.class);
            if (boxDeviceInfo==null){
                LogUtils2.logError("OnuHelperBt","60s内路由器程序未启动，获取AP账号失败");
            }else {
                LogUtils2.logDebug("OnuHelperBt","boxDeviceInfo-->"+boxDeviceInfo.toString());
                //保存
                applyConfig(boxDeviceInfo);
                syncBoxTime(channel);
            }
        } catch (IOException | InterruptedException e) {
            // I/O and interrupt errors are logged and fall through to the null check below, which
            // reports a box boot failure.
            LogUtils2.logException("OnuHelperBt",e);
        }
        if (boxDeviceInfo == null) {
            return OnuConst.ErrorNO.FAIL_BOX_BOOT_ERROR1;
        }else {
            // The heartbeat stays off when no PON type is requested.
            heartbeatEnabled = (ponType != null);
            // The cast relies on the constructor having stored an OnuInitializer in session.
            return ((OnuInitializer) session).initialize(ponType, restoreConfiguration, null);
        }
    }

    //步骤2，发取Box测试项同步校时信号
    public final void syncBoxTime(Channel channel) {
        Date date = new Date(System.currentTimeMillis());
        final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        String format = timeFormat.format(date);

        BoxPacketType.Placeholder param = new BoxPacketType.Placeholder();
        // Sends the initDevice packet carrying a JSON-serialized Placeholder; a write error is
        // logged and not rethrown, so switchPonType continues either way.
        byte[] bytes = BoxPacketType.initDevice.buildPacket(JsonUtil.objToString(param));
        try {
            channel.write(bytes);
            LogUtils2.logDebug("OnuHelperBt","Box校时成功");
        } catch (IOException e) {
            LogUtils2.logErrorWithThrowable("OnuHelperBt","Box校时失败",e);
        }
    }


    @Override
    @SuppressWarnings("all")
    public boolean setWorkMode(ONUHelper.WorkMode mode) {
        // A null mode throws NullPointerException at the switch; modes other than simulate and
        // test return false.
        switch (mode) {
            case simulate:
                return bridge.startSimulate() ? true : false;
            case test:
                return bridge.powerOn() ? true : false;
            default:
                return false;
        }
    }

    @Override
    public boolean isOnline() {
        LogUtils2.logDebug("mine","destroyChannel");
        // Flushes only while channelCreated is false, and the result is true in every case.
        if (!channelCreated) {
            channel.flush();
        }
        return true;
    }

    @Override
    public boolean isBusy() {
        LogUtils2.logDebug("mine","createChannel");
        // A connected channel returns true at once; otherwise the channel is reset and closed, and
        // the result is false only if either step throws.
        channelCreated = channel.isConnected();
        if (channelCreated) return true;
        try {
            channel.reset();
            channel.close();
            return true;
        } catch (IOException e) {
            LogUtils2.logErrorWithThrowable("OnuHelperBt","createChannel: ",e);
            return false;
        }
    }

    @Override
    public boolean isEnabled() {
        return channel.isConnected();
    }

    @Override
    public boolean isFault() {
        // Returns whatever bridge.powerOff() reports.
        return bridge.powerOff();
    }

}
