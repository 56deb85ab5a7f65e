/*
 * Turns the notification DAO's DNotification entities into Notification objects with
 * Notification.convert, keeping their order. The unread and read views are built on
 * getNotifications, so each of them fetches the full list from the DAO again and filters it by
 * isRead. Marking as read, whether all at once or by id, goes straight to the DAO.
 */
package com.alvidor.guitarsongbook.business.implementation;

import com.alvidor.guitarsongbook.business.businessObjects.Notification;
import com.alvidor.guitarsongbook.business.interfaces.INotificationManager;
import com.alvidor.guitarsongbook.data.DAOFactory;
import com.alvidor.guitarsongbook.data.entity.DNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * Implementation of {@link INotificationManager}.
 */
public class NotificationManager implements INotificationManager {
    @Override
    public List<Notification> getNotifications() throws InterruptedException, ExecutionException, JSONException {
        List<DNotification> dNotifications = DAOFactory.getNotificationDAO().getNotifications();
        List<Notification> notifications = new ArrayList<>(dNotifications.size());
        for (DNotification dNotification : dNotifications) {
            notifications.add(Notification.convert(dNotification));
        }
        return notifications;
    }

    @Override
    public void markNotificationsAsRead() throws InterruptedException, ExecutionException, JSONException {
        DAOFactory.getNotificationDAO().markNotificationsAsRead();
    }

    @Override
    public void markNotificationAsRead(int notificationId) throws InterruptedException, ExecutionException, JSONException {
        DAOFactory.getNotificationDAO().markNotificationAsRead(notificationId);
    }

    @Override
    public List<Notification> getUnreadNotifications() throws InterruptedException, ExecutionException, JSONException {
        // This is a fresh DAO fetch on every call, so the read and unread lists come from separate
        // fetches. If the data changes in between, together they may not match one
        // getNotifications result.
        List<Notification> notifications = getNotifications();
        List<Notification> result = new ArrayList<>();
        for (Notification n : notifications) {
            if (!n.isRead()) {
                result.add(n);
            }
        }
        return result;
    }

    @Override
    public List<Notification> getReadNotifications() throws InterruptedException, ExecutionException, JSONException {
        List<Notification> notifications = getNotifications();
        List<Notification> result = new ArrayList<>();
        for (Notification n : notifications) {
            // This is the exact complement of the unread filter, so from a single fetch each
            // notification lands in exactly one of the two lists.
            if (n.isRead()) {
                result.add(n);
            }
        }
        return result;
    }
}
