/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.alvidor.guitarsongbook.exceptions;

public class FragmentException extends RuntimeException {
    public FragmentException(String message) {
        super(message);
    }
}
