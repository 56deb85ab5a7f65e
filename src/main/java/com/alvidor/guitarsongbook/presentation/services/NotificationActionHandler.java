/*
 * Runs notification requests for a DownloaderService: doHandle picks a branch by the action
 * string, calls the notification manager obtained from ManagersFactory, and reports back through
 * the service, either with a bare OK or with an OK carrying the notification list. It returns
 * false for any action it does not know, so the caller can tell that the request went unhandled.
 */
package com.alvidor.guitarsongbook.presentation.services;

import android.content.Intent;

import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Notification;
import com.alvidor.guitarsongbook.business.interfaces.INotificationManager;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class NotificationActionHandler extends AbstractServiceActionHandler {
    public static final String GET_ALL_NOTIFICATIONS = "NotificationActionHandler.GET_ALL_NOTIFICATIONS";
    public static final String MARK_ALL_NOTIFICATIONS_READ = "NotificationActionHandler.MARK_ALL_NOTIFICATIONS_READ";
    public static final String MARK_SINGLE_NOTIFICATION_READ = "NotificationActionHandler.MARK_SINGLE_NOTIFICATION_READ";
    public static final String GET_UNREAD_NOTIFICATIONS = "NotificationActionHandler.GET_UNREAD_NOTIFICATIONS";

    public static final String ARG_NOTIFICATION = "NotificationActionHandler.ARG_NOTIFICATION";

    public NotificationActionHandler(DownloaderService service) {
        super(service);
    }

    @Override
    public boolean doHandle(Intent intent, String action) throws InterruptedException, ExecutionException, JSONException {
        // The manager is fetched on every call rather than kept in a field, so each request uses
        // whatever ManagersFactory returns at that moment.
        INotificationManager notificationManager = ManagersFactory.getNotificationManager();
        switch (action) {
            case MARK_ALL_NOTIFICATIONS_READ: {
                notificationManager.markNotificationsAsRead();
                service.sendOkResult(action);
                break;
            }
            case MARK_SINGLE_NOTIFICATION_READ: {
                // The intent must carry the Notification under ARG_NOTIFICATION; only its id is
                // passed on to the manager.
                Notification notification = intent.getParcelableExtra(ARG_NOTIFICATION);
                notificationManager.markNotificationAsRead(notification.getId());
                service.sendOkResult(action);
                break;
            }
            case GET_ALL_NOTIFICATIONS: {
                List<Notification> notifications = notificationManager.getNotifications();
                service.sendOkResultWithListContent(action, notifications);
                break;
            }

            case GET_UNREAD_NOTIFICATIONS: {
                List<Notification> notifications = notificationManager.getUnreadNotifications();
                service.sendOkResultWithListContent(action, notifications);
                break;
            }

            // An unmatched action sends nothing to the service.
            default:
                return false;
        }
        return true;
    }
}
