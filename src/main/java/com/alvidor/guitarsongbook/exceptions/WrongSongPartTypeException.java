/*
 * Message-only RuntimeException subclass; it keeps no cause or extra fields.
 */
package com.alvidor.guitarsongbook.exceptions;

public class WrongSongPartTypeException extends RuntimeException {
    public WrongSongPartTypeException(String message) {
        super(message);
    }
}
