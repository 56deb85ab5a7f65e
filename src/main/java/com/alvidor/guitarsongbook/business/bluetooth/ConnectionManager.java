/*
 * Runs one connected Bluetooth socket: run() reads length-prefixed messages in a loop and hands
 * each to the listener, while write() sends messages from the caller's thread. Each frame is a
 * 4-byte big-endian length followed by that many bytes; for example "abc" goes out as 0,0,0,3
 * followed by the three bytes. Both directions pass through Java object streams, so the peer must
 * wrap its socket the same way. The listener gets connectionOpened once and connectionClosed
 * exactly once, on any read failure including a deliberate closeConnection().
 */
package com.alvidor.guitarsongbook.business.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.alvidor.guitarsongbook.business.implementation.BluetoothGroupManager;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

/**
 * Správa komunikáciu s jedným pripojeným zariadením skupiny.
 * Posiela správy na outputStream a prijíma správy prichádzajúce od neho.
 */
public class ConnectionManager extends Thread {

    private final static String LOG_TAG = ConnectionManager.class.getSimpleName();

    private BluetoothSocket socket;
    private ObjectOutputStream outputStream;
    private ObjectInputStream inputStream;
    private BluetoothGroupManager.ISocketConnectionListener connectionListener;

    /**
     * Ak je true, soket bol zatvorený zámerne.
     */
    private boolean isCanceled = false;


    public ConnectionManager(BluetoothSocket socket, BluetoothGroupManager.ISocketConnectionListener connectionListener) {
        this.socket = socket;
        this.connectionListener = connectionListener;

        // vytvor streamy
        try {
            outputStream = new ObjectOutputStream(this.socket.getOutputStream());
            // Flushing sends the object stream header at once, because the peer's
            // ObjectInputStream constructor blocks until it reads that header. Creating and
            // flushing the output stream before opening the input stream keeps both ends from
            // waiting on each other.
            outputStream.flush();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error occurred when creating output stream", e);
        }
        try {
            inputStream = new ObjectInputStream(this.socket.getInputStream());
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error occurred when creating input stream", e);
        }
    }


    public void run() {

        // bez vstupného streamu sa nedá čítať, spojenie sa hlási ako zatvorené
        if (inputStream == null) {
            // A connection whose input stream could not be created is reported closed without ever
            // being reported opened.
            connectionListener.connectionClosed(this);
            return;
        }

        connectionListener.connectionOpened(this);

        byte[] buffer = new byte[2048];
        int bytesRead;

        // číta správy, kým sa soket nezatvorí
        while (true) {

            try {
                // vytvorí byteArray pre správu
                ByteArrayOutputStream messageBuffer = new ByteArrayOutputStream();

                // prvé 4 bajty obsahujú dĺžku správy
                byte[] sizeBytes = new byte[4];
                inputStream.readFully(sizeBytes, 0, 4);
                // ByteBuffer reads big-endian by default, which matches write(). A size of 0 skips
                // the loop and delivers an empty message.
                int messageSize = ByteBuffer.wrap(sizeBytes).getInt();
                int totalRead = 0;
                while (messageSize > totalRead) {
                    // nečíta za koniec správy, aby nezasiahol do ďalšej
                    bytesRead = inputStream.read(buffer, 0, Math.min(buffer.length, messageSize - totalRead));
                    // koniec streamu uprostred správy znamená zatvorené spojenie
                    if (bytesRead < 0) throw new EOFException();
                    totalRead += bytesRead;
                    messageBuffer.write(buffer, 0, bytesRead);
                }

                Log.d(LOG_TAG, "received data: \n" + new String(messageBuffer.toByteArray(), 0, messageSize));
                // toByteArray() returns a fresh array, so the listener may keep it.
                connectionListener.dataReceived(this, messageBuffer.toByteArray(), messageSize);
            } catch (IOException e) {
                // closeConnection() sets isCanceled, so the exception from closing is not logged,
                // but the listener is still told the connection closed.
                if (!isCanceled) {
                    Log.d(LOG_TAG, "Error occurred when reading data from input stream", e);
                }
                connectionListener.connectionClosed(this);
                break;
            }

        }
    }


    /**
     * Pošle reťazec cez soket, pred ním jeho dĺžku v bajtoch.
     *
     * @param message správa na odoslanie
     */
    public void write(String message) {
        // The prefix counts bytes in the platform default charset, not characters, so it matches
        // the number of bytes the reader must collect.
        int size = message.getBytes().length;


        try {
            Log.d(LOG_TAG, "Sending message: " + message);
            outputStream.write(ByteBuffer.allocate(4).putInt(size).array());
            outputStream.write(message.getBytes());
            outputStream.flush();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error occurred when sending data", e);
        }
    }

    /**
     * Vráti vzdialené zariadenie.
     *
     * @return zariadenie na druhej strane soketu
     */
    public BluetoothDevice getRemoteDevice() {
        return socket.getRemoteDevice();
    }

    /**
     * Zatvorí soket.
     */
    public void closeConnection() {
        isCanceled = true;
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not close the socket", e);
        }
    }
}
