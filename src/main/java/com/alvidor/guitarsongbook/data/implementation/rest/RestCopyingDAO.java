package com.alvidor.guitarsongbook.data.implementation.rest;

import com.android.volley.Request;
import com.alvidor.guitarsongbook.data.PreferenceHelper;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote (REST) copying of songs and songbooks
 */
public class RestCopyingDAO {

    /**
     * Copy song or songbook to user
     * @param id song or songbook ID
     * @param isSong if copied entity is song
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws JSONException
     */
    public void copy(int id, boolean isSong) throws InterruptedException, ExecutionException, JSONException {
        String server = PreferenceHelper.getServer();
        String url = isSong ?
                (server + "/songs/" + id + "/copy") :
                (server + "/songbooks/" + id + "/copy");

        JSONObject node = new JSONObject();
        // Sends {"nothing":null} as the POST body. JSONObject.NULL is needed because put() with a
        // Java null would remove the key and leave {}.
        node.put("nothing", JSONObject.NULL);

        RestRequestUtils.executeJsonRestRequest(Request.Method.POST, url, node, true);
    }

}
