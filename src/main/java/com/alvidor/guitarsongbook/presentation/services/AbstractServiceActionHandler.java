/*
 * Base for the action handlers that DownloaderService tries in turn: each subclass answers
 * doHandle for the action strings it knows and returns false for the rest, and it broadcasts
 * results through the service. The helpers read the service's standard extras from the incoming
 * intent.
 */
package com.alvidor.guitarsongbook.presentation.services;

import android.content.Intent;
import android.os.Parcelable;

import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.containers.SongbookAppContainer;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public abstract class AbstractServiceActionHandler {

    protected final SongbookAppContainer songbookContainer;
    protected final DownloaderService service;

    protected AbstractServiceActionHandler(DownloaderService service) {
        this.service = service;
        // The shared app container is fetched once here, so the handler keeps the reference that
        // existed when it was constructed.
        this.songbookContainer = SongbookApp.getInstance().getSongbookContainer();
    }

    public abstract boolean doHandle(final Intent intent, String action)
            throws InterruptedException, ExecutionException, JSONException;

    protected ContentType getContentTypeFromIntent(final Intent intent) {
        return ((ContentType)intent.getSerializableExtra(
                DownloaderService.ARGS_CONTENT_TYPE));
    }

    protected int getIdFromIntent(final Intent intent) {
        // Returns -1 when the intent carries no ARGS_ID extra.
        return intent.getIntExtra(DownloaderService.ARGS_ID, -1);
    }

    protected <T extends Parcelable> T getParcelableContent(Intent intent) {
        return intent.getParcelableExtra(DownloaderService.ARGS_PARCELABLE_CONTENT);
    }
}
