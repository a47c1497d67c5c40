/*
 * Static Bluetooth helpers that manage the shared BluetoothChannel.connection and
 * BluetoothLink.instance. connectBlueTooth starts a BluetoothConnectThread that reports progress
 * through BTStateCallback. createBtSocketChannel wraps an RFCOMM socket in the singleton
 * BluetoothLink and attaches it, with the shared listener, as the channel's connection.
 * disconnectBlueTooth and destroyBtSocketStream do the same teardown: flush, detach the listener
 * and clear the connection.
 */
package com.ralvivan.support.openapi;

import app.device.BluetoothConnectThread;
import app.device.BluetoothChannel;
import app.device.BluetoothLink;
import app.device.Channel;
import app.device.StreamConnection;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

public class BlueToothOperApi {
    public abstract static class SocketStateSpy {
        public abstract void onSoketException();
    }

    /**
     * The argument is not used; only the shared connection is torn down, and nothing happens when
     * it is already null.
     */
    public static void disconnectBlueTooth(String blueToothCaptain) {
        if (BluetoothChannel.connection != null) {
            BluetoothChannel.connection.flush();
            BluetoothChannel.connection.removeCallback(BluetoothChannel.connectionListener);
            BluetoothChannel.connection = null;
        }
    }

    public static void connectBlueTooth(String maiName, final BTStateCallback btStateCallback) {
        Channel connection = BluetoothChannel.connection;
        new BluetoothConnectThread(btStateCallback, maiName).start();
    }

    public static void turnOffBluetooth() {
        BluetoothChannel.disableBluetooth();
    }


    public static boolean turnOnBluetooth(Activity activity) throws Exception {
        return BluetoothChannel.requestEnable(activity);
    }

    public static abstract class BTStateCallback {
        public abstract void onBlueToothConnecting();

        public abstract void onBlueToothConnected();

        public abstract void onBlueToothDisconnected();
    }

    public static void destroyBtSocketStream() {
        if (BluetoothChannel.connection != null) {
            BluetoothChannel.connection.flush();
            BluetoothChannel.connection.removeCallback(BluetoothChannel.connectionListener);
            BluetoothChannel.connection = null;
        }
    }

    public static boolean createBtSocketChannel(BluetoothSocket RFCOMM, SocketStateSpy socketStateSpy) {

        BluetoothChannel.socketSpy = socketStateSpy;
        // The socket is stored only when the singleton is first created, so a later call with a
        // different socket reuses the existing link and its first socket.
        if (BluetoothLink.instance == null) {
            BluetoothLink.instance = new BluetoothLink();
            BluetoothLink.instance.socket = RFCOMM;
        }


        Channel link = BluetoothLink.instance;
        BluetoothChannel.connection = link;
        link.addCallback(BluetoothChannel.connectionListener);
        try {

            BluetoothChannel.connection.close();

        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from close is reported to the spy, and the method returns true in
            // every case.
            socketStateSpy.onSoketException();
        }
        return true;
    }
}
