/*
 * Builds DFriendsGroup objects from JSON in two shapes: a detailed group whose member users are
 * parsed by UserParser, and a simplified list entry that carries only a member count. Both shapes
 * read the owner's id from the nested owner object. Parse failures are logged under the
 * JSON_Mapping tag instead of being thrown.
 */
package com.alvidor.guitarsongbook.data.implementation.parser;

import android.util.Log;

import com.alvidor.guitarsongbook.data.entity.DFriendsGroup;
import com.alvidor.guitarsongbook.data.entity.DUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsGroupParser extends Parser {

	public static final String JSON_NAME = "name";
	public static final String JSON_NOTE = "note";
	public static final String JSON_MEMBER_COUNT = "memberCount";
	public static final String JSON_ID = "id";
	public static final String JSON_MEMBERS = "members";
	public static final String JSON_OWNER = "owner";
	private static final String JSON_MAPPING = "JSON_Mapping";


	/**
	 * Returns null when any required key (id, name, note or owner.id) is missing or has the wrong
	 * type; members is optional.
	 */
	public DFriendsGroup parseGroupDetailFromJson(final JSONObject json) {
		try {
			int id = json.getInt(JSON_ID);
			String name = super.checkForNull(json.getString(JSON_NAME));
			String note = super.checkForNull(json.getString(JSON_NOTE));
			Integer userId = json.getJSONObject(JSON_OWNER).getInt(JSON_ID);
			List<DUser> members = new ArrayList<>();
			int memberCount = 0;
			JSONArray jsonArray = json.optJSONArray(JSON_MEMBERS);

			if(jsonArray != null) {
				UserParser userParser = new UserParser();
				members = userParser.parseUsersFromJson(jsonArray);
				// The member count comes from the parsed list, not from a memberCount key; without
				// members it stays 0.
				memberCount = members.size();
			}
			return new DFriendsGroup(id, name, note, memberCount, userId, members);
		}
		catch (JSONException e) {
			Log.e(JSON_MAPPING, "Invalid JSON mapping of friend group attributes");
			e.printStackTrace();
		}
		return null;
	}



	private DFriendsGroup parseSimplifiedGroupFromJson(final JSONObject json) {
		try {
			int id = json.getInt(JSON_ID);
			String name = super.checkForNull(json.getString(JSON_NAME));
			String note = super.checkForNull(json.getString(JSON_NOTE));
			Integer userId = json.getJSONObject(JSON_OWNER).getInt(JSON_ID);
			// Here memberCount is required and the members list is left empty, so the count and
			// the list size can differ.
			int memberCount = json.getInt(JSON_MEMBER_COUNT);
			ArrayList<DUser> members = new ArrayList<>();
			return new DFriendsGroup(id, name, note, memberCount, userId, members);
		}
		catch (JSONException e) {
			Log.e(JSON_MAPPING, "Invalid JSON mapping of simplified friend group attributes");
			e.printStackTrace();
		}
		return null;
	}

	public List<DFriendsGroup> parseGroupsFromJson(JSONArray jsonArray) {
		try {
			List<DFriendsGroup> groups = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.get(i);
				// A group that fails to parse adds a null entry rather than stopping the loop.
				groups.add(parseSimplifiedGroupFromJson(json));
			}
			return groups;
		}
		catch(JSONException e){
			Log.e(JSON_MAPPING, "Invalid JSON mapping for friend group list attributes");
			e.printStackTrace();
		}
		return new ArrayList<>();
	}
}
