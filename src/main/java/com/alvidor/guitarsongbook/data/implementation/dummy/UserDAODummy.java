/*
 * Implements IUserDAO with fixed answers and no storage or network access. Authentication accepts
 * any credentials after a half-second pause, and updates report success. User and session lookups
 * return null, friend lists come back empty, and the request methods do nothing.
 */
package com.alvidor.guitarsongbook.data.implementation.dummy;

import com.alvidor.guitarsongbook.data.entity.DUser;
import com.alvidor.guitarsongbook.data.interfaces.IUserDAO;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class UserDAODummy implements IUserDAO {

	@Override
	public boolean authenticate(String username, String password) {
		try {
			// The 500 ms pause is the only work done; an interrupt during it is printed and the
			// call still returns true.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void deleteSession() {

	}

	@Override
	public boolean updateDataOfCurrentUser(DUser user) {
		return true;
	}

	@Override
	public DUser getCurrentUser() {
		// Callers get null here, so any code reading the current user must handle that case.
		return null;
	}

	@Override
	public String getSession() {
		return null;
	}

	@Override
	public DUser getUserByUsername(String username) {
		return null;
	}

	@Override
	public void sendFriendshipRequest(int friendId) throws ExecutionException, InterruptedException {

	}

	@Override
	public List<DUser> getCurrentFriends(ContentType contentType) {
		return new ArrayList<>();
	}

	@Override
	public List<DUser> getReceivedRequests(ContentType contentType) throws JSONException, ExecutionException, InterruptedException {
		// Collections.emptyList() is immutable, unlike the new ArrayList from getCurrentFriends,
		// so adding to it throws UnsupportedOperationException.
		return Collections.emptyList();
	}

	@Override
	public List<DUser> getSentRequests(ContentType contentType) throws JSONException, ExecutionException, InterruptedException {
		return Collections.emptyList();
	}

	@Override
	public void cancelFriendshipRequest(int id) throws ExecutionException, InterruptedException {

	}

}
