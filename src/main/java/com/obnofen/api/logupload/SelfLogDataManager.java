/*
 * Stores upload records in a local database and sends them to a remote log service in batches of
 * 20, on one background thread. saveLog and uploadLocationDatas both post tasks to the same
 * single-thread executor, so the tasks run one at a time in the order they were posted. Each task
 * clears the stored table only when uploadLog reports that every batch was accepted. The instance
 * is a process-wide singleton.
 */
package com.obnofen.api.logupload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obnofen.api.bean.UploadDataBean;
import com.obnofen.api.database.DataUploadDBManger;
import com.obnofen.api.requester.response.DataResponse;
import com.obnofen.api.service.LocationServcie;
import com.obnofen.api.util.DeviceInfoUtil;
import com.obnofen.api.util.LogUtil;
import com.obnofen.api.util.NetInfoUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SelfLogDataManager {
    private DataUploadDBManger mLogManager;
    private Context mContext;
    private ExecutorService service;

    private static SelfLogDataManager _INSTANCE;

    private SelfLogDataManager(Context context) {
        // A single worker thread means a store task and an upload task never run at the same time.
        service = Executors.newSingleThreadExecutor();
        mLogManager = DataUploadDBManger.getInstance(context);
        mContext = context;
    }

    /**
     * Creates the instance on the first call. The context from that call is kept, and the contexts
     * passed to later calls are ignored.
     */
    public static synchronized SelfLogDataManager getInstance(Context context) {
        if (_INSTANCE == null) {
            _INSTANCE = new SelfLogDataManager(context);
        }
        return _INSTANCE;
    }


    public void saveLog(final List<UploadDataBean> logS) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    for (UploadDataBean myLocation : logS) {
                        // The count is checked before each add, so adds stop once the table holds
                        // 1001 rows. For example, at 1000 rows one more row is added, and every
                        // row after that is dropped.
                        if (mLogManager.getItemCount() <= 1000) {
                            mLogManager.addLocationData(myLocation);
                        }
                    }


                    LogUtil.debug("updata", "data_count" + mLogManager.getItemCount());
                    if (mLogManager.getItemCount() >= 1) {
                        // If any batch fails, the table is left as it is, and the next upload
                        // sends every stored record again.
                        if (uploadLog()) {
                            mLogManager.clearTable();
                        }
                    }
                }
            }
        });
    }


    /**
     * Returns true only when the Wi-Fi network is connected or connecting.
     */
    public boolean hasWifiConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public void uploadLocationDatas() {
        service.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    if (mLogManager.getItemCount() > 0) {
                        if (uploadLog()) {
                            mLogManager.clearTable();
                        }
                    }
                }
            }
        });
    }

    // Uploads the stored records in batches of 20. Returns false at the first batch the server
    // did not take, so the records stay stored for the next upload.
    public boolean uploadLog(){
        List<UploadDataBean> itemCount = mLogManager.getLocation();
        LogUtil.debug("update","size:"+itemCount.size());
        if (itemCount != null && itemCount.size() > 0) {
            // The batch count is the ceiling of size/20. For example, 45 records give 45/20+1 = 3
            // batches, 40 records give 2, and any size up to 20 gives 1.
            int count = 1;
            if (itemCount.size() > 20) {
                if (itemCount.size() % 20 > 0) {
                    count = itemCount.size() / 20 + 1;
                } else {
                    count = itemCount.size() / 20;
                }
            }
            LogUtil.debug("update","count"+count);
            for (int i = 0; i < count; i++) {
                // The last batch runs to the end of the list, so it holds the remainder. For 45
                // records, batch 3 is indexes 40 to 44.
                if (i == count - 1) {
                    int start = i * 20;
                    List<UploadDataBean> getLogs = itemCount.subList(start, itemCount.size());

                    if (!updateData(getLogs)) {
                        return false;
                    }

                    LogUtil.debug("update", "count:" + start + "----" + itemCount.size());
                } else {
                    int start = i * 20;
                    int end = (i + 1) * 20;
                    List<UploadDataBean> getLogs = itemCount.subList(start, end);

                    if (!updateData(getLogs)) {
                        return false;
                    }

                    LogUtil.debug("update", "count:" + start + "----" + end);
                }
            }
        }
        return true;
    }

    private synchronized boolean updateData(List<UploadDataBean> getLogs) {
        DataResponse<JSONObject> response = LocationServcie.uploadLog(NetInfoUtil.getNomarInfo(mContext, true),
                DeviceInfoUtil.getDeviceInfo(mContext), getLogs).request();
        // A batch counts as accepted only if the HTTP status is 200 and the response body's "code"
        // field is 1000.
        return response.getRespCode() == 200 && response.getResultData().optInt("code") == 1000;
    }
}
