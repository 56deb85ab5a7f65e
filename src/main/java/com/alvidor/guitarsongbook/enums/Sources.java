package com.alvidor.guitarsongbook.enums;

/**
 * This enum is used to identify content that came from REST (both public and of users)
 * or from the Local DB.
 */
@Deprecated
public enum Sources {
    /**
     * Deprecated in favour of ContentType, yet tag methods still require it.
     */
    REST, LOCAL_DB
}
