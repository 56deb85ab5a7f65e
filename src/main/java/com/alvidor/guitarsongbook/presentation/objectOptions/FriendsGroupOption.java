/*
 * Defines the delete option for a friends group, with its title string resource and menu item id.
 * When performed, it builds a downloader-service Intent for the delete-friend-group action tagged
 * with the content type, attaches the FriendsGroup and starts the service. Because it is a remove
 * option, `ObjectOptionHandler` asks the user to confirm before `performAction` is reached.
 */
package com.alvidor.guitarsongbook.presentation.objectOptions;

import android.content.Context;
import android.content.Intent;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.FriendsGroup;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.FriendshipActionHandler;

import java.util.ArrayList;
import java.util.List;

public enum FriendsGroupOption implements ObjectOption<FriendsGroup> {
    DELETE(R.string.delete, R.id.action_delete);

    private final int stringId;
    private final int menuActionId;

    /**
     * Returns a new list holding only DELETE on each call.
     */
    public static List<FriendsGroupOption> getAvailableOptions() {
        final List<FriendsGroupOption> options = new ArrayList<>();
        options.add(DELETE);
        return options;
    }

    FriendsGroupOption(int stringId, int menuActionId) {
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
    public void performAction(Context context, FriendsGroup object, ContentType contentType) {
        switch (this) {
            case DELETE:
                removeGroup(context, object, contentType);
            default:
                break;
        }
    }

    @Override
    public boolean isRemoveOption() {
        return DELETE.equals(this);
    }

    private void removeGroup(Context context, FriendsGroup object, ContentType contentType) {
        // Unlike the friend option, this goes through the generic downloader service and passes
        // the content type along with the action.
        final Intent deleteFriendsGroup = DownloaderService.
                getDownloaderServiceIntent(context, FriendshipActionHandler.ACTION_DELETE_FRIEND_GROUP, contentType);
        // The whole FriendsGroup object is stored under ARG_GROUP_ID, not just its id.
        deleteFriendsGroup.putExtra(FriendshipActionHandler.ARG_GROUP_ID, object);
        context.startService(deleteFriendsGroup);
    }
}
