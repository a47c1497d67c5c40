/*
 * Scans for Bluetooth locks and opens the lock function screen for the one the user taps. onCreate
 * has BluetoothUtil turn Bluetooth on if it reports it off, reads the admin flag, wires the
 * RecyclerView to an adapter over mBleDeviceList and checks location permission. The scan button
 * clears the shared list and starts an ElBleLockManager scan. Its callback adds new devices or
 * refreshes the signal strength of known ones, and a progress bar shows until the scan finishes. A
 * row tap passes the chosen BleDevice and the admin flag to LockFunMainActivity.
 */
package com.galnelio.oa;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnelio.oa.bluetooth.BluetoothUtil;
import com.galnelio.oa.view.OnItemClickListener;
import com.callatro.el_lock_sdk.api.ElBleLockManager;
import com.callatro.el_lock_sdk.ble.data.BleDevice;
import com.callatro.el_lock_sdk.interf.LockScanCallback;
import com.lib.RockActivity;

import java.util.ArrayList;

public class LockBleScanActivity extends RockActivity implements View.OnClickListener,OnItemClickListener {

    private static final String TAG = LockBleScanActivity.class.getSimpleName();

    /**
     * The same list instance is given to the adapter, so it is changed in place and each change is
     * followed by a notify call for the RecyclerView to redraw.
     */
    ArrayList<BleDevice> mBleDeviceList = new ArrayList<>();

    private RecyclerView rv_devices;
    private ScanDeviceListAdapter scanDeviceListAdapter;

    private TextView nameTv;
    private TextView addressTv;
    private TextView rssiTv;
    private TextView scanTv;
    private ProgressBar progress;

    /**
     * Set by checkPermission and updated by onRequestPermissionsResult.
     */
    boolean mIsPermissionGranted;
    View mBtnScan;

    /**
     * Read from the admin extra in onCreate and passed on unchanged to LockFunMainActivity.
     */
    private boolean isAdmin;
    private BleDevice mBindingBleDevice;

    /**
     * Adapter over the activity's device list; it reports row taps by position through
     * OnItemClickListener.
     */
    public static class ScanDeviceListAdapter extends RecyclerView.Adapter<ScanDeviceListAdapter.ViewHolder> {

        ArrayList<BleDevice> mBleDeviceList;
        OnItemClickListener itemClickListener;

        ScanDeviceListAdapter(ArrayList<BleDevice> list, OnItemClickListener itemClickListener) {
            this.mBleDeviceList = list;
            this.itemClickListener = itemClickListener;
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BleDevice bleDevice = mBleDeviceList.get(position);
            holder.mTvName.setText(bleDevice.getName());
            holder.mTvAddress.setText(bleDevice.getMac());
            holder.mTvRssi.setText("" + bleDevice.getRssi());
            // The position is read when the row is tapped, not captured at bind time, so it
            // follows later inserts. getAdapterPosition returns -1 for a row no longer in the
            // adapter, and onItemClick filters that out.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_device_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mBleDeviceList == null ? 0 : mBleDeviceList.size();
        }


        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTvName;
            TextView mTvAddress;
            TextView mTvRssi;

            ViewHolder(View itemView) {
                super(itemView);

                mTvName = itemView.findViewById(R.id.tv_name);
                mTvAddress = itemView.findViewById(R.id.tv_address);
                mTvRssi = itemView.findViewById(R.id.tv_rssi);
            }
        }
    }

    /**定位权限的请求码*/
    public static final int REQUEST_ACCESS_COARSE_LOCATION = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化，检测蓝牙是否打开
        if(!BluetoothUtil.isBluetoothEnable()){
            BluetoothUtil.setBluetoothEnable();
        }

        // Defaults to false when the starting intent has no admin extra.
        isAdmin = getIntent().getBooleanExtra("admin", false);

        setContentView(R.layout.activity_lock_ble_scan);

        rv_devices = findViewById(R.id.rv_devices);
        rv_devices.setLayoutManager(new LinearLayoutManager(this));
        scanDeviceListAdapter = new ScanDeviceListAdapter(mBleDeviceList, this);
        rv_devices.setAdapter(scanDeviceListAdapter);

        nameTv = findViewById(R.id.nameTv);
        addressTv = findViewById(R.id.addressTv);
        rssiTv = findViewById(R.id.rssiTv);
        scanTv = findViewById(R.id.scanTv);
        progress = findViewById(R.id.progress);
        mBtnScan = findViewById(R.id.btn_scan);
        mBtnScan.setOnClickListener(this);

        // Runs after the views are set up; any request it starts is answered in
        // onRequestPermissionsResult.
        checkPermission();
    }

    /**检测蓝牙扫描所需的定位权限*/
    private void checkPermission() {
        // Before Android M, location permission is granted at install time, so the flag is set
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A request is made only when neither coarse nor background location is granted, and
            // only if no rationale is due. When a rationale is due, no dialog appears and the flag
            // stays false.
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                mIsPermissionGranted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    String[] permissionsList = {Manifest.permission.ACCESS_COARSE_LOCATION};
                    // From Android Q, background location has to be asked for as its own
                    // permission, so it is added after coarse location.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissionsList = new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION
                                , Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                    }
                    ActivityCompat.requestPermissions(this, permissionsList
                            , REQUEST_ACCESS_COARSE_LOCATION);
                }
            } else {
                mIsPermissionGranted = true;
            }
        } else {
            mIsPermissionGranted = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is coarse location because it is first in the
        // requested list. A denial leaves the flag unchanged, and an empty result from a cancelled
        // request is ignored.
        if (requestCode == REQUEST_ACCESS_COARSE_LOCATION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mIsPermissionGranted = true;
            }
        }
    }

    /**
     * Ignores every message; scan results arrive through LockScanCallback instead.
     */
    @Override
    protected void handleCallback(Message msg, String callback){
    }

    /**开始扫描*/
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_scan) {
            //先清空，再扫描
            mBleDeviceList.removeAll(mBleDeviceList);
            // Tells the adapter the list was emptied, so old rows disappear before new results
            // arrive.
            scanDeviceListAdapter.notifyDataSetChanged();

            // A scan starts only while mBindingBleDevice is null; otherwise only a toast is shown.
            if(mBindingBleDevice==null){
                ElBleLockManager.getInstance().startScanLockDevice(new LockScanCallback() {
                    @Override
                    public void onScanning(BleDevice bleDevice) {
                        // indexOf uses BleDevice equality to spot a device already listed. A match
                        // only gets its new signal strength and a redraw of that row; for example,
                        // a match at index 1 triggers notifyItemChanged(1). A new device is
                        // appended instead.
                        int index = mBleDeviceList.indexOf(bleDevice);
                        if (index >= 0) {
                            mBleDeviceList.get(index).setRssi(bleDevice.getRssi());
                            scanDeviceListAdapter.notifyItemChanged(index);
                        }else {
                            mBleDeviceList.add(bleDevice);
                            scanDeviceListAdapter.notifyDataSetChanged();
                        }
                        Log.e("onScanning", bleDevice.getMac());
                    }

                    @Override
                    public void onScanFinished() {
                        // Hides the progress bar that was shown when the scan began.
                        progress.setVisibility(View.INVISIBLE);
                    }
                });
                // Shown right after the scan is started and hidden again in onScanFinished.
                progress.setVisibility(View.VISIBLE);
            }else {
                Toast.makeText(this, "绑定", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onItemClick(int position) {

        BleDevice bleDevice = null;
        // Positions outside the current list open nothing.
        if (position >= 0 && mBleDeviceList.size() > position) {
            bleDevice = mBleDeviceList.get(position);
        }

        if (bleDevice != null) {
            // The chosen device goes in under the key device together with the admin flag, and
            // LockFunMainActivity opens with them.
            Intent intent = new Intent();
            intent.putExtra("device", bleDevice);
            intent.putExtra("admin", isAdmin);
            intent.setClass(this, LockFunMainActivity.class);
            startActivity(intent);
        }
    }
}
