/*
 * Turns comment data into DComment objects from two sources: rows of a local database cursor, and
 * JSON objects or arrays. Both paths rely on the Parser base for dates and for the text "null".
 * Each list method delegates element by element to its single-item counterpart.
 */
package com.alvidor.guitarsongbook.data.implementation.parser;

import android.database.Cursor;

import com.alvidor.guitarsongbook.data.entity.DComment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for Comment
 */
public class CommentParser extends Parser {

	/**
	 * Reads only the row the cursor currently points at and never moves it; a null cursor gives
	 * null.
	 */
	public DComment parseCommentFromDB(Cursor cursor) {
		if (cursor == null) return null;
		DComment comment = new DComment();
		comment.setId(cursor.getInt(cursor.getColumnIndex("commentID")));
		comment.setComment(cursor.getString(cursor.getColumnIndex("comment")));
		comment.setAuthor(cursor.getString(cursor.getColumnIndex("isCreatedBy")));
		comment.setDateOfCreation(super.parseDateFromDB(cursor.getString(cursor.getColumnIndex("dateOfCreation"))));
		comment.setLastChange(super.parseDateFromDB(cursor.getString(cursor.getColumnIndex("lastChange"))));
		return comment;
	}


	public List<DComment> parseCommentsFromDB(Cursor cursor) {
		List<DComment> comments = new ArrayList<>();

		// moveToFirst returns false on an empty result, so a null or empty cursor yields an empty
		// list; the loop leaves the cursor past its last row.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				comments.add(parseCommentFromDB(cursor));
			} while (cursor.moveToNext());
		}

		return comments;
	}

	public DComment parseCommentFromJson(JSONObject json) throws JSONException {
		// The id is read as text and parsed, so a non-numeric id throws NumberFormatException
		// rather than JSONException.
		int id = Integer.parseInt(json.getString("id"));
		String comment = super.checkForNull(json.getString("comment"));
		// A missing key gives null through the null default, and checkForNull maps the text "null"
		// to null as well.
		String author = super.checkForNull(json.optString("username", null));
		Calendar dateOfCreation = super.parseDateFromDB(super.checkForNull(json.optString("created", null)));
		Calendar dateOfLastChange = super.parseDateFromDB(super.checkForNull(json.optString("modified", null)));
		return new DComment(id, comment, author, dateOfCreation, dateOfLastChange);
	}

	public List<DComment> parseCommentsFromJson(JSONArray jsonArray) throws JSONException {
		List<DComment> comments = new ArrayList<>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element must be a JSON object, and the first bad element aborts the whole list.
			JSONObject json = (JSONObject) jsonArray.get(i);
			comments.add(parseCommentFromJson(json));
		}
		return comments;
	}
}
