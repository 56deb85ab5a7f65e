/*
 * Declares reading notifications, as one list or split into unread and read, and marking one
 * notification by id or all of them as read. Every method throws InterruptedException,
 * ExecutionException and JSONException.
 */
package com.alvidor.guitarsongbook.business.interfaces;

import com.alvidor.guitarsongbook.business.businessObjects.Notification;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface INotificationManager {
    List<Notification> getNotifications() throws InterruptedException, ExecutionException, JSONException;
    List<Notification> getUnreadNotifications() throws InterruptedException, ExecutionException, JSONException;
    List<Notification> getReadNotifications() throws InterruptedException, ExecutionException, JSONException;
    void markNotificationAsRead(int notificationId) throws InterruptedException, ExecutionException, JSONException;
    void markNotificationsAsRead() throws InterruptedException, ExecutionException, JSONException;
}
