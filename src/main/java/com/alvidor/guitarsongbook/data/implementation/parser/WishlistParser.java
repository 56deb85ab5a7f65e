package com.alvidor.guitarsongbook.data.implementation.parser;

import android.database.Cursor;

import com.alvidor.guitarsongbook.data.entity.DWish;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON/Cursor -> {@link DWish} parser
 */
public class WishlistParser extends Parser {

    /**
     * Parses {@link DWish} object from db cursor
     *
     * @param cursor database cursor
     * @return user {@link DWish}
     */
    public DWish parseWishFromDB(Cursor cursor) {
        // Reads only the row the cursor is on and never moves it. The caller must position the
        // cursor on a valid row first.
        if (cursor == null) return null;

        DWish wish = new DWish();
        wish.setId(cursor.getInt(cursor.getColumnIndex("wishID")));
        wish.setName(cursor.getString(cursor.getColumnIndex("name")));
        wish.setNote(cursor.getString(cursor.getColumnIndex("note")));
        wish.setInterpret(cursor.getString(cursor.getColumnIndex("interpret")));
        // The "dateOfCreation" and "lastChange" columns map to creation and modification dates.
        wish.setDateOfCreation(parseDateFromDB(cursor.getString(cursor.getColumnIndex("dateOfCreation"))));
        wish.setDateOfModification(parseDateFromDB(cursor.getString(cursor.getColumnIndex("lastChange"))));
        return wish;
    }

    /**
     * Parse {@link DWish}es from db
     *
     * @param cursor db cursor
     * @return {@link List<DWish>}
     */
    public List<DWish> parseWishesFromDB(Cursor cursor) {
        List<DWish> wishes = new ArrayList<>();

        // moveToFirst() returns false for an empty result, which gives an empty list. The cursor
        // is left after the last row and is not closed here.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                wishes.add(parseWishFromDB(cursor));
            } while (cursor.moveToNext());
        }
        return wishes;
    }

    /**
     * Parses {@link DWish} object from JSON
     *
     * @param object JSON object
     * @return user {@link DWish}
     * @throws JSONException
     */
    public DWish parseWishFromJson(JSONObject object) throws JSONException {
        // "name" is required; getString throws JSONException when it is absent. The other text
        // fields are optional and default to null.
        String name = checkForNull(object.getString("name"));
        String interpret = checkForNull(object.optString("interpret", null));
        String note = checkForNull(object.optString("note", null));
        Calendar created = parseDateFromDB(checkForNull(object.optString("created", null)));
        Calendar modified = parseDateFromDB(checkForNull(object.optString("modified", null)));
        // A missing "public" key means the wish is private.
        boolean isPublic = object.optBoolean("public", false);

        // "id" is required and read last, so a missing id throws only after the other fields were
        // parsed.
        return new DWish(created, modified, object.getInt("id"), name, interpret, note, isPublic);
    }

    /**
     * Parse {@link DWish}es from JSON
     *
     * @param jsonArray set of wishes
     * @return {@link List<DWish>}
     * @throws JSONException
     */
    public List<DWish> parseWishesFromJson(JSONArray jsonArray) throws JSONException {
        // Any invalid element throws out of the loop, and no partial list is returned.
        List<DWish> wishes = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            wishes.add(parseWishFromJson((JSONObject) jsonArray.get(i)));
        }
        return wishes;
    }
}
