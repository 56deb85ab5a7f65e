/*
 * Service that answers notification actions: its constructor binds one NotificationActionHandler
 * to itself, delegateToHandlers passes each intent's action to that handler, and the static helper
 * builds an intent that targets this service with the action stored under ARGS_ACTION.
 */
package com.alvidor.guitarsongbook.presentation.services;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class NotificationsService extends DownloaderService {
    private NotificationActionHandler handler;

    public NotificationsService() {
        handler = new NotificationActionHandler(this);
    }

    @Override
    protected boolean delegateToHandlers(Intent intent) throws InterruptedException, ExecutionException, JSONException {
        String action = intent.getStringExtra(ARGS_ACTION);
        // Returns the handler's result, which is false for an action it does not know.
        return handler.doHandle(intent, action);
    }

    public static Intent getNotificationsDownloaderServiceIntent(Context context, String action) {
        Intent intent = new Intent(context, NotificationsService.class);
        intent.putExtra(ARGS_ACTION, action);
        return intent;
    }

}
