/*
 * Hands out one shared data access object for each data interface. Each getter creates its
 * concrete implementation on first request and stores it in a static field, so later calls return
 * that same object. Callers work only with the interface types. The getters are independent of
 * each other, so they can be called in any order.
 */
package com.alvidor.guitarsongbook.data;

import com.alvidor.guitarsongbook.data.implementation.CommentDAO;
import com.alvidor.guitarsongbook.data.implementation.CopyingDAO;
import com.alvidor.guitarsongbook.data.implementation.FriendsGroupDAO;
import com.alvidor.guitarsongbook.data.implementation.NotificationDAO;
import com.alvidor.guitarsongbook.data.implementation.RatingDAO;
import com.alvidor.guitarsongbook.data.implementation.SongDAO;
import com.alvidor.guitarsongbook.data.implementation.SongbookDAO;
import com.alvidor.guitarsongbook.data.implementation.TakingDAO;
import com.alvidor.guitarsongbook.data.implementation.UserDAO;
import com.alvidor.guitarsongbook.data.implementation.WishlistDAO;
import com.alvidor.guitarsongbook.data.interfaces.ICommentDAO;
import com.alvidor.guitarsongbook.data.interfaces.ICopyingDAO;
import com.alvidor.guitarsongbook.data.interfaces.IFriendsGroupDAO;
import com.alvidor.guitarsongbook.data.interfaces.INotificationDAO;
import com.alvidor.guitarsongbook.data.interfaces.IRatingDAO;
import com.alvidor.guitarsongbook.data.interfaces.ISongDAO;
import com.alvidor.guitarsongbook.data.interfaces.ISongbookDAO;
import com.alvidor.guitarsongbook.data.interfaces.ITakingDAO;
import com.alvidor.guitarsongbook.data.interfaces.IUserDAO;
import com.alvidor.guitarsongbook.data.interfaces.IWishlistDAO;

/**
 * Factory for creating DAO layer objects.
 */
public class DAOFactory {

    /**
     * Each field is null until its own getter first runs, and only that getter assigns it. The
     * cached object lives as long as this class stays loaded.
     */
    private static ISongDAO songDAO;
    private static IUserDAO userDAO;
    private static ISongbookDAO songbookDAO;
    private static IWishlistDAO wishlistDAO;
    private static INotificationDAO notificationDAO;
    private static ICommentDAO commentDAO;
    private static IRatingDAO ratingDAO;
    private static ITakingDAO takingDAO;
    private static ICopyingDAO copyingDAO;
    private static IFriendsGroupDAO groupDAO;

    /**
     * The private constructor stops anyone creating an instance, so everything is reached through
     * the static getters.
     */
    private DAOFactory() {

    }

    /**
     * For example, the first call finds songDAO null and builds a SongDAO. A second call skips the
     * branch and returns that same object, so every caller shares one instance.
     */
    public static ISongDAO getSongDAO() {
        if (songDAO == null) {
            songDAO = new SongDAO();
        }
        return songDAO;
    }

    /**
     * The remaining getters follow the same lazy pattern, each creating its implementation once
     * and returning the cached one afterwards.
     */
    public static IUserDAO getUserDAO() {
        if (userDAO == null) {
            userDAO = new UserDAO();
        }
        return userDAO;
    }

    public static ISongbookDAO getSongbookDAO() {
        if (songbookDAO == null) {
            songbookDAO = new SongbookDAO();
        }
        return songbookDAO;
    }

    public static IWishlistDAO getWishlistDAO() {
        if (wishlistDAO == null) {
            wishlistDAO = new WishlistDAO();
        }
        return wishlistDAO;
    }

    public static INotificationDAO getNotificationDAO() {
        if (notificationDAO == null) {
            notificationDAO = new NotificationDAO();
        }
        return notificationDAO;
    }

    public static ICommentDAO getCommentDAO() {
        if (commentDAO == null) {
            commentDAO = new CommentDAO();
        }
        return commentDAO;
    }

    public static IRatingDAO getRatingDAO() {
        if (ratingDAO == null) {
            ratingDAO = new RatingDAO();
        }
        return ratingDAO;
    }

    public static ITakingDAO getTakingDAO() {
        if (takingDAO == null) {
            takingDAO = new TakingDAO();
        }
        return takingDAO;
    }

    public static ICopyingDAO getCopyingDAO() {
        if (copyingDAO == null) {
            copyingDAO = new CopyingDAO();
        }
        return copyingDAO;
    }

    /**
     * The cached object is kept in groupDAO, and this getter is the only code that reads or sets
     * that field.
     */
    public static IFriendsGroupDAO getFriendsGroupDAO() {
        if (groupDAO == null) {
            groupDAO = new FriendsGroupDAO();
        }
        return groupDAO;
    }
}
