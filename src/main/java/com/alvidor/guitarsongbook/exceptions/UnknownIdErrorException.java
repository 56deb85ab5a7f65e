/*
 * Unchecked exception holding only a message, passed to RuntimeException.
 */
package com.alvidor.guitarsongbook.exceptions;

public class UnknownIdErrorException extends RuntimeException {
    public UnknownIdErrorException(String message) {
        super(message);
    }
}
