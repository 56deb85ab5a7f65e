/*
 * Single-method interface that applies one action to a Message, so a lambda or method reference
 * can implement it.
 */
package com.alvidor.guitarsongbook.business.bluetooth.interfaces;

import com.alvidor.guitarsongbook.business.businessObjects.Message;

public interface IMessageTypeAction {
    void action(Message message);
}
