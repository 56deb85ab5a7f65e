/*
 * Runs background requests as an IntentService. For each queued intent, onHandleIntent checks
 * connectivity and passes the intent to doHandle, which handles a stored-credentials re-login
 * inline and gives every other action to the handler list in order until one accepts it. Handlers
 * report back through the send methods, which broadcast a local intent whose action equals the
 * request's action and whose EXTRA_RESULT holds a DownloadResult. Failures that arrive as
 * ExecutionException are sorted by their message text into result codes. The app-wide downloading
 * flag for the action is raised at the start of onHandleIntent and lowered on the normal and
 * no-connection paths.
 */
package com.alvidor.guitarsongbook.presentation.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.ConnectionChecker;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.fragments.AbstractListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class DownloaderService extends IntentService {
    private static final String TAG = DownloaderService.class.getName();

    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_LIST_CONTENT = "EXTRA_LIST_CONTENT";
    public static final String EXTRA_CONTENT = "EXTRA_CONTENT";

    public static final String ARGS_ACTION = "action";
    public static final String ARGS_ID = "ARGS_ID";
    public static final String ARGS_CONTENT_TYPE = "ARGS_CONTENT_TYPE";
    public static final String ARGS_PARCELABLE_CONTENT = "ARGS_PARCELABLE_CONTENT";
    /**
     * Name of the private preferences file that holds the remembered username, password and
     * remember flag read below.
     */
    public static final String PREFS_NAME = "login";
    private static final String PREF_USERNAME = "username";
    private static final String PREF_PASSWORD = "password";
    private static final String PREF_REMEMBER = "remember";
    /**
     * Built lazily on first use and kept for the life of this service instance.
     */
    private List<AbstractServiceActionHandler> handlers;

    /**
     * Builds a request for this service that carries only the action; callers must add any ids or
     * content the handler expects.
     */
    public static Intent getDownloaderServiceIntent(Context context, String action) {
        final Intent intent = new Intent(context, DownloaderService.class);
        intent.putExtra(ARGS_ACTION, action);
        return intent;
    }

    public static Intent getDownloaderServiceIntent(Context context, String action, ContentType contentType) {
        final Intent intent = new Intent(context, DownloaderService.class);
        intent.putExtra(ARGS_ACTION, action);
        intent.putExtra(ARGS_CONTENT_TYPE, contentType);
        return intent;
    }

    public DownloaderService() {
        super("songsDownloader");
    }

    protected void doHandle(Intent intent) throws InterruptedException, ExecutionException, JSONException {
        String action = intent.getStringExtra(ARGS_ACTION);

        // The re-login action is handled here before any handler sees it. The saved credentials
        // are checked against the user manager, and if they fail, the remember flag is set to 0
        // and both stored credentials are overwritten with the text "unknown", so later auth
        // failures no longer trigger a re-login.
        if (AbstractListFragment.ACTION_LOGIN_AND_RESTART.equals(action)) {
            SharedPreferences prefs;
            Context context = SongbookApp.getInstance().getApplicationContext();

            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String username = prefs.getString(PREF_USERNAME, null);
            String password = prefs.getString(PREF_PASSWORD, null);

            User user = new User(username, password);

            if(!ManagersFactory.getUserManager().verifyCredentials(user, true)) {
                prefs.edit()
                        .putInt(PREF_REMEMBER, 0)
                        .putString(PREF_PASSWORD, "unknown")
                        .putString(PREF_USERNAME, "unknown")
                        .commit();
            }

        } else if (!this.delegateToHandlers(intent)) {
            // Reached when every handler returned false for the action.
            Log.w(TAG, "Unknown action! " + action);
        }
    }

    protected boolean delegateToHandlers(Intent intent) throws InterruptedException, ExecutionException, JSONException {
        List<AbstractServiceActionHandler> serviceActionHandlers = this.getServiceActionHandlers();
        String action = intent.getStringExtra(ARGS_ACTION);

        for (AbstractServiceActionHandler actionHandler : serviceActionHandlers) {
            // The first handler that returns true wins, so the list order decides which handler
            // owns an action string that two handlers share.
            if (actionHandler.doHandle(intent, action)) {
                return true;
            }
        }

        return false;
    }

    private List<AbstractServiceActionHandler> getServiceActionHandlers() {
        if (this.handlers == null) {
            this.handlers = new ArrayList<>();
            // The order here is the order in which delegateToHandlers tries the handlers.
            // FriendshipActionHandler comes last and logs an error for any action it does not
            // know, so an unknown action is logged by it and then warned about by doHandle.
            this.handlers.add(new CommentsActionHandler(this));
            this.handlers.add(new RatingActionHandler(this));
            this.handlers.add(new SongsActionHandler(this));
            this.handlers.add(new SongbooksActionHandler(this));
            this.handlers.add(new WishesActionHandler(this));
            this.handlers.add(new FriendshipActionHandler(this));
        }
        return this.handlers;
    }

    public <T extends Parcelable> void sendOkResultWithListContent(String action, List<T> songs) {
        Intent result = createResultIntent(action, DownloadResult.OK);
        // putParcelableArrayListExtra needs an ArrayList, so the list is copied into one whatever
        // its own type.
        result.putParcelableArrayListExtra(EXTRA_LIST_CONTENT, new ArrayList<T>(songs));
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    public <T extends Parcelable> void sendOkResultWithContent(String action, T content) {
        Intent result = createResultIntent(action, DownloadResult.OK);
        result.putExtra(EXTRA_CONTENT, content);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    protected void sendOkResult(String action) {
        Intent result = createResultIntent(action, DownloadResult.OK);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getStringExtra(ARGS_ACTION);
        ContentType contentType = (ContentType) intent.getSerializableExtra(ARGS_CONTENT_TYPE);
        SharedPreferences prefs;
        prefs = SongbookApp.getInstance().getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Read before handling: the value is -1 when it was never stored, and only 1 allows the
        // automatic re-login on an auth failure.
        int rememberUser = prefs.getInt(PREF_REMEMBER, -1);

        SongbookApp.getInstance().setDownloading(action, true);
        try {
            Log.i(DownloaderService.TAG, "Service to handle " + action + " started");
            // The check is skipped when the content type is OFFLINE or ConnectionChecker marks the
            // action itself as offline, so only online work without a network gets NO_CONNECTION.
            if (!ContentType.OFFLINE.equals(contentType) && !ConnectionChecker.isOffline(action) && !ConnectionChecker.isConnectionAvailable(this)) {
                Intent notConnectionResult = createResultIntent(action, DownloadResult.NO_CONNECTION);
                LocalBroadcastManager.getInstance(this).sendBroadcast(notConnectionResult);
                // The action is over, so it no longer counts as downloading.
                SongbookApp.getInstance().setDownloading(action, false);
                return;
            }
            this.doHandle(intent);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException ex) {
            ex.printStackTrace();
            String resultMsg = ex.getMessage();
            // Errors are sorted by substrings of the exception message, checked in this order:
            // authentication failure, unresolved host, timeout, then anything else as ERROR.
            if (resultMsg.contains("No authentication challenges found") || resultMsg.contains("AuthFailureError")) {
                if(rememberUser == 1) {
                    // When the user is remembered, the request is retried after a fresh login
                    // instead of reporting TOKEN_INVALID, and no result is broadcast for this
                    // attempt.
                    loginAndRestartAction(intent);
                    return;
                }
                // Otherwise the session is ended and receivers are told the token is invalid.
                ManagersFactory.getUserManager().logoutUser();
                Intent errorResult = createResultIntent(action, DownloadResult.TOKEN_INVALID);
                LocalBroadcastManager.getInstance(this).sendBroadcast(errorResult);
            } else if (resultMsg.contains("Unable to resolve host")) {
                Intent errorResult = createResultIntent(action, DownloadResult.FAILED_CONNECT);
                LocalBroadcastManager.getInstance(this).sendBroadcast(errorResult);
            } else if (resultMsg.contains("TimeoutError")) {
                Intent errorResult = createResultIntent(action, DownloadResult.TIMEOUT_ERROR);
                LocalBroadcastManager.getInstance(this).sendBroadcast(errorResult);
            } else {
                Intent errorResult = createResultIntent(action, DownloadResult.ERROR);
                LocalBroadcastManager.getInstance(this).sendBroadcast(errorResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An answer that could not be read is reported like any other failure.
            LocalBroadcastManager.getInstance(this).sendBroadcast(createResultIntent(action, DownloadResult.ERROR));
        }
        SongbookApp.getInstance().setDownloading(action, false);
    }

    private void loginAndRestartAction(Intent intent){
        Intent loginIntent = getDownloaderServiceIntent(this, AbstractListFragment.ACTION_LOGIN_AND_RESTART);

        // IntentService handles queued intents one at a time in arrival order, so the login
        // request runs before the original intent is retried.
        this.startService(loginIntent);
        this.startService(intent);
    }

    protected static Intent createResultIntent(String action, DownloadResult result) {
        // The result intent's action is the request's action, so a receiver registered for that
        // action string gets the outcome of its own request.
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_RESULT, result);
        return intent;
    }

    public enum DownloadResult {
        OK,
        ERROR,
        FAILED_CONNECT,
        TOKEN_INVALID,
        NO_CONNECTION,
        TIMEOUT_ERROR
    }
}
