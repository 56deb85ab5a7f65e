package com.alvidor.guitarsongbook.business.interfaces;

import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface ICopyingManager {
    /**
     * Here isSong is a primitive boolean, while the comment and rating managers use a boxed
     * Boolean.
     */
    void copy(int id, boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException;
}
