/*
 * Exposes notification reading and read-marking by handing each call to a REST notification DAO
 * built in the constructor. There is no content-type check and no offline branch, so every call
 * reaches the network delegate. Its checked exceptions (InterruptedException, ExecutionException
 * and JSONException) propagate unchanged to the caller, and the returned list is passed through as
 * is.
 */
package com.alvidor.guitarsongbook.data.implementation;

import com.alvidor.guitarsongbook.data.entity.DNotification;
import com.alvidor.guitarsongbook.data.implementation.rest.RestNotificationDAO;
import com.alvidor.guitarsongbook.data.interfaces.INotificationDAO;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class NotificationDAO implements INotificationDAO {

    private final RestNotificationDAO restNotificationDAO;

    public NotificationDAO() {
        restNotificationDAO = new RestNotificationDAO();
    }

    @Override
    public List<DNotification> getNotifications() throws InterruptedException, ExecutionException, JSONException {
        return restNotificationDAO.getNotifications();
    }

    @Override
    public void markNotificationsAsRead() throws InterruptedException, ExecutionException, JSONException {
        restNotificationDAO.markNotificationsAsRead();
    }

    @Override
    public void markNotificationAsRead(int id) throws InterruptedException, ExecutionException, JSONException {
        restNotificationDAO.markNotificationAsRead(id);
    }
}
