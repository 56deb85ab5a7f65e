/*
 * Hands out one shared instance per manager type, creating each on the first call to its getter
 * and returning that same object afterwards. The instances live in static fields, so any state a
 * manager holds is shared by every caller for the life of the process. Most getters return an
 * interface, so callers depend only on that interface; getMessageManager returns the concrete
 * MessageManager. The getters take no lock.
 */
package com.alvidor.guitarsongbook.business;

import com.alvidor.guitarsongbook.business.bluetooth.MessageManager;
import com.alvidor.guitarsongbook.business.implementation.BluetoothGroupManager;
import com.alvidor.guitarsongbook.business.implementation.CommentManager;
import com.alvidor.guitarsongbook.business.implementation.CopyingManager;
import com.alvidor.guitarsongbook.business.implementation.FriendsGroupManager;
import com.alvidor.guitarsongbook.business.implementation.NotificationManager;
import com.alvidor.guitarsongbook.business.implementation.RatingManager;
import com.alvidor.guitarsongbook.business.implementation.SongManager;
import com.alvidor.guitarsongbook.business.implementation.SongbookManager;
import com.alvidor.guitarsongbook.business.implementation.TakingManager;
import com.alvidor.guitarsongbook.business.implementation.UserManager;
import com.alvidor.guitarsongbook.business.implementation.WishListManager;
import com.alvidor.guitarsongbook.business.interfaces.ICommentManager;
import com.alvidor.guitarsongbook.business.interfaces.ICopyingManager;
import com.alvidor.guitarsongbook.business.interfaces.IFriendsGroupManager;
import com.alvidor.guitarsongbook.business.interfaces.IGroupManager;
import com.alvidor.guitarsongbook.business.interfaces.INotificationManager;
import com.alvidor.guitarsongbook.business.interfaces.IRatingManager;
import com.alvidor.guitarsongbook.business.interfaces.ISongManager;
import com.alvidor.guitarsongbook.business.interfaces.ISongbookManager;
import com.alvidor.guitarsongbook.business.interfaces.ITakingManager;
import com.alvidor.guitarsongbook.business.interfaces.IUserManager;
import com.alvidor.guitarsongbook.business.interfaces.IWishListManager;

/**
 * Class for managing factory of singleton instances.
 */
public class ManagersFactory {

    /**
     * Each field stays null until its getter first runs. The private constructor means no instance
     * of this class is ever made, so these static fields are the only holders.
     */
    private static ISongbookManager songbookManager;
    private static ISongManager songManager;
    private static IUserManager userManager;
    private static IWishListManager wishListManager;
    private static INotificationManager notificationManager;
    private static IRatingManager ratingManager;
    private static ICommentManager commentManager;
    private static ITakingManager takingManager;
    private static ICopyingManager copyingManager;
    /**
     * Typed as IGroupManager; getBluetoothGroupManager fills it with a BluetoothGroupManager.
     */
    private static IGroupManager bluetoothSessionManager;
    private static IFriendsGroupManager friendsGroupManager;
    private static MessageManager messageManager;

    private ManagersFactory() {
    }

    /**
     * On the first call songbookManager is null, so a SongbookManager is made and stored. A second
     * call skips the branch and returns that same object, so both callers share it.
     */
    public static ISongbookManager getSongbookManager() {
        if (songbookManager == null) {
            songbookManager = new SongbookManager();
        }

        return songbookManager;
    }

    public static ISongManager getSongManager() {
        if (songManager == null) {
            songManager = new SongManager();
        }

        return songManager;
    }

    public static IUserManager getUserManager() {
        if (userManager == null) {
            userManager = new UserManager();
        }

        return userManager;
    }

    public static IWishListManager getWishListManager() {
        if (wishListManager == null) {
            wishListManager = new WishListManager();
        }

        return wishListManager;
    }

    public static INotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = new NotificationManager();
        }

        return notificationManager;
    }

    public static ICommentManager getCommentManager() {
        if (commentManager == null) {
            commentManager = new CommentManager();
        }

        return commentManager;
    }

    public static IRatingManager getRatingManager() {
        if (ratingManager == null) {
            ratingManager = new RatingManager();
        }

        return ratingManager;
    }

    public static ITakingManager getTakingManager() {
        if (takingManager == null) {
            takingManager = new TakingManager();
        }

        return takingManager;
    }

    public static ICopyingManager getCopyingManager() {
        if (copyingManager == null) {
            copyingManager = new CopyingManager();
        }

        return copyingManager;
    }

    public static IGroupManager getBluetoothGroupManager() {
        if (bluetoothSessionManager == null) {
            bluetoothSessionManager = new BluetoothGroupManager();
        }

        return bluetoothSessionManager;
    }

    /**
     * Unlike the interface-typed getters, this returns the concrete class, so callers can use
     * every public method of MessageManager.
     */
    public static MessageManager getMessageManager() {
        if (messageManager == null) {
            messageManager = new MessageManager();
        }

        return messageManager;
    }

    /**
     * Follows the same create-once pattern. Nothing in this class sets these private fields back
     * to null, so a manager is never rebuilt.
     */
    public static IFriendsGroupManager getFriendsGroupManager() {
        if(friendsGroupManager == null){
            friendsGroupManager = new FriendsGroupManager();
        }
        return friendsGroupManager;
    }
}
