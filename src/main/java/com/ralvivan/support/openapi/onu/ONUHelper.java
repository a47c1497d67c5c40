/*
 * Wraps a single OnuDevice, built by OnuDeviceBase.create from a platform and addresses, behind a
 * static singleton and forwards power, channel, configuration and reset calls to it. init switches
 * the PON type, maps a null outcome to FAIL, queries the operator on success and queues an Init
 * usage record; destroy stops the device and queues a Stop record. Several methods clear singleton
 * on teardown or failure, and the next getInstance then builds a new helper and device. Several
 * methods cast the device to OnuDeviceBase to reach its session handle and listener field.
 */
package com.ralvivan.support.openapi.onu;

import app.common.log.LogUtils2;
import app.device.BoxPacketType;
import app.device.GatherReporter;
import app.device.OnuConfigurator;
import app.device.OnuDevice;
import app.device.OnuDeviceBase;
import app.transceiver.model.TransceiverPlaceholder;

import com.ralvivan.support.openapi.onu.OnuConst.ErrorNO;
import com.ralvivan.support.openapi.onu.OnuConst.PonType;

import android.content.Context;
import android.os.SystemClock;

import java.io.IOException;
import java.sql.Timestamp;

/**
 * 用于业务进行ONU相关操作的工具类，先调用{@link this#getInstance(Context, Platform, String...)}
 * 获取实例，然后进行判断ONU是否连接处于使能状态，如果返回{@code false},那么进行初始化。
 * {@link this#init(PonType)}。否则为{@code true}可直接进行业务操作使用对应的线路下
 */
public final class ONUHelper
{

    // 上报ONU的启用/停止记录
    private void gatherOnuUsage(boolean isStartOnu)
    {
        // Both branches build a record with the current time, serialize it and offer it to the
        // reporter's pending queue; exceptions are logged or swallowed here so a reporting failure
        // does not reach init or destroy.
        try
        {
            if(isStartOnu)
            {
                GatherReporter reporter = GatherReporter.getInstance();
                try
                {
                    reporter.pendingQueue.offer(GatherReporter.ReportRecord.of(GatherReporter.ReportRecord.ReportFunction.Onu, GatherReporter.ReportRecord.ReportOperation.Init, new Timestamp(System.currentTimeMillis())).toBytes());
                }
                catch (Exception e)
                {
                    LogUtils2.logErrorWithThrowable("GatherProxyInSdk", "reportOnuInit", e);
                }
            }else{
                GatherReporter reporter = GatherReporter.getInstance();
                try
                {
                    reporter.pendingQueue.offer(GatherReporter.ReportRecord.of(GatherReporter.ReportRecord.ReportFunction.Onu, GatherReporter.ReportRecord.ReportOperation.Stop, new Timestamp(System.currentTimeMillis())).toBytes());
                }
                catch (Exception e)
                {
                    LogUtils2.logErrorWithThrowable("GatherProxyInSdk", "reportOnuStop", e);
                }
            }
        }catch(Exception e){}
    }

    private void doDebug(OnuConst.ErrorNO errorNO)
    {

    }

    private ONUHelper(Context context, Platform mDeviceType, String... addr)
    {
        LogUtils2.logDebug(TAG,"新创建ONU工具类");
        // The platform and addresses decide how the device is created; the context is only passed
        // along.
        helper = OnuDeviceBase.create(context,mDeviceType,addr);
    }

     public interface Callback
    {
        void onBack(BoxPacketType.BoxDeviceInfo deviceInfo);
    }


    /**
     * <b>功能描述：</b>: 触发重启，工作期间链路很可能发生异常（掉电、断链等）
     */
    public boolean reboot(){
        OnuDeviceBase helper = (OnuDeviceBase) this.helper;
        OnuConfigurator configurator = helper.getSessionHandle();
        if (configurator != null)
        {
            try
            {
                boolean rebooted = configurator.reboot();
                // helper.stop() is evaluated first, so the device is stopped even when the reboot
                // command returned false; true needs both.
                if (helper.stop() && rebooted)
                {
                    return true;
                }
            }
            catch (IOException | InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // Also returned when there is no session handle or an IOException or InterruptedException
        // was thrown; singleton is kept either way.
        return false;
    }

    /**
     * <b>功能描述：</b>: 触发复位，工作期间链路很可能发生异常（掉电、断链等）
     */
    public boolean reset(){
        OnuDeviceBase helper = (OnuDeviceBase) this.helper;
        OnuConfigurator configurator = helper.getSessionHandle();
        if (configurator != null)
        {
            try
            {
                boolean resetDone = configurator.reset();
                boolean stopped = helper.stop();
                // Blocks the calling thread for 10 s after stopping, whatever the outcome, so a
                // call from the main thread freezes the UI for that time; an exception skips the
                // wait.
                SystemClock.sleep(10000L);
                if (stopped && resetDone)
                {
                    return true;
                }
            }
            catch (IOException | InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }




    public  interface OnuStateListener
    {
        void onConnectionError(Exception e, int code);
    }

    public void setOnuStateListener(final OnuStateListener onuStateListener) {
        ((OnuDeviceBase) helper).onuStateListener = new OnuStateListener(){
            @Override
            public void onConnectionError(Exception e, int code) {
                if (onuStateListener != null){
                    onuStateListener.onConnectionError(e,code);
                }
                singleton = null;
            }
        };
    }




    /**
     * <b>功能描述：</b>: 信道创建，如果能够处于OK状态,说明能够进行测试
     * <li/>
     * 注意:链路处于down状态，通过内部自行定时检测，能够等到{@link Callback}
     * @return : {@link Boolean#TRUE} 创建成功
     *
     */
    public boolean createChannel()
    {
        LogUtils2.logDebug(TAG,"createChannel");
        // The value of isBusy is the result; false clears singleton so the next getInstance starts
        // over with a new device.
        boolean isOnline = helper.isBusy();
        if(!isOnline)
        {
            singleton = null;
        }
        return isOnline;
    }

    /**
     * <b>功能描述：</b>: 销毁链路
     * @return : 销毁结果
     */
    public boolean destroy()
    {
        // The stop result is returned as is; singleton is cleared and a Stop record queued whether
        // or not stopping succeeded.
        boolean result = helper.stop();
        LogUtils2.logDebug(TAG,"销毁ONU-->"+result);
        singleton = null;
        gatherOnuUsage(false);
        return result;
    }
    /**
     * <b>功能描述：</b>: 断开信道，可以通过{@link this#createChannel()} 恢复
     * @return : {@link Boolean#TRUE}
     */
    public boolean destroyChannel()
    {
        LogUtils2.logDebug(TAG,"destroyChannel");
        // Returns true whatever isOnline reports; clearing singleton makes the next getInstance
        // build a fresh helper.
        helper.isOnline();
        singleton = null;
        return true;
    }
    /**
     * <b>功能描述：</b>: 获取配置参数
     * @return : {@link IConfigure}
     */
    public IConfigure getConfigure()
    {
        // Can be null when the device has no session, as the null checks in reboot and reset show.
        return ((OnuDeviceBase) helper).getSessionHandle();
    }

    private static final String TAG = "OnuHelper";
    private static ONUHelper singleton;
    private OnuDevice helper;
    private Context mContext;

    public static synchronized ONUHelper getInstance(Context context)
    {
        return getInstance(context, Platform.Pda);
    }
    public static synchronized ONUHelper getInstance(Context context,Platform type, String... addr){
        // An existing instance is returned as is, so the context, platform and addresses of later
        // calls are ignored until something clears singleton.
        return singleton == null ? (singleton = new ONUHelper(context,type,addr)):singleton;

    }

    private void getServiceProvider(ErrorNO retState)
    {
        // The operator is queried only on SUCCESS; its value is discarded and any exception,
        // including a failed cast to OnuConfigurator, is ignored.
        try {
            if(retState == ErrorNO.SUCCESS)
            {
                ((OnuConfigurator) getConfigure()).getOperator();
            }
        } catch (Exception e) {

        }
    }

    /**
     * <b>功能描述：</b>: ONU模组初始化，不恢复配置
     * <li/>
     * @param mPonType : PON类型
     * @return : {@link ErrorNO#SUCCESS}
     */
    public ErrorNO init(final PonType mPonType)
    {
        return this.init(mPonType, false);
    }

    /**
     * <b>功能描述：</b>: ONU模组初始化
     * <li/>
     * @param mPonType : PON类型
     * @param isRestoreCaches: 是否恢复配置
     * @return : {@link ErrorNO#SUCCESS} 初始化成功,可以上线进行业务操作
     *
     */
    public ErrorNO init(final PonType mPonType,final boolean isRestoreCaches)
    {
        LogUtils2.logDebug(TAG,"初始化ONU,是否恢复配置-->"+isRestoreCaches);
        ErrorNO ret =  helper.switchPonType(mPonType,isRestoreCaches);
        // A null outcome becomes FAIL, so ret.name() below cannot throw and callers always receive
        // an ErrorNO.
        if (ret == null){
            ret = ErrorNO.FAIL;
        }
        getServiceProvider(ret);
        doDebug(ret);
        // The Init usage record is queued whatever the outcome, failures included.
        gatherOnuUsage(true);
        LogUtils2.logDebug(TAG,"ONU初始化结果-->"+ret.name());
        return ret;
    }

    /**
     * <b>功能描述：</b>: 判断信道是否使能
     * @return : {@link Boolean#TRUE} 状态良好可以进行业务操作,否则链路状态处于down,如果需要主动查询或者通过尝试{@link this#createChannel}
     *
     */
    public boolean isChannelConnected()
    {
        return helper.isEnabled();
    }
    /**
     * <b>功能描述：</b>: 光模块断电
     * <li/>
     * @return : {@link Boolean#TRUE}断电成功
     *
     */
    public boolean powerOff()
    {
        // singleton is cleared before the device call, so it is gone even when powering off fails;
        // the result is whatever isFault returns.
        singleton = null;
        return helper.isFault();
    }
    /**
     * <b>功能描述：</b>: 光模块通电
     * <li/>
     * @return : {@link Boolean#TRUE}上电成功 注意在进行链路切换
     * @see this#init(PonType),{@link Boolean#TRUE} 不需要进行上下电
     *
     */
    public boolean powerOn()
    {
        // Uses WorkMode.test; unlike powerOn(WorkMode), a false result here leaves singleton in
        // place.
        return helper.setWorkMode(WorkMode.test);
    }
    /**
     * <b>功能描述：</b>: 光模块通电
     * <li/>
     * @return : {@link Boolean#TRUE}上电成功 注意在进行链路切换
     * @see this#init(PonType),{@link Boolean#TRUE} 不需要进行上下电
     *
     */
    public boolean powerOn(WorkMode mode)
    {
        boolean isOnline = helper.setWorkMode(mode);
        if(!isOnline)
        {
            // A failed switch drops the singleton so the next getInstance rebuilds the device.
            singleton = null;
        }
        return isOnline;
    }

    /**
     * <b>功能描述：</b>: 设置应用镜像
     * <li/>
     * @param config : 应用配置
     * @return : {@link Boolean#TRUE}设置成功
     */
    public boolean setNetMirror(TransceiverPlaceholder config)
    {
        return helper.applyConfig(config);
    }

    /**
     * <b>功能描述：</b>: 信道状态回调
     * @param cb : 信道状态回调
     */
    public void setCallback(final Callback cb)
    {
        helper.setCallback(cb);
    }

    /**
     * Passed to OnuDeviceBase.create when a new helper is built; getInstance(Context) picks Pda
     * with no addresses.
     */
    public enum Platform {
        BoxBt,BoxWifi,Pda;
    }
    public enum WorkMode {
        simulate,test;
    }
}
