package com.alvidor.guitarsongbook.data.interfaces;

import com.alvidor.guitarsongbook.data.entity.DNotification;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * Notifications are addressed by id alone, with no ContentType, unlike the content DAOs.
 * markNotificationsAsRead takes no arguments and applies to every notification. All methods
 * declare the three checked exceptions.
 */
public interface INotificationDAO {

    /**
     * Returns list of all notifications
     *
     * @return List of all notifications
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    List<DNotification> getNotifications() throws InterruptedException, ExecutionException, JSONException;

    /**
     * Marks the specified notification as read
     *
     * @param id Id of the notification to mark as read
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    void markNotificationAsRead(int id) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Marks all notifications as read
     *
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    void markNotificationsAsRead() throws InterruptedException, ExecutionException, JSONException;
}
