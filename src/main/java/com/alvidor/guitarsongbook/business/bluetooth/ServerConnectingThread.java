/*
 * Accepts client connections on a Bluetooth server socket in a loop on its own thread, passes each
 * accepted socket to the listener and goes back to waiting. The loop ends only when accept()
 * throws, which includes cancel() closing the server socket from another thread. In either case
 * the listener's stoppedAccepting() is called once, and isCanceled only decides whether the error
 * is logged.
 */
package com.alvidor.guitarsongbook.business.bluetooth;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.alvidor.guitarsongbook.business.implementation.BluetoothGroupManager;

import java.io.IOException;

/**
 * Čaká na pripojenia klientov k serverovému soketu skupiny.
 */
public class ServerConnectingThread extends Thread {

    private final static String LOG_TAG = ServerConnectingThread.class.getSimpleName();


    private BluetoothServerSocket serverSocket;
    private BluetoothGroupManager.IServerSocketConnectionListener connectionListener;

    /**
     * True ak bol serverový soket zatvorený zámerne.
     */
    private boolean isCanceled = false;


    public ServerConnectingThread(BluetoothServerSocket socket, BluetoothGroupManager.IServerSocketConnectionListener connectionListener) {
        serverSocket = socket;
        this.connectionListener = connectionListener;
    }

    public void run() {
        BluetoothSocket socketInner = null;

        // prijíma pripojenia, kým sa soket nezatvorí
        while (true) {
            try {
                Log.d(LOG_TAG, "Waiting for socket connection");
                socketInner = serverSocket.accept();

                // null soket sa preskočí
                if (socketInner != null) {
                    // The listener takes over the socket, and the loop returns at once to accept()
                    // for the next client.
                    connectionListener.connectionAccepted(socketInner);

                }
            } catch (IOException e) {
                if (!isCanceled) {
                    Log.d(LOG_TAG, "Error occurred when accepting / waiting for client connections", e);
                }
                connectionListener.stoppedAccepting();
                break;
            }
        }
    }

    public void cancel() {
        // Set before closing, so the exception that close() causes in accept() is treated as
        // deliberate and not logged.
        isCanceled = true;
        try {
            serverSocket.close();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not close the BluetoothServerSocket", e);
        }
    }
}
