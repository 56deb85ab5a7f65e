/*
 * Performs the user calls: reading the active session and single users, updating the profile,
 * listing friends and friend requests, logging in, and sending or cancelling friendship requests.
 * Most methods build a URL from PreferenceHelper.getServer(), send it through RestRequestUtils and
 * parse the reply with the UserParser field. getCurrentUser, getUserByUsername and
 * updateDataOfCurrentUser catch request failures, log them and return null or false, while the
 * friendship and list methods let exceptions reach the caller. authenticate alone builds its own
 * Volley request so that it can store a failed login's HTTP status in statusCode, which callers
 * then read through getStatusCode.
 */
package com.alvidor.guitarsongbook.data.implementation.rest;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.data.entity.DCredentials;
import com.alvidor.guitarsongbook.data.entity.DUser;
import com.alvidor.guitarsongbook.data.implementation.parser.UserParser;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data Access Object for retrieving User objects from the server via REST
 * (Representational State Transfer) API.
 */
public class RestUserDAO {
    private static final String JSON_USER = "user";
    private static final String JSON_LONGLIFE = "longLife";
    private static final String JSON_FIRSTNAME = "firstName";
    private static final String JSON_LASTNAME = "lastName";
    private static final String JSON_CITY = "city";
    private static final String JSON_ABOUT = "about";
    private static final String JSON_PRIVATE_EMAIL = "privateEmail";
    private static final String JSON_PRIVATE_NAME = "privateName";
    private static final String JSON_IDENTIFIER = "identifier";
    private static final String JSON_PASSWORD = "password";
    private static final String JSON_EMAIL = "email";
    private static final String JSON_READ = "read";
    private static final String TOKEN_SENT = "sent";
    private static final String TOKEN_RECEIVED = "received";
    /**
     * Set in the constructor and shared by every parsing method; also exposed through
     * getUserParser.
     */
    private UserParser userParser;

    private static final String REST_GET_USER = "REST_GET_USER";

    public RestUserDAO() {
        userParser = new UserParser();
    }

    /**
     * Holds the HTTP status of the last failed login seen by authenticate. It is 0 until a failure
     * carries a response, and it is never reset, so a later successful login leaves the old value
     * in place.
     */
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Retrieves current user
     *
     * @return User object of logged user
     */
    public DUser getCurrentUser() {
        // GET on the active session. If the request throws, jsonResponse stays null and the method
        // logs and returns null.
        String path = PreferenceHelper.getServer() + "/sessions/active";
        JSONObject jsonResponse = null;

        try {
            jsonResponse = RestRequestUtils.executeJsonRestRequest(Request.Method.GET,
                    path, null, true);
        } catch (ExecutionException | InterruptedException e) {
            Log.e(REST_GET_USER, e.toString());
            e.printStackTrace();
        }

        if (jsonResponse == null) {
            Log.e(REST_GET_USER, "REST GET response is null pointer");
            return null;
        }

        return userParser.parseCurrentUserFromJson(jsonResponse);
    }

    /**
     * Retrieves the specified user by his username
     *
     * @param username The username of a user to be retrieved.
     * @return User object of provided username
     */
    public DUser getUserByUsername(String username) {
        // Looks the user up through a username query parameter on /users, and handles failure the
        // same way as getCurrentUser.
        String path = PreferenceHelper.getServer() + "/users?username=" + username;
        JSONObject jsonResponse = null;

        try {
            jsonResponse = RestRequestUtils.executeJsonRestRequest(Request.Method.GET,
                    path, null, true);
        } catch (ExecutionException | InterruptedException e) {
            Log.e(REST_GET_USER, e.toString());
            e.printStackTrace();
        }

        if (jsonResponse == null) {
            Log.e(REST_GET_USER, "REST GET response is null pointer");
            return null;
        }

        return userParser.parseUserFromJson(jsonResponse);
    }

    /**
     * Updates profile data of logged user
     *
     * @param user The User to be updated
     * @return "true" if the user is updated successfully
     */
    public boolean updateDataOfCurrentUser(DUser user) {
        // updateUserProfile
        if (user == null) {
            // A null user is refused without contacting the server.
            return false;
        }
        String path = PreferenceHelper.getServer() + "/user/profile";
        JSONObject jsonParam = new JSONObject();
        JSONObject response = null;

        // A JSONException while filling the body is only logged, so the PUT still goes out with
        // whichever fields were set.
        try {
            jsonParam.put(JSON_FIRSTNAME, user.getFirstName());
            jsonParam.put(JSON_LASTNAME, user.getLastName());
            jsonParam.put(JSON_CITY, user.getCity());
            jsonParam.put(JSON_ABOUT, user.getAboutUser());
            jsonParam.put(JSON_PRIVATE_EMAIL, user.isPrivateEmail());
            jsonParam.put(JSON_PRIVATE_NAME, user.isPrivateName());
        } catch (JSONException e) {
            Log.e("JSON_PUT", "JSONObject.put() throws an exception. Unable to find out what the exception is.");
            e.printStackTrace();
        }

        try {
            response = RestRequestUtils.executeJsonRestRequest(Request.Method.PUT,
                    path, jsonParam, true);
        } catch (ExecutionException | InterruptedException e) {
            Log.e(REST_GET_USER, e.toString());
            e.printStackTrace();
        }

        // Success means only that a non-null JSON reply came back; its content is not checked.
        if (response == null) {
            Log.e("PUT", "REST PUT response is null pointer");
            return false;
        }
        return true;
    }

    /**
     * Retrieves all friends of logged user
     *
     * @return List of DUser objects
     */
    public List<DUser> getCurrentFriends(ContentType type) throws ExecutionException, InterruptedException {
        String path = PreferenceHelper.getServer() + "/friendships";
        // The flag is true only for USER_ONLINE.
        JSONArray jsonArray = RestRequestUtils.executeJsonArrayRestRequest(path, type == ContentType.USER_ONLINE);
        return userParser.parseUsersFromJson(jsonArray);
    }

    /**
     * Retrieves all friend requests of logged user
     *
     * @return List of DUser objects
     */
    public List<DUser> getRequests(ContentType type, String key) throws ExecutionException, InterruptedException, JSONException {
        String path = PreferenceHelper.getServer() + "/friendship/requests";
        JSONObject jsonParam = new JSONObject();
        jsonParam.put(JSON_READ, true);
        JSONObject requestsJsonObject = RestRequestUtils.executeJsonRestRequest(Request.Method.GET,
                path, jsonParam, type == ContentType.USER_ONLINE);
        // The reply object holds the request lists under separate keys; key, which the two
        // wrappers below set to received or sent, picks one array, which is then parsed into
        // users.
        JSONArray requestsJsonArray = userParser.parseJsonArrayFromJsonObject(requestsJsonObject, key);
        return userParser.parseUsersFromJson(requestsJsonArray);
    }

    /**
     * Retrieves all friend requests received by logged user
     *
     * @return List of DUser objects
     */
    public List<DUser> getReceivedRequests(ContentType type) throws ExecutionException,
            InterruptedException, JSONException {
        return getRequests(type, TOKEN_RECEIVED);
    }

    /**
     * Retrieves all friend requests sent by logged user
     *
     * @return List of DUser objects
     */
    public List<DUser> getSentRequests(ContentType type) throws ExecutionException,
            InterruptedException, JSONException {
        return getRequests(type, TOKEN_SENT);
    }


    public UserParser getUserParser() {
        return userParser;
    }

    /**
     * Logs the user in
     */
    public DCredentials authenticate(String username, String password) {
        // logIn
        String path = PreferenceHelper.getServer() + "/sessions";
        // The future serves as both listener and error listener, so future.get() below blocks the
        // calling thread until Volley delivers a reply or an error.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JSONObject jsonParamUserInfo = new JSONObject();
        JSONObject jsonParam = new JSONObject();
        JSONObject userCredentialsJsonObject = null;

        try {
            // The body is a user object with identifier, password and email, plus longLife false,
            // and the username fills both identifier and email.
            jsonParamUserInfo.put(JSON_IDENTIFIER, username);
            jsonParamUserInfo.put(JSON_PASSWORD, password);
            jsonParamUserInfo.put(JSON_EMAIL, username);
            jsonParam.put(JSON_USER, jsonParamUserInfo);
            jsonParam.put(JSON_LONGLIFE, false);
        } catch (JSONException e) {
            Log.e("JSON_PUT", "JSONObject.put() throws an exception. Unable to find out what the exception is.");
            e.printStackTrace();
        }

        final JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST, path, jsonParam, future, future) {
            // Volley calls this on a failed request. Recording the status here lets the catch
            // below tell expected login refusals from other failures.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                NetworkResponse networkResponse = volleyError.networkResponse;
                // Without a network response, such as when no connection is made, statusCode keeps
                // its earlier value.
                if (networkResponse != null && networkResponse.data != null) {
                    setStatusCode(networkResponse.statusCode);
                }
                return volleyError;
            }
        };

        SongbookApp.getInstance().addToRequestQueue(request);
        try {
            userCredentialsJsonObject = future.get();
        } catch (ExecutionException e) {
            // Statuses 401, 403 and 404 are treated as ordinary login refusals and are not logged;
            // any other code is logged. Every failure returns null.
            if (statusCode != 401 && statusCode != 403 && statusCode != 404) {
                Log.e("REST_GET", "Unexpected status code received" + statusCode);
            }
            e.printStackTrace();
            return null;
        } catch (InterruptedException e) {
            Log.e("REST_GET", "Interrupted exception");
            e.printStackTrace();
            return null;
        }

        return userParser.parseCredentialsFromJson(userCredentialsJsonObject);
    }

    /**
     * Sends a friendship request to the specified user
     *
     * @param userId The id of the user to send the request to
     */
    public void sendFriendshipRequest(int userId) throws ExecutionException, InterruptedException {
        String path = PreferenceHelper.getServer() + "/friendships/" + userId;

        JSONObject jsonFriendship = new JSONObject();
        // PUT with an empty JSON object to /friendships/{userId}; cancelFriendshipRequest sends
        // DELETE to the same path.
        RestRequestUtils.executeJsonRestRequest(Request.Method.PUT, path, jsonFriendship, true);
    }

    /**
     * Cancels a friendship request to the specified user
     *
     * @param userId the id of the user to whom the request has been sent
     */
    public void cancelFriendshipRequest(int userId) throws ExecutionException, InterruptedException {
        String path = PreferenceHelper.getServer() + "/friendships/" + userId;

        JSONObject jsonFriendship = new JSONObject();
        RestRequestUtils.executeJsonRestRequest(Request.Method.DELETE, path, jsonFriendship, true);
    }
}
