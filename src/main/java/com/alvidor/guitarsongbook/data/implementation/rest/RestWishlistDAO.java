/*
 * Sends create, edit, delete and fetch calls for wishes to the server's /wishes resource through
 * RestRequestUtils, and parses replies with WishlistParser. Add and edit send the same body of
 * interpret, name and an empty note; they differ in HTTP method and in whether the id is in the
 * path. Writes and the single fetch pass the final flag true, while the list fetch passes it only
 * for PUBLIC_ONLINE.
 */
package com.alvidor.guitarsongbook.data.implementation.rest;

import com.android.volley.Request;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.data.entity.DWish;
import com.alvidor.guitarsongbook.data.implementation.parser.WishlistParser;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestWishlistDAO {
    private final WishlistParser parser;

    private static final String WISHES_PATH = "/wishes/";
    private static final String JSON_ID = "id";
    private static final String JSON_NAME = "name";
    private static final String JSON_INTERPRET = "interpret";
    private static final String JSON_NOTE = "note";

    public RestWishlistDAO() {
        parser = new WishlistParser();
    }


    public void editWish(DWish wish) throws JSONException, ExecutionException, InterruptedException {
        // The id comes from the DWish, so the wish must already exist on the server; id 4 gives
        // the server string plus /wishes/4.
        String path = PreferenceHelper.getServer() + WISHES_PATH + wish.getId();
        JSONObject jsonParam = new JSONObject();
        jsonParam.put(JSON_INTERPRET, wish.getInterpret());
        jsonParam.put(JSON_NAME, wish.getName());
        // The note is sent as an empty string on every edit.
        jsonParam.put(JSON_NOTE, "");
        RestRequestUtils.executeJsonRestRequest(Request.Method.PUT, path, jsonParam, true);
    }

    public void addWish(DWish wish) throws JSONException, ExecutionException, InterruptedException {
        String path = PreferenceHelper.getServer() + "/wishes";
        JSONObject jsonParam = new JSONObject();
        jsonParam.put(JSON_INTERPRET, wish.getInterpret());
        jsonParam.put(JSON_NAME, wish.getName());
        jsonParam.put(JSON_NOTE, "");
        // The POST reply is not read, so the caller does not get the new wish's id.
        RestRequestUtils.executeJsonRestRequest(Request.Method.POST, path, jsonParam, true);

    }

    public void deleteWish(int id) throws InterruptedException, ExecutionException {
        String path = PreferenceHelper.getServer() + WISHES_PATH + id;
        RestRequestUtils.executeNoResponseRequest(Request.Method.DELETE, path, null, true);
    }

    public DWish getByID(int id) throws ExecutionException, InterruptedException, JSONException {
        String path = PreferenceHelper.getServer() + WISHES_PATH + id;
        JSONObject jsonResponse = RestRequestUtils.executeJsonRestRequest(Request.Method.GET,
                path, null, true);
        return parser.parseWishFromJson(jsonResponse);
    }


    public List<DWish> getByPage(ContentType type) throws InterruptedException, ExecutionException, JSONException {
        String path = PreferenceHelper.getServer() + "/wishes";
        // Here the flag is true only for PUBLIC_ONLINE.
        JSONArray jsonArray = RestRequestUtils.executeJsonArrayRestRequest(path,
                type == ContentType.PUBLIC_ONLINE);
        return parser.parseWishesFromJson(jsonArray);
    }




    public List<DWish> getBySearch() {
        return new ArrayList<>();
    }

}
