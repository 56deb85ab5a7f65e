/*
 * Connects a client Bluetooth socket to the group server on its own thread and tries twice before
 * giving up. On success it hands the socket to a new ConnectionManager thread, which owns it from
 * then on, so cancel() no longer closes it. cancel() may be called from another thread while
 * connect() blocks. Closing the socket makes connect() throw, and isCanceled tells run() not to
 * retry and not to show an error.
 */
package com.alvidor.guitarsongbook.business.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.util.Log;
import android.widget.Toast;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.implementation.BluetoothGroupManager;

import java.io.IOException;

/**
 * Vlákno spojené s klientskym soketom, pokúsi sa nadviazať spojenie so serverom skupiny.
 */
public class ClientConnectingThread extends Thread {

    private final static String LOG_TAG = ClientConnectingThread.class.getSimpleName();

    private BluetoothSocket socket;
    private BluetoothGroupManager.ISocketConnectionListener connectionListener;
    private Activity activity;

    /**
     * Či bol thread prerušený.
     */
    private boolean isCanceled = false;

    /**
     * Či sa pripájanie ešte môže zrušiť.
     */
    private boolean canBeCanceled = true;


    public ClientConnectingThread(BluetoothSocket socket, BluetoothGroupManager.ISocketConnectionListener connectionListener, Activity activity) {
        this.socket = socket;
        this.connectionListener = connectionListener;
        this.activity = activity;
    }

    /**
     * Pokúsi sa pripojiť k serveru, pri neúspechu ešte raz.
     */
    public void run() {

        try {
            Log.d(LOG_TAG, "Waiting for socket connection");
            socket.connect(); // blokujúce volanie
            new ConnectionManager(socket, connectionListener).start();
            // Set only after the manager has started, so a cancel() that arrives after this point
            // leaves the socket open for the manager that now reads it.
            canBeCanceled = false;
        } catch (IOException e) {
            // A failure caused by cancel() closing the socket is not retried and shows no toast.
            if (!isCanceled) {
                Log.d(LOG_TAG, "Error occurred when trying to connect to group server", e);
                Log.d(LOG_TAG, "Trying to connect again");
                try {
                    Log.d(LOG_TAG, "Waiting for socket connection");
                    socket.connect();
                    new ConnectionManager(socket, connectionListener).start();
                    canBeCanceled = false;
                } catch (IOException innerE) {
                    Log.d(LOG_TAG, "Error occurred when trying to connect to group server", e);
                    // ani druhý pokus nevyšiel, soket sa zatvorí
                    cancel();
                    if (activity != null) {
                        // The toast is posted to the UI thread because run() executes on this
                        // background thread; without an activity the failure is only logged.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(activity, R.string.connection_error_toast, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * Uzatvorí soket, ak sa pripájanie ešte môže zrušiť.
     */
    public void cancel() {
        if (!canBeCanceled) {
            return;
        }

        isCanceled = true;
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not close the BluetoothSocket", e);
        }
    }
}
