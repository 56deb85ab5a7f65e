/*
 * Builds DSongbook objects from database rows and from JSON. JSON songbooks carry tags parsed by
 * the instance's TagParser and a song list reduced to song ids. Database rows set dates and author
 * but no tags or songs.
 */
package com.alvidor.guitarsongbook.data.implementation.parser;

import android.database.Cursor;

import com.alvidor.guitarsongbook.data.entity.DSongbook;
import com.alvidor.guitarsongbook.data.entity.DTag;
import com.alvidor.guitarsongbook.enums.ContentVisibility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for Songbook
 */
public class SongbookParser extends Parser {

	private TagParser tagParser;

	public SongbookParser() {
		tagParser = new TagParser();
	}

	/**
	 * Unlike the other cursor methods, this one has no null check: the cursor must be non-null and
	 * positioned on a valid row.
	 */
	public DSongbook parseSongbookFromDB(Cursor cursor){
		DSongbook songbook = new DSongbook();
		songbook.setName(cursor.getString(cursor.getColumnIndex("name")));
		// publicity is used as an ordinal into ContentVisibility.values() and must lie within its
		// range.
		songbook.setVisibility(ContentVisibility.values()
				[(cursor.getInt(cursor.getColumnIndex("publicity")))]);
		songbook.setDateOfCreation(super.parseDateFromDB(cursor.getString(cursor.getColumnIndex("dateOfCreation"))));
		songbook.setLastChange(super.parseDateFromDB(cursor.getString(cursor.getColumnIndex("lastChange"))));
		songbook.setAuthor(cursor.getString(cursor.getColumnIndex("isCreatedBy")));
		songbook.setId(cursor.getInt(cursor.getColumnIndex("songbookID")));
		return songbook;
	}

	public List<DSongbook> parseSongbooksFromDB(Cursor cursor){
		List<DSongbook> songbooks = new ArrayList<>();

		if (cursor != null && cursor.moveToFirst()) {
			do {
				songbooks.add(parseSongbookFromDB(cursor));
			} while (cursor.moveToNext());
		}

		return songbooks;
	}

	public DSongbook parseSongbookFromJson(JSONObject json) throws JSONException {
		String name = super.checkForNull(json.getString("name"));
		List<DTag> tags = tagParser.parseTagsFromJson(json.getJSONArray("tags"));
		List<Integer> songs = new ArrayList<>();
		JSONArray songsJSON = json.optJSONArray("songs");
		if (songsJSON != null) {
			for (int i = 0; i < songsJSON.length(); i++) {
				// Only each song's id is kept, so every entry must be an object with an integer
				// id; without a songs array the list stays empty.
				songs.add(songsJSON.getJSONObject(i).getInt("id"));
			}
		}
		String username = super.checkForNull(json.getString("username"));
		// Without a privacyLevel the content counts as private, the first visibility.
		int privacyLevel = json.optInt("privacyLevel", 0);
		JSONObject ratingOBJ = json.optJSONObject("rating");
		// A missing rating object or rating value gives 0.0.
		double rating = ratingOBJ != null ? ratingOBJ.optDouble("rating", 0.0) : 0.0;

		// Unlike songs, a songbook without an id fails with JSONException.
		return new DSongbook(null, json.getInt("id"), null, name,
				tags, true, ContentVisibility.values()[privacyLevel], username, songs, rating);
	}

	public List<DSongbook> parseSongbooksFromJson(JSONArray jsonArray) throws JSONException {
		List<DSongbook> songbooks = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// The first element that is not an object, or that fails to parse, aborts the whole
			// list.
			JSONObject json = (JSONObject) jsonArray.get(i);
			songbooks.add(parseSongbookFromJson(json));
		}
		return songbooks;
	}
}
