/*
 * Forwards a copy request for an item to the REST copying DAO, but only when the content type is
 * PUBLIC_ONLINE. For every other type, including USER_ONLINE, OFFLINE and null, copy returns
 * without doing anything and without signalling that the request was skipped.
 */
package com.alvidor.guitarsongbook.data.implementation;

import com.alvidor.guitarsongbook.data.implementation.rest.RestCopyingDAO;
import com.alvidor.guitarsongbook.data.interfaces.ICopyingDAO;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class CopyingDAO implements ICopyingDAO {

    private final RestCopyingDAO restCopyingDAO;

    public CopyingDAO() {
        restCopyingDAO = new RestCopyingDAO();
    }

    @Override
    public void copy(int id, boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (contentType == ContentType.PUBLIC_ONLINE){
            restCopyingDAO.copy(id, isSong);
    }}
}
