/*
 * Stand-in for the BLE devices the app talks to (seals, and later locks and tags), which can't
 * be had here: a small working peripheral on the Android Bluetooth API, driven under
 * Robolectric's shadowed Bluetooth stack.
 *
 * Use:
 * - Subclass it. In the constructor declare the GATT table with service(uuid, characteristics...):
 *   each characteristic can be read, written and notified and has the client configuration
 *   descriptor 0x2902. Answer the app's writes in onWrite(characteristic, bytes) by calling
 *   notify(characteristic, bytes) (one notification, at most 20 bytes on a real link: split
 *   longer answers yourself). A notification reaches the app only once it switched them on.
 * - In a Robolectric test (see the test helper blestandin.Air): Air.bluetoothOn() gives the
 *   phone a working radio, Air.place(peripheral) puts the device in range (it advertises its
 *   name and services to running LE scans, accepts connectGatt and serves its table), and
 *   Air.await(condition) runs the main looper and the clock until the condition holds.
 *   A MAC nobody placed is a device that isn't there: scans never see it and connects time out.
 *
 * link() stands between the platform and the app's BluetoothGattCallback: like the real stack
 * it hands every event to the app later (on the main thread) instead of inside the call that
 * caused it, refuses service discovery before the link is up, and acknowledges a write before
 * the peripheral acts on the bytes.
 */
package blestandin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public abstract class Peripheral {

    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public final String name;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Set<UUID> subscribed = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean linked;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    protected Peripheral(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    protected BluetoothGattService service(UUID uuid, UUID... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID c : characteristics) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(c,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            ch.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(ch);
        }
        services.add(service);
        return service;
    }

    public List<BluetoothGattService> services() {
        return services;
    }

    /** Advertising data: flags, the complete list of 128-bit service UUIDs, the complete name. */
    public byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        ByteBuffer uuids = ByteBuffer.allocate(16 * services.size()).order(ByteOrder.LITTLE_ENDIAN);
        for (BluetoothGattService s : services) {
            uuids.putLong(s.getUuid().getLeastSignificantBits()).putLong(s.getUuid().getMostSignificantBits());
        }
        out.write(uuids.capacity() + 1);
        out.write(0x07);
        out.write(uuids.array(), 0, uuids.capacity());
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        return Arrays.copyOf(out.toByteArray(), 62);
    }

    public boolean isConnected() {
        return linked;
    }

    /** Whether it advertises now (Air.advertise): always, unless a device stops while connected. */
    public boolean advertises() {
        return true;
    }

    /** The app wrote value to the characteristic (one write, as it went over the air). */
    protected abstract void onWrite(UUID characteristic, byte[] value);

    protected void onConnected() {
    }

    protected void onDisconnected() {
    }

    /** Sends one notification of the characteristic, if the app switched them on. */
    protected void notify(final UUID characteristic, final byte[] value) {
        main.post(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic ch = find(characteristic);
                if (!linked || ch == null || !subscribed.contains(characteristic)) {
                    return;
                }
                ch.setValue(value);
                app.onCharacteristicChanged(gatt, ch, value);
            }
        });
    }

    /** The device goes out of range: the link drops (supervision timeout, status 8). */
    public void dropLink() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!linked) {
                    return;
                }
                linked = false;
                subscribed.clear();
                onDisconnected();
                app.onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    private BluetoothGattCharacteristic find(UUID uuid) {
        for (BluetoothGattService s : services) {
            BluetoothGattCharacteristic ch = s.getCharacteristic(uuid);
            if (ch != null) {
                return ch;
            }
        }
        return null;
    }

    /** The radio side of a new GATT client: wraps the app's callback (see the top of the file). */
    public BluetoothGattCallback link(BluetoothGatt gatt, BluetoothGattCallback appCallback) {
        this.gatt = gatt;
        this.app = appCallback;
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            linked = true;
                            onConnected();
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            linked = false;
                            subscribed.clear();
                            onDisconnected();
                        }
                        app.onConnectionStateChange(g, status, newState);
                    }
                });
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt g, final int status) {
                if (!linked) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        app.onServicesDiscovered(g, status);
                    }
                });
            }

            @Override
            public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
                final byte[] value = d.getValue();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CLIENT_CONFIG.equals(d.getUuid())) {
                            UUID ch = d.getCharacteristic().getUuid();
                            if (value != null && value.length > 0 && value[0] != 0) {
                                subscribed.add(ch);
                            } else {
                                subscribed.remove(ch);
                            }
                        }
                        app.onDescriptorWrite(g, d, status);
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic ch, final int status) {
                final byte[] value = ch.getValue() == null ? new byte[0] : ch.getValue().clone();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        app.onCharacteristicWrite(g, ch, status);
                        // the device acts on what it got after acknowledging it (and after
                        // what the app queued in answer to the acknowledgement)
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (linked) {
                                    onWrite(ch.getUuid(), value);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic ch,
                                             final byte[] value, final int status) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        app.onCharacteristicRead(g, ch, value, status);
                    }
                });
            }

            @Override
            public void onReadRemoteRssi(final BluetoothGatt g, final int rssi, final int status) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        app.onReadRemoteRssi(g, rssi, status);
                    }
                });
            }
        };
    }
}
