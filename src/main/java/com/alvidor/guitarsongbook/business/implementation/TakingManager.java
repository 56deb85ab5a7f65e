/*
 * Passes take, cancel-taking and throw-old-version requests straight to the taking DAO from
 * DAOFactory, with the id, the isSong flag and the ContentType unchanged. No checks or conversions
 * are made here, and DAO exceptions propagate to the caller.
 */
package com.alvidor.guitarsongbook.business.implementation;

import com.alvidor.guitarsongbook.business.interfaces.ITakingManager;
import com.alvidor.guitarsongbook.data.DAOFactory;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class TakingManager implements ITakingManager {
    @Override
    public void take(int id, boolean isSong, ContentType filtr) throws InterruptedException, ExecutionException, JSONException {
        DAOFactory.getTakingDAO().take(id, isSong, filtr);
    }

    @Override
    public void cancelTaking(int id, boolean isSong, ContentType filtr) throws InterruptedException, ExecutionException, JSONException {
        DAOFactory.getTakingDAO().cancelTaking(id, isSong, filtr);
    }

    @Override
    public void throwOldVersion(int id, boolean isSong, ContentType filtr) throws InterruptedException, ExecutionException, JSONException {
        DAOFactory.getTakingDAO().throwOldVersion(id, isSong, filtr);
    }
}
