/*
 * Builds DNotification objects from JSON. The type is derived first, from the first key of the
 * target object, because the target value depends on it: friendship notifications point at a
 * username, the others at an id nested under target. Placeholders in the text are filled in from
 * the same JSON.
 */
package com.alvidor.guitarsongbook.data.implementation.parser;

import android.util.Log;

import com.alvidor.guitarsongbook.data.entity.DNotification;
import com.alvidor.guitarsongbook.enums.NotificationType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationParser extends Parser {

	public DNotification parseNotificationFromJson(JSONObject json) throws JSONException {
		int id = Integer.parseInt(json.getString("id"));
		// The default here is the text "null", so a missing created key becomes a null date
		// through checkForNull.
		Calendar dateOfCreation = super.parseDateFromDB(super.checkForNull(json.optString("created", "null")));
		boolean isRead = json.getBoolean("read");
		String text = parseText(json);
		NotificationType notificationType = parseNotificationType(json);
		String target = parseTarget(json, notificationType);
		return new DNotification(id, dateOfCreation, isRead, text, notificationType, target);
	}



	private String parseText(JSONObject json) throws JSONException {
		String text = super.checkForNull(json.getString("text"));
		// For example, "%user% sent a request" with username "u1" becomes "u1 sent a request";
		// username is only required when the placeholder occurs.
		if(text.contains("%user%")){
			text = text.replace("%user%", json.getString("username"));
		}
		return text;
	}

	private String parseTarget(JSONObject json, NotificationType notificationType) throws JSONException {
		String target;
		if(notificationType == NotificationType.FRIENDSHIP)
			target = json.getString("username");
		else
			target = json.getJSONObject("target").getJSONObject(notificationType.toString()).getString("id");
		return target;
	}


	private NotificationType parseNotificationType(JSONObject json) throws JSONException {
		// The target object is required, so a notification without one fails with JSONException.
		JSONObject targetObject = json.getJSONObject("target");
		String type;
		try{
			// names() returns null for an empty object, hence the caught NullPointerException;
			// both failures fall back to "song".
			type = targetObject.names().getString(0);
		} catch (JSONException | NullPointerException e){
			Log.d("Error","parseNotificationFromJson: No target!");
			type = "song";
		}
		if(type.equals("song")){
			return NotificationType.SONG;
		} else if(type.equals("songbook")){
			return NotificationType.SONGBOOK;
		} else if(type.equals("friendship")){
			return NotificationType.FRIENDSHIP;
		} else{
			Log.d("Error","parseNotificationFromJson: Invalid Target!");
			// Unknown keys also map to SONG, so once target exists the type itself never fails to
			// parse.
			return NotificationType.SONG;
		}
	}



	public List<DNotification> parseNotificationsFromJson(JSONArray jsonArray) throws JSONException {
		List<DNotification> notifications = new ArrayList<>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = (JSONObject) jsonArray.get(i);
			notifications.add(parseNotificationFromJson(json));
		}
		return notifications;
	}
}
