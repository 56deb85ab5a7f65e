/*
 * Forwards taking-related actions to a REST taking DAO, with each method gated on a different
 * ContentType. take runs only for PUBLIC_ONLINE, cancelTaking only for USER_ONLINE, and
 * throwOldVersion for either online type. For any type that does not match, including OFFLINE and
 * null, the method returns without doing anything and without signalling that nothing happened. id
 * and isSong always reach the REST call unchanged.
 */
package com.alvidor.guitarsongbook.data.implementation;

import com.alvidor.guitarsongbook.data.implementation.rest.RestTakingDAO;
import com.alvidor.guitarsongbook.data.interfaces.ITakingDAO;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class TakingDAO implements ITakingDAO {

    private final RestTakingDAO restTakingDAO;

    public TakingDAO() {
        restTakingDAO = new RestTakingDAO();
    }

    @Override
    public void take(int id, boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (contentType == ContentType.PUBLIC_ONLINE){
            restTakingDAO.take(id, isSong);
    }}

    @Override
    public void cancelTaking(int id, boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (contentType == ContentType.USER_ONLINE){
        restTakingDAO.cancelTaking(id, isSong);
    }}

    @Override
    public void throwOldVersion(int id, boolean isSong, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if (contentType == ContentType.USER_ONLINE || contentType == ContentType.PUBLIC_ONLINE) {
            restTakingDAO.throwOldVersion(id, isSong);
    }}
}
