package com.alvidor.guitarsongbook.data.interfaces;

import com.alvidor.guitarsongbook.data.entity.DUser;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * The methods fall into three groups by failure reporting. authenticate, the session methods, the
 * user lookups and updateDataOfCurrentUser declare no checked exceptions; authenticate and
 * updateDataOfCurrentUser report failure only through false. The friendship request methods
 * declare ExecutionException and InterruptedException but not JSONException. The three list
 * getters declare all three exceptions, with JSONException listed first. Users are looked up by
 * username string, while friendship requests address them by numeric id.
 */
public interface IUserDAO {

    /**
     * Returns authentication of a logging user
     *
     * @param name     Name of the logging user
     * @param password Password for verification
     * @return True if logging was passed, False otherwise
     */
    boolean authenticate(String name, String password);

    /**
     * Deletes session of current user
     */
    void deleteSession();

    /**
     * Returns current session
     *
     * @return Current session
     */
    String getSession();

    /**
     * Returns data of the specified user
     *
     * @param name Name of the user to get
     * @return Data of user with a specified name
     */
    DUser getUserByUsername(String name);

    /**
     * Returns data of the current user
     *
     * @return Data of the current user
     */
    DUser getCurrentUser();

    /**
     * Updates modified data of the current user
     *
     * @param user User to be updated
     * @return True if the updating of the current user passed, False otherwise
     */
    boolean updateDataOfCurrentUser(DUser user);

    /**
     * Sends friendship request to the given user
     *
     * @param userId Id of the user to send friendship request to
     * @throws ExecutionException   Task threw exception
     * @throws InterruptedException Task threw exception
     */
    void sendFriendshipRequest(int userId) throws ExecutionException, InterruptedException;

    /**
     * Cancels friendship request of the given user
     *
     * @param userId Id of the user to cancel friendship request with
     * @throws ExecutionException   Task threw exception
     * @throws InterruptedException Task threw exception
     */
    void cancelFriendshipRequest(int userId) throws ExecutionException, InterruptedException;

    /**
     * Returns current friends of the specified content
     *
     * @param src Content type to be used
     * @return Current friends of the specified content
     * @throws JSONException        Bad JSON
     * @throws ExecutionException   Task threw exception
     * @throws InterruptedException Task threw exception
     */
    List<DUser> getCurrentFriends(ContentType src) throws JSONException, ExecutionException, InterruptedException;

    /**
     * Returns sent requests of the specified content
     *
     * @param src Content type to be used
     * @return Sent requests of the specified content
     * @throws JSONException        Bad JSON
     * @throws ExecutionException   Task threw exception
     * @throws InterruptedException Task threw exception
     */
    List<DUser> getSentRequests(ContentType src) throws JSONException, ExecutionException, InterruptedException;

    /**
     * Returns received requests of the specified content
     *
     * @param src Content type to be used
     * @return Received requests of the specified content
     * @throws JSONException        Bad JSON
     * @throws ExecutionException   Task threw exception
     * @throws InterruptedException Task threw exception
     */
    List<DUser> getReceivedRequests(ContentType src) throws JSONException, ExecutionException, InterruptedException;
}
