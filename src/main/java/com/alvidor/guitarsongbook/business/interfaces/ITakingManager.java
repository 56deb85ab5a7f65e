/*
 * Declares take, throwOldVersion and cancelTaking on one content item, chosen by int id, a
 * primitive isSong flag and a ContentType. All three throw InterruptedException,
 * ExecutionException and JSONException.
 */
package com.alvidor.guitarsongbook.business.interfaces;

import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface ITakingManager {
    void take(int id, boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException;
    void throwOldVersion(int id, boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException;
    void cancelTaking(int id, boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException;
}
