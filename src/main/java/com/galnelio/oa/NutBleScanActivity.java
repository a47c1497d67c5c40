package com.galnelio.oa;

import android.app.Activity;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelio.oa.bluetooth.BluetoothUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The Nut tags in reach (JS nutBindView), to bind one: a Bluetooth scan for devices named
 * "nut", one row per tag with its MAC and signal, until the screen closes.
 */
public class NutBleScanActivity extends Activity {
    private BluetoothUtil bluetoothUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nut_ble_scan);
        final TextView status = findViewById(R.id.statusTv);
        final List<String> macs = new ArrayList<>();
        final ArrayAdapter<String> rows = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.listView)).setAdapter(rows);
        if (!BluetoothUtil.isBluetoothEnable()) {
            status.setText(R.string.nut_bluetooth_off);
            return;
        }
        status.setText(R.string.nut_scanning);
        bluetoothUtil = new BluetoothUtil(this);
        bluetoothUtil.startScan("nut", null, (ScanResult result) -> runOnUiThread(() -> {
            String mac = result.getDevice().getAddress();
            String row = result.getDevice().getName() + "  " + mac + "  " + result.getRssi() + "dBm";
            int at = macs.indexOf(mac);
            if (at < 0) {
                macs.add(mac);
                rows.add(row);
            } else {
                rows.remove(rows.getItem(at));
                rows.insert(row, at);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        if (bluetoothUtil != null) bluetoothUtil.stopScan();
        super.onDestroy();
    }
}
