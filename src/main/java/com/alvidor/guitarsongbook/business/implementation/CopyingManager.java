/*
 * Sends a copy request for one content item, chosen by id, isSong and source type, straight to the
 * copying DAO and lets its exceptions propagate.
 */
package com.alvidor.guitarsongbook.business.implementation;

import com.alvidor.guitarsongbook.business.interfaces.ICopyingManager;
import com.alvidor.guitarsongbook.data.DAOFactory;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class CopyingManager implements ICopyingManager {

    @Override
    public void copy(int contentId, boolean isSong, ContentType sources) throws InterruptedException, ExecutionException, JSONException {
        DAOFactory.getCopyingDAO().copy(contentId, isSong, sources);
    }
}
