package com.alvidor.guitarsongbook.data.implementation.rest;

import com.android.volley.Request;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.data.entity.DNotification;
import com.alvidor.guitarsongbook.data.implementation.parser.NotificationParser;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote (REST) operations on notifications
 */

public class RestNotificationDAO {

    private final NotificationParser parser = new NotificationParser();
    private static final String JSON_READ = "read";

    /**
     * Get user's notifications
     * @return {@link List<DNotification>}
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws JSONException
     */
    public List<DNotification> getNotifications() throws InterruptedException, ExecutionException, JSONException {
        String server = PreferenceHelper.getServer() + "/notifications";
        // Notifications are always requested with the flag set to true.
        JSONArray jsonArray = RestRequestUtils.executeJsonArrayRestRequest(server, true);
        return parser.parseNotificationsFromJson(jsonArray);
    }

    /**
     * Mark user's notifications as read
     * @throws JSONException
     * @throws ExecutionException
     * @throws InterruptedException
     */
    public void markNotificationsAsRead() throws JSONException, ExecutionException, InterruptedException {
        // The PUT to the collection marks all notifications read. markNotificationAsRead sends the
        // same body to /notifications/{id} for one.
        String server = PreferenceHelper.getServer() + "/notifications";

        JSONObject node = new JSONObject();
        node.put(JSON_READ, true);
        RestRequestUtils.executeJsonRestRequest(Request.Method.PUT, server, node, true);
    }

    /**
     * Mark user's notification as read
     * @param id notification ID
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws JSONException
     */
    public void markNotificationAsRead(int id) throws InterruptedException, ExecutionException, JSONException {
        String server = PreferenceHelper.getServer() + "/notifications/" + id;

        JSONObject node = new JSONObject();
        node.put(JSON_READ, true);
        RestRequestUtils.executeJsonRestRequest(Request.Method.PUT, server, node, true);
    }
}
