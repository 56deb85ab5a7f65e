/*
 * A DownloaderService variant that routes requests to a single FriendshipActionHandler, bypassing
 * the shared handler list; it still inherits the connectivity check, the re-login and the error
 * broadcasts.
 */
package com.alvidor.guitarsongbook.presentation.services;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class FriendshipRequestsService extends DownloaderService {
    private FriendshipActionHandler handler = new FriendshipActionHandler(this);

    public static Intent getFriendshipRequestsDownloaderServiceIntent(Context context, String action) {
        // Targets this subclass, so such requests never reach the general handler list.
        final Intent intent = new Intent(context, FriendshipRequestsService.class);
        intent.putExtra(DownloaderService.ARGS_ACTION, action);
        return intent;
    }

    @Override
    protected boolean delegateToHandlers(Intent intent) throws InterruptedException, ExecutionException, JSONException {
        String action = intent.getStringExtra(DownloaderService.ARGS_ACTION);

        return this.handler.doHandle(intent, action);
    }
}
