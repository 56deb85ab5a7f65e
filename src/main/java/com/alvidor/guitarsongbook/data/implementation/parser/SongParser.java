/*
 * Turns songs into DSong objects from two sources: a database cursor, where chords are stored as
 * delimited text, and JSON, where chords come as a JSON object keyed by position. Both paths map a
 * stored integer onto ContentVisibility by ordinal. Tags in JSON are delegated to the TagParser
 * held by each instance.
 */
package com.alvidor.guitarsongbook.data.implementation.parser;

import android.database.Cursor;
import android.util.Pair;

import com.alvidor.guitarsongbook.data.entity.DSong;
import com.alvidor.guitarsongbook.data.entity.DTag;
import com.alvidor.guitarsongbook.enums.ContentVisibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for Song
 */
public class SongParser extends Parser {

	private TagParser tagParser;

	public SongParser() {
		tagParser = new TagParser();
	}

	/**
	 * Turns String of chords in DB format to chords for Song
	 * @param chordText string of chords from DB
	 * @return parsed list of chords
	 */
	private List<Pair<Integer, String>> textToChords(String chordText){
		List<Pair<Integer, String>> chords = new ArrayList<>();
		// chordText must not be null; an empty string means a song without chords.
		if(chordText.isEmpty()) return chords;
		String[] dbChords = chordText.split("\\|");
		for(String dbChord : dbChords){
			String[] tuple = dbChord.split(":");
			// Each entry has the form position:chord, so "0:Am|12:G" gives (0, "Am") and (12,
			// "G"); an entry without a colon, or with a non-numeric position, throws.
			chords.add(new Pair<>(Integer.parseInt(tuple[0]), tuple[1]));
		}
		return chords;
	}

	public DSong parseSongFromDB(Cursor cursor){
		if (cursor == null) return null;
		DSong song = new DSong();
		song.setId(cursor.getInt(cursor.getColumnIndex("songID")));
		song.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
		song.setAuthor(cursor.getString(cursor.getColumnIndex("isCreatedBy")));
		song.setName(cursor.getString(cursor.getColumnIndex("name")));
		song.setInterpret(cursor.getString(cursor.getColumnIndex("interpret")));
		song.setText(cursor.getString(cursor.getColumnIndex("text")));
		song.setDateOfCreation(super.parseDateFromDB(cursor.getString(cursor.getColumnIndex("dateOfCreation"))));
		song.setLastChange(super.parseDateFromDB(cursor.getString(cursor.getColumnIndex("dateOfCreation"))));
		// The publicity column is used as an index into ContentVisibility.values(), so it must lie
		// within the enum's range.
		song.setVisibility(ContentVisibility.values()[cursor.getInt(cursor.getColumnIndex("publicity"))]);
		song.setYear(cursor.getInt(cursor.getColumnIndex("year")));
		song.setChords(textToChords(cursor.getString(cursor.getColumnIndex("chord"))));
		return song;
	}

	public List<DSong> parseSongsFromDB(Cursor cursor){
		List<DSong> songs = new ArrayList<>();

		if (cursor != null && cursor.moveToFirst()) {
			do {
				songs.add(parseSongFromDB(cursor));
			} while (cursor.moveToNext());
		}

		return songs;
	}

	public List<Integer> parseSongIDsFromDB(Cursor cursor){
		List<Integer> songIDs = new ArrayList<>();

		if (cursor != null && cursor.moveToFirst()) {
			do {
				songIDs.add(cursor.getInt(cursor.getColumnIndex("songID")));
			} while (cursor.moveToNext());
		}

		return songIDs;
	}

	public DSong parseSongFromJson(JSONObject json) throws JSONException {
		List<DTag> tags = tagParser.parseTagsFromJson(json.getJSONArray("tags"));
		// checkForUnknown swaps the text "null" for the localized unknown string, while a real
		// null, such as missing lyrics, stays null.
		String author = super.checkForUnknown(json.getString("author"));
		int year;
		try {
			year = Integer.parseInt(json.getString("year"));
		} catch (NumberFormatException e) {
			// A year that is not a number, including the text "null", becomes 0.
			year = 0;
		}
		String album = super.checkForUnknown(json.getString("album"));
		String username = super.checkForUnknown(json.getString("username"));
		String name = super.checkForUnknown(json.getString("title"));
		String text = super.checkForUnknown(json.optString("lyrics", null));
		// Without a privacyLevel the content counts as private, the first visibility.
		int privacyLevel = json.optInt("privacyLevel", 0);
		String chordString = json.optString("chords", null);

		List<Pair<Integer, String>> chords = new ArrayList<>();
		// Missing chords, the text "null" and the empty array "[]" all leave the chord list empty;
		// any other value must be a JSON object.
		if (chordString != null && !chordString.equals("null") && !chordString.equals("[]")) {
			JSONObject chordsJSON = new JSONObject(chordString);
			Iterator<String> i = chordsJSON.keys();
			while (i.hasNext()) {
				String index = i.next();
				// For {"12":"G","0":"Am"} this adds both pairs in whatever order keys() returns,
				// and the sort below puts them back by position.
				chords.add(new Pair<>(Integer.parseInt(index), chordsJSON.getString(index)));
			}
			//Sort chords at display position
			Collections.sort(chords, new Comparator<Pair<Integer, String>>() {
				@Override
				public int compare(Pair<Integer,String> pair1, Pair<Integer, String> pair2) {
					return pair1.first.compareTo(pair2.first);
				}
			});
		}
		JSONObject itemrating = json.optJSONObject("rating");
		double rating = 0;
		if(itemrating!=null){
			// Without a rating object, or without its rating value, the song's rating is 0.
			rating = itemrating.optDouble("rating",0.0);
		}

		// A missing id becomes -1, and both dates are passed as null because the JSON is not read
		// for them.
		return new DSong(json.optInt("id", -1), name, album, username,
				author, text, null, null,
				ContentVisibility.values()[privacyLevel], year, tags, chords, rating);
	}

	public List<DSong> parseSongsFromJson(JSONArray jsonArray) throws JSONException {
		List<DSong> songs = new ArrayList<>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = (JSONObject) jsonArray.get(i);
			songs.add(parseSongFromJson(json));
		}
		return songs;
	}
}
