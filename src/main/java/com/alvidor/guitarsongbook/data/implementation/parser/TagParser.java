package com.alvidor.guitarsongbook.data.implementation.parser;

import android.database.Cursor;

import com.alvidor.guitarsongbook.data.entity.DTag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for Tag
 */
public class TagParser extends Parser {

	public DTag parseTagFromDB(Cursor cursor) {
		DTag tag = new DTag();
		tag.setId(cursor.getInt(cursor.getColumnIndex("tagID")));
		tag.setName(cursor.getString(cursor.getColumnIndex("name")));
		boolean publicity = super.parseBooleanFromDB(cursor.getInt(cursor.getColumnIndex("publicity")));
		tag.setPublicity(publicity);
		return tag;
	}

	public List<DTag> parseTagsFromDB(Cursor cursor) {
		List<DTag> tags = new ArrayList<>();

		if (cursor != null && cursor.moveToFirst()) {
			do {
				tags.add(parseTagFromDB(cursor));
			} while (cursor.moveToNext());
		}

		return tags;
	}

	/**
	 * Fetch set of tags from cursor, according to parameter
	 * @param cursor object, which contains a result from the database
	 * @param isOnSong indicator; if true, method returns set of tags on song
	 *                 else returns set of tags on songbook
	 * @return actual set of tags
	 */
	public Set<Integer> parseTagFromDBSearch(Cursor cursor, Boolean isOnSong) {
		// The set collapses duplicate tag ids that come from several rows.
		Set<Integer> setOfTags = new HashSet<>();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// A null isOnSong counts as false and reads the isOnSongbook column.
				if(Boolean.TRUE.equals(isOnSong)) {
					setOfTags.add(cursor.getInt(cursor.getColumnIndex("isOnSong")));
				}
				else {
					setOfTags.add(cursor.getInt(cursor.getColumnIndex("isOnSongbook")));
				}
			} while (cursor.moveToNext());
		}
		return setOfTags;
	}

	public List<DTag> parseTagsFromJson(JSONArray jsonTags) throws JSONException {
		List<DTag> tags = new ArrayList<>();
		// We need to have the tags as objects, so that we can get its properties
		if (jsonTags != null) {
			for (int i=0;i<jsonTags.length();i++) {
				JSONObject tag = (JSONObject) jsonTags.get(i);
				// Each tag needs both "tag" and "public"; no id is read from JSON.
				tags.add(new DTag(tag.getString("tag"), tag.getBoolean("public")));
			}
		}
		return tags;
	}
}
