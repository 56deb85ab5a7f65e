/*
 * Callback interface that delivers a new ConnectionStatus, one of three enum values, to whatever
 * implements it.
 */
package com.alvidor.guitarsongbook.business.bluetooth.interfaces;

public interface IConnectionListener {
    enum ConnectionStatus{
        CONNECTED,
        DISCONNECTED,
        NAME_COLLISION
    }

    void onConnectionChange(ConnectionStatus status);
}
