/*
 * User account and friendship operations built on an IUserDAO. Login checks credentials through
 * the DAO and, when asked, stores the email and password in the private "login" SharedPreferences.
 * Logout deletes the DAO session, clears the user's cached songs and songbooks in the app
 * container, and overwrites the stored values. Friend and request lists are fetched from the DAO
 * and converted to User objects. Any DAO exception there is printed and turned into an empty list,
 * so callers never see those failures.
 */
package com.alvidor.guitarsongbook.business.implementation;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.ComparatorFactory;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.business.interfaces.IUserManager;
import com.alvidor.guitarsongbook.data.DAOFactory;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.data.entity.DUser;
import com.alvidor.guitarsongbook.data.interfaces.IUserDAO;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.presentation.containers.SongbookAppContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class UserManager implements IUserManager {
    public final static String PREF_NAME = "login";

    private static final String PREF_USERNAME = "username";
    private static final String PREF_PASSWORD = "password";
    /**
     * Stored as an int: 1 after a remembered login and 0 after logout. It is read as -1 when never
     * written.
     */
    private static final String PREF_REMEMBER = "remember";

    private final IUserDAO userDAO;
    private final SongbookApp songbookApp;

    /**
     * Takes the DAO from DAOFactory and the app singleton; the other constructors let a caller
     * supply either one instead.
     */
    public UserManager() {
        this.userDAO = DAOFactory.getUserDAO();
        this.songbookApp = SongbookApp.getInstance();
    }

    public UserManager(IUserDAO userDAO) {
        this.userDAO = userDAO;
        this.songbookApp = SongbookApp.getInstance();
    }

    public UserManager(IUserDAO userDAO, SongbookApp songbookApp) {
        this.userDAO = userDAO;
        this.songbookApp = songbookApp;
    }

    @Override
    public User convert(DUser dto) {
        // Copies every field, password included, straight from the entity, unlike the lookups
        // below that go through convertWithPrivateSettings.
        return new User(dto.getId(), dto.getEmail(), dto.getPassword(), dto.getUsername(), dto.getFirstName(),
                dto.getLastName(), dto.getCity(), dto.getAboutUser(), dto.isPrivateName(), dto.isPrivateEmail());
    }

    @Override
    public DUser convert(User user) {
        return user.toDUser();
    }

    @Override
    public User getUserByUsername(String username) {
        DUser dUser = userDAO.getUserByUsername(username);
        // A missing user is logged and returned as null, so callers must check for null.
        if (dUser == null){
            Log.w("GET_CURRENT_USER", "Return null pointer");
            return null;
        }
        return User.convertWithPrivateSettings(dUser);
    }

    @Override
    public User getCurrentUser() {
        DUser dUser = userDAO.getCurrentUser();
        if (dUser == null){
            Log.w("GET_CURRENT_USER", "Return null pointer");
            return null;
        }
        return User.convertWithPrivateSettings(dUser);
    }

    @Override
    public boolean updateDataOfCurrentUser(User user) {
        // A null user returns false without reaching the DAO.
        if (user == null){
            return false;
        }
        DUser dUser = convert(user);
        return userDAO.updateDataOfCurrentUser(dUser);
    }

    @Override
    public boolean verifyCredentials(User user, boolean remember) {
        // Authentication runs before the preferences are read. Credentials are saved only when it
        // succeeds, remember is true and the stored flag is not already 1, so an earlier
        // remembered login is not overwritten.
        boolean success = userDAO.authenticate(user.getEmail(), user.getPassword());

        SharedPreferences pref = songbookApp.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int prefRemember = pref.getInt(PREF_REMEMBER, -1);

        if (success && remember) {
            if (prefRemember != 1) {
                pref.edit().putString(PREF_USERNAME, user.getEmail()).
                    putString(PREF_PASSWORD, user.getPassword()).
                    putInt(PREF_REMEMBER, 1).commit();
            }
        }

        getCurrentUser();
        return success;
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in means only that the DAO holds a session object; its contents are not checked.
        return userDAO.getSession() != null;
    }

    @Override
    public void logoutUser() {
        userDAO.deleteSession();
        SongbookAppContainer container = songbookApp.getSongbookContainer();

        // The container's per-user song and songbook lists are set to null, so they no longer hold
        // the logged-out user's data.
        container.setSongsByUser(null);
        container.setUserSongbooks(null);

        SharedPreferences pref = songbookApp.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Flag 0 with placeholder values means a later verifyCredentials call with remember set
        // will write the new credentials again.
        pref.edit().putInt(PREF_REMEMBER, 0).
                putString(PREF_PASSWORD, "unknown").
                putString(PREF_USERNAME, "unknown").commit();
    }

    @Override
    public String getCurrentUsername() {
        return PreferenceHelper.getUsername();
    }

    @Override
    public List<User> getCurrentFriends(ContentType contentType) {
        // Starts as an empty list, so a DAO failure (printed below) yields an empty, name-sorted
        // result instead of an exception.
        List<DUser> dUsers = Collections.emptyList();
        try {
            dUsers = userDAO.getCurrentFriends(contentType);
        } catch (JSONException | ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        List<User> users = new ArrayList<>();
        for (DUser dUser: dUsers) {
            users.add(new User(dUser));
        }
        Collections.sort(users, ComparatorFactory.getUserComparator(SortByFieldType.NAME));
        return users;
    }

    @Override
    public boolean isFriendsWith(ContentType type, String friend) {
        // Fetches the whole friend list on every call and compares usernames exactly. friend must
        // not be null, since equals is called on it.
        List<User> currentFriends = getCurrentFriends(type);
        for(User u: currentFriends) {
            if(friend.equals(u.getUsername())) return true;
        }
        return false;
    }

    @Override
    public List<User> getReceivedRequests(ContentType contentType) {
        List<DUser> dUsers = Collections.emptyList();
        try {
            dUsers = userDAO.getReceivedRequests(contentType);
        } catch (JSONException | ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        // Unlike friends, received and sent requests are returned in DAO order, unsorted.
        List<User> users = new ArrayList<>();
        for (DUser dUser: dUsers) {
            users.add(new User(dUser));
        }
        return users;
    }

    @Override
    public List<User> getSentRequests(ContentType contentType) {
        List<DUser> dUsers = Collections.emptyList();
        try {
            dUsers = userDAO.getSentRequests(contentType);
        } catch (JSONException | ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        List<User> users = new ArrayList<>();
        for (DUser dUser: dUsers) {
            users.add(new User(dUser));
        }
        return users;
    }

    @Override
    public void sendFriendshipRequest(int receivingUserID) {
        // Failures are printed and swallowed, so the caller gets no sign that the request was not
        // sent.
        try {
            userDAO.sendFriendshipRequest(receivingUserID);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelFriendshipRequest(int receivingUserID) {
        try {
            userDAO.cancelFriendshipRequest(receivingUserID);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
