/*
 * Unchecked message-only exception; SortByFieldType.getName throws it for an unmatched constant.
 */
package com.alvidor.guitarsongbook.exceptions;

public class UnknownFieldTypeException extends RuntimeException {
    public UnknownFieldTypeException(String message) {
        super(message);
    }
}
