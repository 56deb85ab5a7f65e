/*
 * Runtime exception with only a message, so throwing it needs no throws clause.
 */
package com.alvidor.guitarsongbook.exceptions;

public class NotEnoughTabsException extends RuntimeException {
    public NotEnoughTabsException(String message) {
        super(message);
    }
}
