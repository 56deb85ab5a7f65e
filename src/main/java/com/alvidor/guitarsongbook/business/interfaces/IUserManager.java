/*
 * Declares login state and logout, credential checks, current-user data, and lookup by username.
 * It also declares friend lists and requests per ContentType and conversion between the business
 * User and the data-layer DUser. No method declares checked exceptions.
 */
package com.alvidor.guitarsongbook.business.interfaces;

import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.data.entity.DUser;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.List;

public interface IUserManager {
    public boolean isLoggedIn();
    public void logoutUser();
    public boolean updateDataOfCurrentUser(User user);
    public String getCurrentUsername();
    public boolean verifyCredentials(User user, boolean existingUser);
    public User getCurrentUser();
    public User getUserByUsername(String username);
    public boolean isFriendsWith(ContentType contentType, String username);
    public List<User> getCurrentFriends(ContentType contentType);
    public List<User> getSentRequests(ContentType contentType);
    public List<User> getReceivedRequests(ContentType contentType);
    /**
     * Requests are sent and cancelled by an int user detail id, while isFriendsWith takes a
     * username.
     */
    public void sendFriendshipRequest(int userDetailID);
    public void cancelFriendshipRequest(int userDetailID);
    User convert(DUser user );
    DUser convert(User user);
}
