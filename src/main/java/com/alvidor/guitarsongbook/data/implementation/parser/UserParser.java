/*
 * Turns server JSON into login credentials and user entities. The current-user call unwraps the
 * nested "user" object and hands it to the single-user parser, and the list parser runs that same
 * parser on each array element. Every string value passes through the inherited checkForUnknown
 * before it is stored. A JSON error is logged under one shared tag and gives null instead of an
 * exception, so callers must check for null.
 */
package com.alvidor.guitarsongbook.data.implementation.parser;

import android.util.Log;

import com.alvidor.guitarsongbook.data.entity.DCredentials;
import com.alvidor.guitarsongbook.data.entity.DUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser JSON -> {@link com.alvidor.guitarsongbook.data.entity.DUser}
 */
public class UserParser extends Parser {

    private static final String JSON_USER = "user";
    private static final String JSON_FIRSTNAME = "firstName";
    private static final String JSON_LASTNAME = "lastName";
    private static final String JSON_CITY = "city";
    private static final String JSON_ABOUT = "about";
    private static final String JSON_REMEMBER = "remember";
    private static final String JSON_USERNAME = "username";
    private static final String JSON_EMAIL = "email";
    private static final String JSON_PASSWORD = "password";
    private static final String JSON_PRIVATE_NAME = "privateName";
    private static final String JSON_PRIVATE_EMAIL = "privateEmail";

    public static final String JSON_TOKEN = "token";
    public static final String JSON_NAME = "login";
    public static final String JSON_ID = "id";

    private final static String JSON_MAPPING = "JSON_Mapping";
    /**
     * Joins key names into a quoted list for log messages, e.g. "token" or "user" or "username" or
     * "email".
     */
    private final static String PATH_OR = "\" or \"";

    /**
     * Parse credentials of loged user
     * {@link com.alvidor.guitarsongbook.data.entity.DCredentials} from JSON
     * @param jsonObject {@link org.json.JSONObject}
     * @return {@link com.alvidor.guitarsongbook.data.entity.DCredentials}
     */
    public DCredentials parseCredentialsFromJson(JSONObject jsonObject) {
        try {
            DCredentials credentials = new DCredentials();
            // The token sits at the top level, while username and email come from the nested
            // "user" object. A missing key at either level jumps to the catch, so a partly filled
            // DCredentials is never returned.
            credentials.setToken(checkForUnknown(jsonObject.getString(JSON_TOKEN)));
            credentials.setUsername(checkForUnknown(jsonObject.getJSONObject(JSON_USER).getString(JSON_USERNAME)));
            credentials.setEmail(checkForUnknown(jsonObject.getJSONObject(JSON_USER).getString(JSON_EMAIL)));
            return credentials;
        } catch (JSONException ex) {
            // The exception does not say which key failed, so the message names all four.
            Log.e(JSON_MAPPING, "Invalid JSON mapping of \"" + JSON_TOKEN + PATH_OR + JSON_USER + PATH_OR + JSON_USERNAME + PATH_OR + JSON_EMAIL + "\"");
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Parse current loged {@link DUser} from JSON
     * @param jsonObject {@link org.json.JSONObject}
     * @return {@link com.alvidor.guitarsongbook.data.entity.DUser}
     */
    public DUser parseCurrentUserFromJson(JSONObject jsonObject) {
        try {
            // Only a missing or non-object "user" lands in this catch. A failure inside
            // parseUserFromJson is caught and logged there, and its null comes back through this
            // return.
            JSONObject user = jsonObject.getJSONObject(JSON_USER);
            return parseUserFromJson(user);
        } catch (JSONException ex) {
            Log.e(JSON_MAPPING, "Invalid JSON mapping of \"" + JSON_USER + "\"");
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Parse {@link DUser} from JSON
     * @param jsonObject JSON
     * @return {@link com.alvidor.guitarsongbook.data.entity.DUser}
     */
    public DUser parseUserFromJson(JSONObject jsonObject) {
        try {
            // Each of these nine keys is required: getInt, getString and getBoolean throw when a
            // key is absent, so one missing attribute makes the whole user null.
            int id = jsonObject.getInt(JSON_ID);
            String email = checkForUnknown(jsonObject.getString(JSON_EMAIL));
            String nickName = checkForUnknown(jsonObject.getString(JSON_USERNAME));
            String firstName = checkForUnknown(jsonObject.getString(JSON_FIRSTNAME));
            String lastName = checkForUnknown(jsonObject.getString(JSON_LASTNAME));
            String city = checkForUnknown(jsonObject.getString(JSON_CITY));
            String about = checkForUnknown(jsonObject.getString(JSON_ABOUT));
            boolean privateEmail = jsonObject.getBoolean(JSON_PRIVATE_EMAIL);
            boolean privateName = jsonObject.getBoolean(JSON_PRIVATE_NAME);
            // nickName is read from the "username" key, and the fourth constructor argument is
            // passed as null. The two booleans go in as privateName then privateEmail, the reverse
            // of the order they were read.
            return new DUser(id, email, nickName,  null, firstName, lastName, city, about, privateName, privateEmail);
        } catch (JSONException ex) {
            Log.e(JSON_MAPPING, "Invalid JSON mapping of user attributes ("
                    + JSON_ID + ", "
                    + JSON_EMAIL + ", "
                    + JSON_USERNAME + ", "
                    + JSON_FIRSTNAME + ", "
                    + JSON_LASTNAME + ", "
                    + JSON_CITY + ", "
                    + JSON_ABOUT + ")");
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Parse list of {@link DUser} from JSON
     * @param jsonArray JSON
     * @return {@link List<DUser>}
     */
    public List<DUser> parseUsersFromJson(JSONArray jsonArray) {
        // Sized to the array length, since each index gets exactly one entry.
        List<DUser> users = new ArrayList<>(jsonArray.length());
        try {
            // A user that fails to parse is added as null, not skipped. The list keeps the array's
            // length and order, so callers may meet null entries.
            for (int i = 0; i < jsonArray.length(); i++)
                users.add(parseUserFromJson((JSONObject)jsonArray.get(i)));
        } catch (JSONException ex) {
            // This exception should never happen, because it would mean the code is attempting to
            // access index of JSON array outside of its maximal range.
            Log.e("JSON_SegFault", "Attempted access of index out of JSON array range. Should never happen.");
        }
        // If the loop stops early on a JSONException, the users parsed up to that point are
        // returned.
        return users;
    }
}
