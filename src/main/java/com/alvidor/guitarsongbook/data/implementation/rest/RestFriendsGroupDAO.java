package com.alvidor.guitarsongbook.data.implementation.rest;

import android.util.Log;

import com.android.volley.Request;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.data.entity.DFriendsGroup;
import com.alvidor.guitarsongbook.data.entity.DUser;
import com.alvidor.guitarsongbook.data.implementation.parser.FriendsGroupParser;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote (REST) operations on friend groups
 */
public class RestFriendsGroupDAO {

    private final FriendsGroupParser friendsGroupParser = new FriendsGroupParser();
    private static final String URL_FRIENDGROUPS = "/friendgroups";
    private static final String JSON_NAME = "name";
    private static final String JSON_NOTE = "note";
    private static final String JSON_MEMBERS = "members";

    /**
     * Failures are logged and turned into an empty list, so callers never receive null here.
     */
    public List<DFriendsGroup> getCurrentGroups(ContentType contentType) {
        // 1. Create the URL from preferences.
        String URL = PreferenceHelper.getServer() + URL_FRIENDGROUPS;

        // 2. Execute REST GET call and receive the server's response.
        JSONArray response = null;
        try {
            // The request helper's flag is true only for USER_ONLINE content.
            response = RestRequestUtils.executeJsonArrayRestRequest(URL, contentType == ContentType.USER_ONLINE);
        } catch (ExecutionException | InterruptedException ex) {
            Log.e("REST_GET", ex.toString());
            ex.printStackTrace();
        }
        if (response == null) {
            Log.e("REST_GET_GROUP", "REST GET response is a null pointer");
            return new ArrayList<>();
        }

        // 3. Parse server's response into a list of DGroups and return.
        return friendsGroupParser.parseGroupsFromJson(response);
    }

    /**
     * Unlike getCurrentGroups, a failed request returns null, so callers must check for it.
     */
    public DFriendsGroup getGroupDetail(int groupId, ContentType contentType) {
        // 1. Create the URL from preferences.
        String URL = PreferenceHelper.getServer() + URL_FRIENDGROUPS + "/" + groupId;

        // 2. Execute REST GET call and receive the server's response.
        JSONObject response = null;
        try {
            response = RestRequestUtils.executeJsonRestRequest(Request.Method.GET, URL, null, contentType == ContentType.USER_ONLINE);
        } catch (ExecutionException | InterruptedException ex) {
            Log.e("REST_GET", ex.toString());
            ex.printStackTrace();
        }
        if (response == null) {
            Log.e("REST_GET_GROUP", "REST GET response is a null pointer");
            return null;
        }

        // 3. Parse server's response into a group detail and return.
        return friendsGroupParser.parseGroupDetailFromJson(response);
    }

    /**
     * true means only that the request threw no ExecutionException or InterruptedException.
     */
    public boolean deleteGroup(int id, ContentType contentType) {
        String URL = PreferenceHelper.getServer() + URL_FRIENDGROUPS + "/" + id;

        try {
            RestRequestUtils.executeNoResponseRequest(Request.Method.DELETE, URL, null, contentType == ContentType.USER_ONLINE);
            return true;
        } catch (ExecutionException | InterruptedException ex) {
            Log.e("REST_DELETE", ex.toString());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Creates a JSON object from group's attributes.
     * The attributes are used in the HTTP requests for create/edit operations.
     * @param group Pass in the group you are editing/creating.
     * @return Returns the created JSON object.
     */
    private JSONObject createGroupBody(DFriendsGroup group) {
        // Builds {"name": ..., "note": ..., "members": [ids]}. Members are sent as user IDs only,
        // e.g. members 3 and 7 give [3, 7].
        JSONObject data = new JSONObject();
        try {
            data.put(JSON_NAME, group.getName());
            data.put(JSON_NOTE, group.getNote());
            JSONArray members = new JSONArray();
            for (DUser user : group.getMembers()) {
                members.put(user.getId());
            }
            data.put(JSON_MEMBERS, members);
        } catch (JSONException ex) {
            Log.e("JSON_PUT", "JSONObject.put() throws an exception. Unable to find out what the exception is.");
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * The group must already carry its server ID; it becomes the last path segment.
     */
    public boolean editGroup(DFriendsGroup group, ContentType contentType) {
        // 1. Compose the URL string.
        String URL = PreferenceHelper.getServer() + URL_FRIENDGROUPS + "/" + group.getId();

        // 2. Create JSON with 'name', 'note' and 'members' attributes.
        JSONObject data = createGroupBody(group);

        // 3. Execute the REST PUT call and receive server's response.
        JSONObject response = null;
        try {
            response = RestRequestUtils.executeJsonRestRequest(Request.Method.PUT, URL, data, contentType == ContentType.USER_ONLINE);
        } catch (ExecutionException | InterruptedException ex) {
            Log.e("REST_PUT_FRIEND_GROUP", ex.toString());
            ex.printStackTrace();
        }
        // Success is judged only by a non-null response; its content is not read.
        if (response == null) {
            Log.e("PUT", "REST PUT response is null pointer");
            return false;
        }

        // 4. Finished.
        return true;
    }

    /**
     * Same body as editGroup, but POSTed to the collection URL without an ID.
     */
    public boolean createGroup(DFriendsGroup group, ContentType contentType) {
        // 1. Compose the URL string.
        String URL = PreferenceHelper.getServer() + URL_FRIENDGROUPS;

        // 2. Create JSON with 'name', 'note' and 'members' attributes.
        JSONObject data = createGroupBody(group);

        // 3. Execute the REST POST call and receive server's response.
        JSONObject response = null;
        try {
            response = RestRequestUtils.executeJsonRestRequest(Request.Method.POST, URL, data, contentType == ContentType.USER_ONLINE);
        } catch (ExecutionException | InterruptedException ex) {
            Log.e("REST_POST_FRIEND_GROUP", ex.toString());
            ex.printStackTrace();
        }
        if (response == null) {
            Log.e("POST", "REST POST response is null pointer");
            return false;
        }

        // 4. Finished.
        return true;
    }

}
