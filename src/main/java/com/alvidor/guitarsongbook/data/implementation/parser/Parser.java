package com.alvidor.guitarsongbook.data.implementation.parser;

import android.util.Log;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.data.DateFormatFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstraction for parsers
 */
public class Parser {

	/**
	 * SimpleDateFormat is not thread-safe, so one parser instance should not parse dates on
	 * several threads at once.
	 */
	private final SimpleDateFormat dateFormat = DateFormatFactory.getDateFormat();
	private final String tag = Parser.class.getName();

	/**
	 * org.json reads a JSON null as the text "null". Only that exact text maps to null; other
	 * strings, including null itself, pass through unchanged.
	 */
	public String checkForNull(String value){
		return ("null".equals(value)) ? null : value;
	}

	/**
	 * Like checkForNull, but a "null" text becomes the localized unknown label.
	 */
	public String checkForUnknown(String value){
		return ("null".equals(value)) ? SongbookApp.getInstance().getResources().getString(R.string.unknown) : value;
	}

	/**
	 * Null or unparsable text gives null; a parse failure is only logged.
	 */
	public Calendar parseDateFromDB(String date) {
		if (date == null) {
			return null;
		}
		try {
			Date d = dateFormat.parse(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);
			return calendar;
		} catch (ParseException e) {
			Log.e(tag, e.getLocalizedMessage(), e);
		}

		return null;
	}


	/**
	 * This method extracts a {@link org.json.JSONArray} from the given {@link org.json.JSONObject} by
	 * the given key.
	 * If the array couldn't be found, null will be returned.
	 * @param jsonObject the {@link org.json.JSONObject}, JSONArray is extracted from
	 * @param keyOfJsonArray the key of the JSONArray in the given
	 *                       {@link org.json.JSONObject}
	 * @return the extracted {@link org.json.JSONArray} or null
	 */
	public JSONArray parseJsonArrayFromJsonObject(JSONObject jsonObject,
												  String keyOfJsonArray){
		JSONArray jsonArray = null;
		try {
			jsonArray = jsonObject.getJSONArray(keyOfJsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}


	/**
	 * Any non-zero value counts as true, e.g. 2 gives true.
	 */
	public boolean parseBooleanFromDB(int publicity){
		return publicity != 0;
	}
}
