/*
 * Defines the single option offered for a friend, which removes them, with a title from a string
 * resource and a menu item id. `performAction` switches on the constant. The removal builds an
 * Intent for the friendship requests service, attaches the User and starts that service, so the
 * work runs outside the caller. `isRemoveOption` is true, so `ObjectOptionHandler` shows a
 * confirmation dialog before `performAction` runs.
 */
package com.alvidor.guitarsongbook.presentation.objectOptions;

import android.content.Context;
import android.content.Intent;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.services.FriendshipActionHandler;
import com.alvidor.guitarsongbook.presentation.services.FriendshipRequestsService;

import java.util.ArrayList;
import java.util.List;

public enum FriendOption implements ObjectOption<User> {
    DELETE(R.string.remove, R.id.action_delete);

    private final int stringId;
    private final int menuActionId;

    /**
     * Builds a new list holding only DELETE on each call, so a caller can change its copy without
     * affecting other callers.
     */
    public static List<FriendOption> getAvailableOptions() {
        final List<FriendOption> options = new ArrayList<>();
        options.add(DELETE);
        return options;
    }

    FriendOption(int stringId, int menuActionId) {
        this.stringId = stringId;
        this.menuActionId = menuActionId;
    }

    @Override
    public int getMenuId() {
        return menuActionId;
    }

    @Override
    public String getTitleString(Context context) {
        return context.getString(stringId);
    }

    @Override
    public void performAction(Context context, User user, ContentType contentType) {
        switch (this) {
            case DELETE:
                removeFriend(context, user, contentType);
            default:
                break;
        }
    }

    @Override
    public boolean isRemoveOption() {
        return DELETE.equals(this);
    }

    private void removeFriend(Context context, User user, ContentType contentType) {
        // Removing a friend is sent as a declined friendship request
        final Intent removeFriend = FriendshipRequestsService
                .getFriendshipRequestsDownloaderServiceIntent(context, FriendshipActionHandler.ACTION_SEND_REQUEST_DECLINE);
        // The User object itself, not its id, goes under ARG_USER, and the contentType argument is
        // not forwarded to the service.
        removeFriend.putExtra(FriendshipActionHandler.ARG_USER, user);
        context.startService(removeFriend);
    }
}
