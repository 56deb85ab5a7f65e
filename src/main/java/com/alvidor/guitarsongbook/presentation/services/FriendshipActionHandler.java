/*
 * Serves the friendship actions: doHandle dispatches each known action string to a private method,
 * which calls the user or friends-group manager and then broadcasts an OK result through the
 * service. The four download actions fetch online data, store it in the shared app container and
 * send OK with no payload, so receivers read the fresh lists from the container. The accept,
 * decline and group-delete actions read a parceled User or FriendsGroup from the intent and pass
 * on its id.
 */
package com.alvidor.guitarsongbook.presentation.services;

import android.content.Intent;
import android.util.Log;

import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.FriendsGroup;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.business.interfaces.IFriendsGroupManager;
import com.alvidor.guitarsongbook.business.interfaces.IUserManager;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class FriendshipActionHandler extends AbstractServiceActionHandler{
    public FriendshipActionHandler(DownloaderService service) {
        super(service);
    }

    /**
     * Both managers are taken from ManagersFactory when the handler is constructed and are reused
     * by the download actions; the accept, decline and delete methods fetch theirs from the
     * factory again.
     */
    IUserManager userManager = ManagersFactory.getUserManager();
    IFriendsGroupManager groupManager = ManagersFactory.getFriendsGroupManager();

    public static final String ACTION_DOWNLOAD_REQUESTS_SENT = "com.alvidor.guitarsongbook.DOWNLOAD_REQUESTS_SENT";
    public static final String ACTION_DOWNLOAD_REQUESTS_RECEIVED = "com.alvidor.guitarsongbook.DOWNLOAD_REQUESTS_RECEIVED";
    public static final String ACTION_DOWNLOAD_USER_FRIENDS = "com.alvidor.guitarsongbook.DOWNLOAD_USER_FRIENDS";
    public static final String ACTION_DOWNLOAD_USER_GROUPS = "com.alvidor.guitarsongbook.DOWNLOAD_USER_GROUPS";
    public static final String ACTION_SEND_REQUEST_DECLINE = "com.alvidor.guitarsongbook.SEND_REQUEST_DECLINE";
    public static final String ACTION_SEND_REQUEST_ACCEPT = "com.alvidor.guitarsongbook.SEND_REQUEST_ACCEPT";
    public static final String ACTION_DELETE_FRIEND_GROUP = "com.alvidor.guitarsongbook.ACTION_DELETE_FRIEND_GROUP";

    /**
     * This key holds a parceled FriendsGroup, not a bare id.
     */
    public static final String ARG_GROUP_ID  = "FriendshipActionHandler.ARG_GROUP_ID";
    public static final String ARG_USER = "FriendshipActionHandler.ARG_USER";

    private void actionDownloadUserFriends() {
        List<User> friends = userManager.getCurrentFriends(ContentType.USER_ONLINE);
        // The list is stored before the broadcast, so a receiver reacting to OK already finds it
        // in the container.
        songbookContainer.setUserFriends(friends);
        this.service.sendOkResult(ACTION_DOWNLOAD_USER_FRIENDS);
    }

    private void actionDownloadUserGroups() {
        List<FriendsGroup> groups = groupManager.getCurrentGroups(ContentType.USER_ONLINE);
        songbookContainer.setUserFriendsGroups(groups);
        this.service.sendOkResult(ACTION_DOWNLOAD_USER_GROUPS);
    }

    private void actionDownloadFriendRequestsReceived() {
        List<User> requests = userManager.getReceivedRequests(ContentType.USER_ONLINE);
        songbookContainer.setReceivedRequests(requests);
        this.service.sendOkResult(ACTION_DOWNLOAD_REQUESTS_RECEIVED);
    }

    private void actionDownloadFriendRequestsSent() {
        List<User> requests = userManager.getSentRequests(ContentType.USER_ONLINE);
        songbookContainer.setSentRequests(requests);
        this.service.sendOkResult(ACTION_DOWNLOAD_REQUESTS_SENT);
    }

    private void actionSendFriendShipAccept(Intent intent) {
        User user = intent.getParcelableExtra(ARG_USER);
        // Accepting sends a friendship request to the requesting user's id, and declining below
        // cancels one. The intent must carry that User under ARG_USER.
        ManagersFactory.getUserManager()
                .sendFriendshipRequest(user.getId());
        this.service.sendOkResult(ACTION_SEND_REQUEST_ACCEPT);
    }
    private void actionSendFriendShipDecline(Intent intent) {
        User user = intent.getParcelableExtra(ARG_USER);
        ManagersFactory.getUserManager()
                .cancelFriendshipRequest(user.getId());
        this.service.sendOkResult(ACTION_SEND_REQUEST_DECLINE);
    }

    private void actionDeleteFriendGroup(Intent intent) {
        FriendsGroup group = intent.getParcelableExtra(ARG_GROUP_ID);
        // OK is broadcast only when deleteGroup returns true; when it returns false, nothing is
        // sent for this action.
        if(ManagersFactory.getFriendsGroupManager()
                .deleteGroup(group.getId(),ContentType.USER_ONLINE)){
            this.service.sendOkResult(ACTION_DELETE_FRIEND_GROUP);
        }
    }

    @Override
    public boolean doHandle(Intent intent, String action) throws InterruptedException, ExecutionException, JSONException {
        // A null action makes this String switch throw NullPointerException.
        switch (action) {
            case ACTION_DOWNLOAD_USER_FRIENDS:
                actionDownloadUserFriends();
                break;
            case ACTION_DOWNLOAD_REQUESTS_SENT:
                actionDownloadFriendRequestsSent();
                break;
            case ACTION_DOWNLOAD_REQUESTS_RECEIVED:
                actionDownloadFriendRequestsReceived();
                break;
            case ACTION_SEND_REQUEST_DECLINE:
                actionSendFriendShipDecline(intent);
                break;
            case ACTION_SEND_REQUEST_ACCEPT:
                actionSendFriendShipAccept(intent);
                break;
            case ACTION_DOWNLOAD_USER_GROUPS:
                actionDownloadUserGroups();
                break;
            case ACTION_DELETE_FRIEND_GROUP:
                actionDeleteFriendGroup(intent);
                break;
            default:
                // Unknown actions are logged here as errors, and returning false still lets the
                // caller treat the action as unhandled.
                Log.e("Action","Invalid action: (" + action + ") !");
                return false;
        }
        return true;
    }
}
