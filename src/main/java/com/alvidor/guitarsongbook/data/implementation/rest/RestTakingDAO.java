/*
 * Posts, deletes or puts to the taking resource under a song or a songbook, with the isSong flag
 * choosing which. Each URL is the server string, then /songs/ or /songbooks/, then the id and
 * /taking, and every request passes the final flag true.
 */
package com.alvidor.guitarsongbook.data.implementation.rest;

import com.android.volley.Request;
import com.alvidor.guitarsongbook.data.PreferenceHelper;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class RestTakingDAO {

    private static final String PATH_SONGS = "/songs/";
    private static final String PATH_SONGBOOKS = "/songbooks/";
    private static final String PATH_TAKING = "/taking";

    /**
     * For isSong true and id 12 the path is the server string plus /songs/12/taking.
     */
    public void take(int id, boolean isSong) throws InterruptedException, ExecutionException, JSONException {
        String path = PreferenceHelper.getServer();

        if (isSong){
            path += PATH_SONGS;
        } else {
            path += PATH_SONGBOOKS;
        }

        path += id + PATH_TAKING;
        JSONObject jsonParam = new JSONObject();
        // The body is a single key holding JSON null, so the POST carries an object; the reply is
        // not used.
        jsonParam.put("nothing", JSONObject.NULL);
        RestRequestUtils.executeJsonRestRequest(Request.Method.POST, path, jsonParam, true);
    }

    public void cancelTaking(int id, boolean isSong) throws InterruptedException, ExecutionException {
        String path = PreferenceHelper.getServer();
        if (isSong){
            path += PATH_SONGS;
        } else {
            path += PATH_SONGBOOKS;
        }
        path += id + PATH_TAKING;
        RestRequestUtils.executeNoResponseRequest(Request.Method.DELETE, path, null, true);
    }

    /**
     * Sends a PUT with no body to the same /songs/{id}/taking path that take and cancelTaking
     * build.
     */
    public void throwOldVersion(int takingID, boolean isSong) throws InterruptedException, ExecutionException {
        String path = PreferenceHelper.getServer();
        // Only songs are handled here
        if (isSong) {
            path += PATH_SONGS;
            path += takingID + PATH_TAKING;
            RestRequestUtils.executeJsonRestRequest(Request.Method.PUT, path, null, true);
        }
    }
}
