/*
 * Abstract ONU configurator that keeps ITMS (TR-069) settings, ITMS auth, LOID records and WAN
 * connections in local DAO stores, all built from one Android context in the constructor. Many
 * interface methods are placeholders that log and return null, false, an empty value or a fixed
 * answer. Store-backed setters clear older rows before inserting: a factory record wipes its
 * store, a user record replaces only matching non-factory rows, and setItmsAuthInfo replaces rows
 * with the same factory flag. restoreConfig and both prepareRegisterConfig overloads chain these
 * setters with AreaCodeDefaults builders keyed by the area code, and restoreConfig also calls the
 * subclass hooks needsAreaRestore and modifyWan.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.IConfigure;
import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.GponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;
import com.ralvivan.support.openapi.onu.bean.ItmsStatus;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.OpticalPower;
import com.ralvivan.support.openapi.onu.bean.TnDevice;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.WirelessDevice;
import com.ralvivan.support.openapi.onu.bean.WlanInfo;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * ONU 配置的基础实现，提供ONU参数查询与配置(ITMS,WAN,LOID)，配置记录保存在本地数据库中。
 */
public abstract class BaseOnuProvider implements OnuConfigurator {

    /**
     * Scope of a configuration record; restoreConfig compares its local scope with FACTORY to
     * choose the IS_FACTORY value used to look up the LOID row to restore.
     */
    public enum ConfigScope {
        FACTORY, USER, ZERO;
    }


    public Context context;
    public OnuSupportFactory.PlatformFeatures listener;
    /**
     * Holds Tr069Config rows; setItmsConfig is the only method here that writes to it.
     */
    public Tr069ConfigDao itmsStore;
    /**
     * Read by restoreConfig to find the LOID to restore and written by setLoidAuthInfo.
     */
    public LoidAuthInfoStore loidStore;
    /**
     * Holds Wan rows whose PPPoE or NetInfo children live in pppoeStore and netInfoStore;
     * resolveWan and removeWanRecords keep the three stores in step.
     */
    public WanDatabase wanStore;
    /**
     * PPPoE child rows of stored WANs, found again by user and password in resolveWan.
     */
    public PppoeDao pppoeStore;
    /**
     * Static-address child rows of stored WANs, found again by IP, mask, gateway and both DNS
     * values in resolveWan.
     */
    public WanNetInfoDao netInfoStore;
    /**
     * Read only by getAreaCode here; its first row is the area code used when restoreConfig gets
     * null.
     */
    public AreaCodeInfoDao areaCodeStore;
    /**
     * Log tag shared by every LogUtils2 call in this class.
     */
    public static final String TAG = "a.b.qa";

    /**
     * Used only by setItmsAuthInfo, which keeps one batch of rows per IS_FACTORY value.
     */
    public ItmsAuthDao itmsAuthStore;

    /**
     * Every DAO is built from the same context here, so each store is ready before any setter or
     * restore call.
     */
    public BaseOnuProvider(Context context, OnuSupportFactory.PlatformFeatures listener) {
        this.context = context;
        this.listener = listener;
        new DeviceInfoDao(context);
        itmsStore = new Tr069ConfigDao(context);
        itmsAuthStore = new ItmsAuthDao(context);
        loidStore = new LoidAuthInfoStore(context);
        wanStore = new WanDatabase(context);
        netInfoStore = new WanNetInfoDao(context);
        pppoeStore = new PppoeDao(context);
        areaCodeStore = new AreaCodeInfoDao(context);
    }


    /*
     * 恢复参数配置
     * 1.是否需要初始化ITMS
     * 2.是否需要初始化WAN1 连接
     * 3.是否需要初始化LOID
     * 4.返回结果
     *
     * */
    @Override
    public final synchronized boolean restoreConfig(AreaCodeInfo areaCodeInfo) {
        // A null argument falls back to getAreaCode, which gives the first stored area code or an
        // empty AreaCodeInfo.
        if (areaCodeInfo == null) {
            areaCodeInfo = getAreaCode();
        }
        // The scope is fixed to USER, so the LOID query below asks for rows with IS_FACTORY false.
        ConfigScope configScope = ConfigScope.USER;
        try {


            // needsAreaRestore is the subclass hook; when it answers true the ITMS config built
            // from the area code replaces the stored one through setItmsConfig.
            boolean needResetProfileCreatItms = needsAreaRestore(areaCodeInfo);
            boolean findItmsFault = false;

            // When no restore is needed findItmsFault stays false, so no ITMS warning is logged.
            if (needResetProfileCreatItms)
                findItmsFault = !setItmsConfig(AreaCodeDefaults.createItmsConfig(areaCodeInfo));
            if (findItmsFault)
                LogUtils2.logWarn(TAG, "restoreItms error:areaCodeInfo-->" + areaCodeInfo);

            // Starts at SUCCESS so that skipping the WAN restore logs no warning.
            Wan.ErrorNO setWanError = Wan.ErrorNO.SUCCESS;
            // The hook is called a second time here; the TR-069 WAN built for the area is forced
            // to index 1 and passed to the subclass's modifyWan.
            if (needsAreaRestore(areaCodeInfo)) {

                Wan tr069Wan = AreaCodeDefaults.createTr069Wan(areaCodeInfo);
                tr069Wan.setIndex("1");
                setWanError = modifyWan(tr069Wan);
            }
            // FAIL_SERVICE_MODE_ALREADY_EXISTED is treated like SUCCESS: a TR-069 WAN already on
            // the device is not reported as a restore error.
            if (setWanError != Wan.ErrorNO.SUCCESS && setWanError != Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED) {
                LogUtils2.logWarn(TAG, "restoreWan error:areaCodeInfo-->" + areaCodeInfo);
            }
            // Starts true so that a SQLException in the query below still leads to the LOID
            // warning.
            boolean findloidResetFault = true;
            boolean isFactoryConfig = configScope == ConfigScope.FACTORY;
            try {
                // The boolean is passed as the field value, so with USER scope only non-factory
                // LOID rows are returned.
                List<LoidAuthInfo> loids = loidStore.queryByField("IS_FACTORY", isFactoryConfig);

                // The first stored row is written back; with no rows (null or empty list) a fixed
                // default LoidAuthInfo is written instead.
                findloidResetFault = !setLoidAuthInfo(loids != null && loids.size() != 0 ? loids.get(0) : new LoidAuthInfo("10000100", "000000"));

            } catch (SQLException e) {
                // A query failure is printed and the method goes on to log the LOID warning.
                e.printStackTrace();

            }
            if (findloidResetFault)

                LogUtils2.logWarn(TAG, "restoreLoid error:areaCodeInfo-->" + areaCodeInfo);
        } catch (Exception e) {
            // Any other exception from the steps above, including IOException or
            // InterruptedException from the setters or modifyWan, is logged and ends the remaining
            // steps.
            LogUtils2.logException(TAG + ":restoreConfig", e);
        }

        // Step failures are reported only through the warnings above, not through the return
        // value.
        return true;
    }

    /**
     * Subclass decision whether the given area code requires the ITMS config and the TR-069 WAN to
     * be restored; restoreConfig asks it once before each of those two steps.
     */
    public abstract boolean needsAreaRestore(AreaCodeInfo info);

    /**
     * True only when value is non-empty and equal to expected; for example ("", "") gives false,
     * ("a", null) gives false and ("a", "a") gives true.
     */
    public final boolean isSameNonEmpty(String value, String expected) {
        return !TextUtils.isEmpty(value) && value.equals(expected);
    }

    /**
     * Matches on service model alone, so two WANs with different indexes but the same model count
     * as a match; a null list, a null checkWan or an empty list gives false.
     */
    public boolean containsServiceModel(List<Wan> wans, Wan checkWan) {
        if (wans != null && checkWan != null) {
            for (Wan wan : wans) {
                // Service models are compared with ==, so the first WAN with the same enum
                // constant ends the search.
                if (wan.getServiceModel() == checkWan.getServiceModel()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creation here only persists the WAN locally through resolveWan; the device itself is not
     * touched in this class.
     */
    @Override
    public Wan.ErrorNO createWan(Wan wan) throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "createWan: wan-->" + wan.toString());
        // On SQLException the stack trace is printed and the method returns null rather than a
        // Wan.ErrorNO value.
        try {
            resolveWan(wan);
            return Wan.ErrorNO.SUCCESS;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Replaces stored records for this WAN, saves its STATIC NetInfo or PPPoE child, reads that
     * child back by its field values and attaches the stored copy before inserting the WAN row,
     * then returns the same wan object it was given.
     */
    public final Wan resolveWan(Wan wan) throws SQLException {
        // Old rows are removed before any insert: every WAN row for a factory config, otherwise
        // only equal non-factory WANs and their children.
        removeWanRecords(wan);
        Wan.NetInfo resolveWanResultNetInfo = null;
        Wan.PPPoE resolveWanResultPppoe = null;

        // For STATIC the first NetInfo row matching all five address values becomes the WAN's
        // NetInfo, or null when none matches.
        if (wan.getNetModel() == Wan.NetModel.STATIC) {
            netInfoStore.insert(wan.getNetInfo());
            Wan.NetInfo currentWanNetInfo = wan.getNetInfo();

            String checkIp = currentWanNetInfo.getIp();
            String checkMask = currentWanNetInfo.getMask();
            String checkGateway = currentWanNetInfo.getGateway();
            String checkDns1 = currentWanNetInfo.getDns1();
            String checkDns2 = currentWanNetInfo.getDns2();
            netInfoStore.insert(currentWanNetInfo);


            // Field names and values are paired by position, so the two arrays must stay in the
            // same order.
            String[] checkFields = new String[]{"IP", "MASK", "GATEWAY", "DNS1", "DNS2"};
            String[] checkValues = new String[]{checkIp, checkMask, checkGateway, checkDns1, checkDns2};
            List<Wan.NetInfo> netInfos = netInfoStore.queryByFields(checkFields, checkValues);
            resolveWanResultNetInfo = netInfos != null && !netInfos.isEmpty() ? netInfos.get(0) : null;

        } else if (wan.getNetModel() == Wan.NetModel.PPPOE) {
            // For PPPOE the first stored row with the same user and password becomes the WAN's
            // PPPoE, or null when none matches.
            pppoeStore.insert(wan.getPppoe());
            String checkPppoeUser = wan.pppoe.getUser();
            String checkPppoePassword = wan.pppoe.getPassword();
            String[] checkFields = new String[]{"user", "password"};
            String[] checkValues = new String[]{checkPppoeUser, checkPppoePassword};
            List<Wan.PPPoE> pppoes = pppoeStore.queryByFields(checkFields, checkValues);

            resolveWanResultPppoe = pppoes != null && !pppoes.isEmpty() ? pppoes.get(0) : null;
        }
        // Both children are always overwritten: a STATIC WAN loses any PPPoE object it carried, a
        // PPPOE WAN loses its NetInfo, and any other net model is stored with both set to null.
        wan.setPppoe(resolveWanResultPppoe);
        wan.setNetInfo(resolveWanResultNetInfo);
        // The WAN row goes in last so it is saved with the looked-up child rows attached.
        wanStore.insert(wan);
        return wan;
    }

    /**
     * A factory WAN wipes the WAN, PPPoE and NetInfo stores completely; a user WAN deletes only
     * non-factory WAN rows equal to it, each with its PPPoE or NetInfo child according to its net
     * model.
     */
    public final void removeWanRecords(Wan wan) throws SQLException {
        if (wan.isFactoryConfig()) {
            List<Wan> wanList = wanStore.queryAll();
            if (wanList != null) {
                wanStore.deleteList(wanList);
            }
            List<Wan.PPPoE> pppoes = pppoeStore.queryAll();
            if (pppoes != null) {
                pppoeStore.deleteList(pppoes);
            }
            List<Wan.NetInfo> netInfos = netInfoStore.queryAll();
            if (netInfos != null) {
                netInfoStore.deleteList(netInfos);
            }
        } else {
            // Factory rows are never touched on the user path, so factory WANs survive any user
            // WAN change.
            List<Wan> wanList = wanStore.queryByField("IS_FACTORY", false);
            if (wanList != null) {
                for (Wan insertWan : wanList) {
                    // Matching relies on Wan.equals, so which fields decide a match is set by the
                    // Wan class.
                    if (insertWan.equals(wan)) {
                        if (insertWan.getNetModel() == Wan.NetModel.PPPOE) {
                            pppoeStore.delete2(insertWan.getPppoe());
                        } else if (insertWan.getNetModel() == Wan.NetModel.STATIC) {
                            netInfoStore.delete2(insertWan.getNetInfo());
                        }
                        // The child row is removed before the WAN row that points to it.
                        wanStore.delete2(insertWan);
                    }
                }
            }
        }
    }

    /**
     * Reports false and stores nothing.
     */
    @Override
    public boolean addWlanInfo(WlanInfo wlanInfo) throws IOException, InterruptedException {
        return false;
    }

    /**
     * Reports false and stores nothing.
     */
    @Override
    public boolean changeWlanInfo(WlanInfo wlanInfo) throws IOException, InterruptedException {
        return false;
    }

    /**
     * Returns the first stored AreaCodeInfo, or a new empty one when the store has none or the
     * query throws; a null list also ends in the catch because size() is called on it.
     */
    public AreaCodeInfo getAreaCode() {
        LogUtils2.logDebug(TAG, "getAreaCode: ");
        AreaCodeInfo areaCodeInfo = new AreaCodeInfo();
        try {
            List<AreaCodeInfo> areaCodeInfos = areaCodeStore.queryAll();
            if (areaCodeInfos.size() == 0) {
                return areaCodeInfo;
            } else {
                return areaCodeInfos.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return areaCodeInfo;
        }
    }

    /**
     * Removes only the local records through removeWanRecords, printing any SQLException.
     */
    @Override
    public Wan.ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "deleteWan: ");
        try {
            removeWanRecords(wan);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The result is null on every path, including after a successful removal.
        return null;

    }

    /**
     * Returns null here; the PON type used for re-initialisation is read from OnuState in
     * checkBootState.
     */
    @Override
    public OnuConst.PonType getPonType() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getPonType: ");
        return null;
    }

    /**
     * The loop body runs at most once: when isNeedSetConfig is false this provider itself is
     * returned as the IConfigure.
     */
    @Override
    public IConfigure checkBootState() throws IOException, InterruptedException {
        while (true) {
            if (!isNeedSetConfig()) break;
            LogUtils2.logDebug(TAG, "acs reset");
            // Otherwise the shared ONUHelper is reset and then initialised again, in that order.
            ONUHelper onuHelper = ONUHelper.getInstance(context);
            onuHelper.reset();
            OnuState onuState = OnuState.getInstance();
            // The PON type for re-initialisation comes from the OnuState singleton, not from
            // getPonType.
            OnuConst.ErrorNO onuInitState = onuHelper.init(onuState.ponType, false);
            // Any init result other than SUCCESS gives null; on SUCCESS the helper's own configure
            // object replaces this provider.
            if (onuInitState != OnuConst.ErrorNO.SUCCESS) return null;
            return onuHelper.getConfigure();

        }
        return this;
    }

    /**
     * The base answer is true, so unless a subclass overrides it checkBootState resets and
     * re-initialises the helper on each call.
     */
    public boolean isNeedSetConfig() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "isNeedSetConfig: ");
        return true;
    }

    /**
     * Reports false; no heartbeat is sent at this level.
     */
    @Override
    public boolean sendHeartbeat() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "sendHeartbeat: ");
        return false;
    }

    /**
     * Reports false; no reboot is performed at this level.
     */
    @Override
    public boolean reboot() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "reboot: ");
        return false;
    }

    /**
     * Logs and reports true without clearing any stored record.
     */
    @Override
    public boolean reset() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "reset: ");
        return true;
    }

    /**
     * Calling name() makes a null ponType throw NullPointerException; otherwise the type is only
     * logged and false is returned.
     */
    @Override
    public boolean setPonType(OnuConst.PonType ponType) throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "setPonType: type-->" + ponType.name());
        return false;
    }

    /**
     * Returns an empty string rather than null.
     */
    @Override
    public String getAuthPassword() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getAuthPassword: ");
        return "";
    }

    /**
     * Returns null; callers must expect no device info from this base class.
     */
    @Override
    public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getDeviceInfo: ");
        return null;
    }


    @Override
    public EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getEponAuthInfo: ");
        return null;
    }

    @Override
    public EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getEponAuthStatus: ");
        return null;
    }

    @Override
    public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getGPONAuthInfo: ");
        return null;
    }

    @Override
    public GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getGponAuthStatus: ");
        return null;
    }

    @Override
    public String getGponPassword() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getGponPassword: ");
        return "";
    }

    @Override
    public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getItmsAuthInfo: ");
        return null;
    }

    @Override
    public Tr069Config getItmsConfig() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getItmsConfig: ");
        return null;
    }

    @Override
    public ItmsStatus getItmsStatus() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getItmsStatus: ");
        return null;
    }

    @Override
    public LoidAuthInfo getLoidAuthInfo() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getLoidAuthInfo: ");
        return null;
    }

    /**
     * Gives a fresh status set to FAIL_AUTH_INIT instead of null.
     */
    @Override
    public LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getLoidAuthStatus: ");
        LoidAuthStatus loidAuthStatus = new LoidAuthStatus();
        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);
        return loidAuthStatus;
    }

    /**
     * Returns the same operator constant whatever area code is stored.
     */
    @Override
    public AreaCodeInfo.Operator getOperator() throws IOException, InterruptedException {
        return AreaCodeInfo.Operator.CTCC;

    }


    @Override
    public OpticalPower getOpticalPower() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getOpticalPower: ");
        return null;
    }


    @Override
    public AcsRegStatus.RegisterProcess getRegisterStatus() throws IOException, InterruptedException {
        LogUtils2.logInfo(TAG, "getRegisterStatus: ");
        return null;
    }


    @Override
    public OnuConst.SimulationMode getSimulationMode() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getSimulationMode: ");
        return null;
    }

    /**
     * Returns a new empty list rather than null, so callers can iterate without a null check.
     */
    @Override
    public List<TnDevice> getTnDevices() throws IOException, InterruptedException {
        List<TnDevice> deviceList = new ArrayList<TnDevice>();

        return deviceList;
    }


    @Override
    public VoIP getVoIP() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getVoIP: ");
        return null;
    }


    @Override
    public VoIPCommon.VoipStatus getVoipStatus() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getVoipStatus: ");
        return null;
    }


    /**
     * Returns null here, which prepareRegisterConfig treats as no WANs to delete.
     */
    @Override
    public ArrayList<Wan> getWans() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "getWans: ");
        return null;
    }


    @Override
    public List<WirelessDevice> getWirelessDevices() throws IOException, InterruptedException {
        List<WirelessDevice> deviceList = new ArrayList<WirelessDevice>();

        return deviceList;
    }


    @Override
    public boolean getWlanApState() throws IOException, InterruptedException {
        return false;
    }


    @Override
    public List<WlanInfo> getWlanInfos() throws IOException, InterruptedException {
        List<WlanInfo> infoList = new ArrayList<WlanInfo>();

        return infoList;
    }


    @Override
    public boolean getWpsEnable() throws IOException, InterruptedException {
        return false;
    }


    @Override
    public boolean getWpsMode() throws IOException, InterruptedException {
        return false;
    }


    @Override
    public boolean isOpticalConnected() throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "isOpticalConnected");
        return false;
    }


    /**
     * Nothing is held open at this level, so there is nothing to release.
     */
    @Override
    public void releaseResources() throws IOException, InterruptedException {

    }


    /**
     * Subclass-defined; restoreConfig passes the TR-069 WAN at index 1 through it and accepts
     * SUCCESS or FAIL_SERVICE_MODE_ALREADY_EXISTED.
     */
    @Override
    public abstract Wan.ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException;

    /**
     * Steps run in order: delete every non-TR-069 WAN, create the area's TR-069 WAN, store the
     * LOID, then store the area's ITMS config; the first failing step returns false and skips the
     * rest.
     */
    @Override
    public boolean prepareRegisterConfig(LoidAuthInfo loidAuthInfo, AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException {
        boolean findConfigFault;

        // With the base getWans the list is null, so the deletion loop is skipped.
        ArrayList<Wan> wans = getWans();
        if (wans != null) {
            for (Wan wan : wans) {
                LogUtils2.logDebug(TAG, "acs delete wan");
                // WANs whose service model is TR069 stay in place; any other is deleted, and a
                // result other than SUCCESS aborts.
                if (wan.getServiceModel() != Wan.ServiceModel.TR069) {
                    Wan.ErrorNO deleteWanResponse = deleteWan(wan);
                    LogUtils2.logDebug(TAG, "prepareRegisterConfig: delete wan" + deleteWanResponse.toString());
                    if (deleteWanResponse != Wan.ErrorNO.SUCCESS) {
                        return false;
                    }
                }
            }
        }
        // The WAN is built from the area code and goes through createWan, which stores it via
        // resolveWan.
        Wan tr069Wan = AreaCodeDefaults.createTr069Wan(areaCodeInfo);
        Wan.ErrorNO resultCreatWan = createWan(tr069Wan);
        LogUtils2.logDebug(TAG, "prepareRegisterConfig: createWan" + resultCreatWan.toString());
        // FAIL_SERVICE_MODE_ALREADY_EXISTED counts as success because a TR-069 WAN may have
        // survived the deletion loop.
        if (resultCreatWan != Wan.ErrorNO.SUCCESS && resultCreatWan != Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED) {
            return false;
        }
        LogUtils2.logDebug(TAG, "acs create wan");
        // setLoidAuthInfo replaces the stored LOID rows of the same kind before inserting this
        // one.
        findConfigFault = !setLoidAuthInfo(loidAuthInfo);
        if (findConfigFault)
            return false;

        LogUtils2.logDebug(TAG, "acs set loid");
        // The ITMS result is the overall result once the earlier steps have passed.
        Tr069Config itmsConfig = AreaCodeDefaults.createItmsConfig(areaCodeInfo);
        boolean itmsResult = setItmsConfig(itmsConfig);
        LogUtils2.logDebug(TAG, "acs set itms");
        return itmsResult;
    }


    /**
     * Same sequence as the LOID overload, except the GPON password from gponAuthInfo is set in
     * place of the LOID.
     */
    @Override
    public boolean prepareRegisterConfig(GponAuthInfo gponAuthInfo, AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException {
        boolean findConfigFault;

        ArrayList<Wan> wans = getWans();
        if (wans != null) {
            for (Wan wan : wans) {
                LogUtils2.logDebug(TAG, "acs delete wan");
                if (wan.getServiceModel() != Wan.ServiceModel.TR069) {
                    Wan.ErrorNO deleteWanResponse = deleteWan(wan);
                    LogUtils2.logDebug(TAG, "prepareRegisterConfig: delete wan" + deleteWanResponse.toString());
                    if (deleteWanResponse != Wan.ErrorNO.SUCCESS) {
                        return false;
                    }
                }
            }
        }
        Wan tr069Wan = AreaCodeDefaults.createTr069Wan(areaCodeInfo);
        Wan.ErrorNO resultCreatWan = createWan(tr069Wan);
        LogUtils2.logDebug(TAG, "prepareRegisterConfig: createWan" + resultCreatWan.toString());
        if (resultCreatWan != Wan.ErrorNO.SUCCESS && resultCreatWan != Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED) {
            return false;
        }
        LogUtils2.logDebug(TAG, "acs create wan");
        // setGponPassword throws InvalidParameterException for an empty or null password instead
        // of returning false.
        findConfigFault = !setGponPassword(gponAuthInfo.getPassword());

        if (findConfigFault)
            return false;
        LogUtils2.logDebug(TAG, "acs set loid");
        Tr069Config itmsConfig = AreaCodeDefaults.createItmsConfig(areaCodeInfo);
        boolean itmsResult = setItmsConfig(itmsConfig);
        LogUtils2.logDebug(TAG, "acs set itms");
        return itmsResult;
    }

    /**
     * Reports false; registration is not carried out at this level.
     */
    @Override
    public boolean register(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "acs register: ");
        return false;
    }


    /**
     * An empty or null password throws InvalidParameterException; any other value is accepted and
     * reported as true without being stored.
     */
    @Override
    public boolean setAuthPassword(String password) throws IOException, InterruptedException {
        if (TextUtils.isEmpty(password))
            throw new InvalidParameterException("password can not be null!");
        LogUtils2.logDebug(TAG, "setAuthPassword: ");
        return true;
    }


    @Override
    public boolean setEponAuthInfo(EponAuthInfo eponAuthInfo) throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "setEponAuthInfo: ");
        return false;
    }

    @Override
    public boolean setGPONAuthInfo(GponAuthInfo gponAuthInfo) throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "setGPONAuthInfo: ");
        return false;
    }

    /**
     * Same check as setAuthPassword: empty or null throws, anything else returns true without
     * being stored.
     */
    @Override
    public boolean setGponPassword(String password) throws IOException, InterruptedException {
        if (TextUtils.isEmpty(password))
            throw new InvalidParameterException("password can not be null!");
        LogUtils2.logDebug(TAG, "setGponPassword: ");
        return true;
    }

    /**
     * Replaces the rows that share the incoming record's IS_FACTORY flag, so one factory and one
     * user batch can exist side by side.
     */
    @Override
    public boolean setItmsAuthInfo(ItmsAuthInfo authInfo) throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "setItmsAuthInfo-->" + authInfo.toString());
        try {
            // Rows are deleted before the insert so the new record does not sit next to older rows
            // of the same kind.
            List<ItmsAuthInfo> itmsAuths = itmsAuthStore.queryByField("IS_FACTORY", authInfo.isFactoryConfig());

            itmsAuthStore.deleteList(itmsAuths);
            itmsAuthStore.insert(authInfo);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A factory config wipes the table and a user config replaces only user rows; for example with
     * {factory F, user U} stored, writing user U2 leaves {F, U2} and writing factory F2 leaves
     * {F2}.
     */
    @Override
    public boolean setItmsConfig(Tr069Config itmsConfig) throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "setItmsConfig: ");
        try {
            if (itmsConfig.isFactoryConfig()) {

                List<Tr069Config> configList = itmsStore.queryAll();

                if (configList != null) {
                    itmsStore.deleteList(configList);
                }

            }
            // Non-factory rows are removed on both paths; after a factory wipe this query finds
            // nothing.
            List<Tr069Config> configList = itmsStore.queryByField("IS_FACTORY", false);
            if (configList != null) {
                for (Tr069Config wlanInfo : configList) {

                    itmsStore.delete2(wlanInfo);

                }
            }
            // Insert happens only after the deletions succeed; any SQLException returns false.
            itmsStore.insert(itmsConfig);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same replacement rule as setItmsConfig: a factory LOID clears the whole store, a user LOID
     * removes only non-factory rows, then the record is inserted.
     */
    @Override
    public boolean setLoidAuthInfo(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException {

        LogUtils2.logDebug(TAG, "setLoidAuthInfo: ");
        try {
            if (loidAuthInfo.isFactoryConfig()) {
                List<LoidAuthInfo> loidAuthInfoList = loidStore.queryAll();
                loidStore.deleteList(loidAuthInfoList);

            } else {
                List<LoidAuthInfo> loidAuthInfoList = loidStore.queryByField("IS_FACTORY", false);
                if (loidAuthInfoList != null) {
                    for (LoidAuthInfo wlanInfo : loidAuthInfoList) {
                        loidStore.delete2(wlanInfo);
                    }

                }

            }

            // An empty LOID is replaced by a fixed default before storing, so the stored row
            // always carries a LOID.
            if (TextUtils.isEmpty(loidAuthInfo.getLoid())) {
                loidAuthInfo.setLoid("100001000");
            }

            loidStore.insert(loidAuthInfo);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Reports false; the simulation mode is neither stored nor applied here.
     */
    @Override
    public boolean setSimulationMode(OnuConst.SimulationMode simulationMode) throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "setSimulationMode: ");
        return false;
    }


    @Override
    public boolean setVoIP(VoIP voIP) throws IOException, InterruptedException {
        LogUtils2.logDebug(TAG, "setVoIP: ");
        return false;
    }


    /**
     * Reports false whatever state is requested.
     */
    @Override
    public boolean setWlanApState(boolean b) throws IOException, InterruptedException {
        return false;

    }


    @Override
    public boolean setWpsEnable(boolean b) throws IOException, InterruptedException {
        return false;

    }


    @Override
    public boolean setWpsMode(boolean b) throws IOException, InterruptedException {
        return false;
    }


}
