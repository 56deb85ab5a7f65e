/*
 * Names the three content sources that DAO methods take as src.
 */
package com.alvidor.guitarsongbook.enums;

public enum ContentType {
    USER_ONLINE,
    PUBLIC_ONLINE,
    OFFLINE
}
