/*
 * Handles login, session storage, and user and friendship queries by combining a REST user DAO
 * with values stored through PreferenceHelper. Authentication calls REST and, on success, saves
 * the token, username and email. getSession and deleteSession then work only on that stored token,
 * with no network call. The remaining methods hand their calls directly to the REST DAO.
 */
package com.alvidor.guitarsongbook.data.implementation;

import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.data.entity.DCredentials;
import com.alvidor.guitarsongbook.data.entity.DUser;
import com.alvidor.guitarsongbook.data.implementation.rest.RestUserDAO;
import com.alvidor.guitarsongbook.data.interfaces.IUserDAO;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class UserDAO implements IUserDAO {

    private final RestUserDAO restUserDAO;

    public UserDAO() {
        restUserDAO = new RestUserDAO();
    }

    /**
     * Uses the given REST DAO instead of creating one, so every network call goes to that
     * instance.
     */
    public UserDAO(RestUserDAO userDAO) {
        restUserDAO = userDAO;
    }

    /**
     * A null credentials object means failure and leaves the stored preferences untouched. On
     * success, three values are saved in this order: token, username and email.
     */
    @Override
    public boolean authenticate(String login, String password) {
        DCredentials creds = restUserDAO.authenticate(login, password);
        if (creds == null)
            return false;

        PreferenceHelper.saveSession(creds.getToken());
        PreferenceHelper.saveUsername(creds.getUsername());
        PreferenceHelper.saveEmail(creds.getEmail());

        return true;
    }

    @Override
    public String getSession() {
        return PreferenceHelper.getSession();
    }

    /**
     * Clears only the session token by saving null; the username and email saved at login stay in
     * preferences.
     */
    @Override
    public void deleteSession() {
        PreferenceHelper.saveSession(null);
    }

    @Override
    public DUser getCurrentUser() {
        return restUserDAO.getCurrentUser();
    }

    @Override
    public DUser getUserByUsername(String username) {
        return restUserDAO.getUserByUsername(username);
    }

    @Override
    public boolean updateDataOfCurrentUser(DUser user) {
        return restUserDAO.updateDataOfCurrentUser(user);
    }

    /**
     * The content type is forwarded to REST, with no offline branch here.
     */
    @Override
    public List<DUser> getCurrentFriends(ContentType contentType) throws JSONException, ExecutionException, InterruptedException {
        return restUserDAO.getCurrentFriends(contentType);
    }

    @Override
    public List<DUser> getReceivedRequests(ContentType contentType) throws JSONException, ExecutionException, InterruptedException {
        return restUserDAO.getReceivedRequests(contentType);
    }

    @Override
    public List<DUser> getSentRequests(ContentType contentType) throws JSONException, ExecutionException, InterruptedException {
        return restUserDAO.getSentRequests(contentType);
    }

    /**
     * Unlike the list queries, the friendship request calls do not declare JSONException.
     */
    @Override
    public void sendFriendshipRequest(int userId) throws ExecutionException, InterruptedException {
        restUserDAO.sendFriendshipRequest(userId);
    }

    @Override
    public void cancelFriendshipRequest(int userId) throws ExecutionException, InterruptedException {
        restUserDAO.cancelFriendshipRequest(userId);
    }
}
