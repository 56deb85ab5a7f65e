/*
 * Reads and writes songbooks, their tags and their song lists in the local SQLite database. Each
 * method that touches data opens its own DatabaseHelper in try-with-resources, runs its queries,
 * closes its cursor and database, and keeps no connection between calls. Methods that return
 * songbooks load each one's tags through getTags, which opens a further connection for every
 * songbook. Rows become entities through the three parser fields. The row with songbookID 0,
 * created by DatabaseHelper.onCreate as "lone Songs", is skipped by getByPage and by the name
 * matches of both searches.
 */
package com.alvidor.guitarsongbook.data.implementation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.data.DateFormatFactory;
import com.alvidor.guitarsongbook.data.entity.DSong;
import com.alvidor.guitarsongbook.data.entity.DSongbook;
import com.alvidor.guitarsongbook.data.entity.DTag;
import com.alvidor.guitarsongbook.data.implementation.parser.SongParser;
import com.alvidor.guitarsongbook.data.implementation.parser.SongbookParser;
import com.alvidor.guitarsongbook.data.implementation.parser.TagParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation of songbook data access object (DAO).
 * This implementation return data from DB.
 */
public class DBSongbookDAO {

    private final SongbookParser songbookParser = new SongbookParser();
    private final SongParser songParser = new SongParser();
    private final TagParser tagParser = new TagParser();

    public void addSongbook(DSongbook newSongbook) {

    }

    //returns songbook with songbookID or null
    public DSongbook getByID(int id){
        // Stays null when no row has this songbookID; otherwise the first row is parsed and its
        // tags are fetched by getTags over a second connection.
        DSongbook output = null;
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())){
            SQLiteDatabase database = helper.getReadableDatabase();
            String selectQuery = "SELECT * FROM " + DatabaseHelper.TABLE_SONGBOOK + " WHERE " + DatabaseHelper.KEY_SONGBOOKID + " = " + id;
            Cursor cursor = database.rawQuery(selectQuery, null);

            if (cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                output = songbookParser.parseSongbookFromDB(cursor);
                output.setTag(getTags(output.getId()));
            }
            if (cursor != null) cursor.close();

            database.close();
        }
        return output;
    }

    //returns all songbooks on one sites
    public List<DSongbook> getByPage(int number){
        List<DSongbook> output;
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())){
            SQLiteDatabase database = helper.getReadableDatabase();
            // The page number is not used: every songbook with an id above 0 is returned, which
            // drops the "lone Songs" row inserted with id 0.
            String selectQuery = "SELECT  * FROM " + DatabaseHelper.TABLE_SONGBOOK + " where " + DatabaseHelper.KEY_SONGBOOKID + " > 0" + ";";
            Cursor cursor = database.rawQuery(selectQuery, null);

            output = songbookParser.parseSongbooksFromDB(cursor);

            // The cursor is closed before the tag loop, and each getTags call opens its own helper
            // while this one is still open.
            cursor.close();

            for (DSongbook songbook : output) {
                songbook.setTag(getTags(songbook.getId()));
            }

            database.close();
        }
        return output;
    }

    //returns All songbooks matching search
    public List<DSongbook> getBySearch(String search, List<DTag> tagList){
        List<DSongbook> output;
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())){
            SQLiteDatabase database = helper.getReadableDatabase();
            String selectQuery = "SELECT * FROM " + DatabaseHelper.TABLE_SONGBOOK + " WHERE (" + DatabaseHelper.KEY_NAME + " LIKE ?);";
            // The search text is bound as a parameter, so quotes in it need no escaping. Any % and
            // _ in it still act as LIKE wildcards, and an empty or null search matches every name.
            Cursor cursor = database.rawQuery(selectQuery, new String[]{"%" + (search == null ? "" : search) + "%"});

            List<DSongbook> songbooks = songbookParser.parseSongbooksFromDB(cursor);
            output = new ArrayList<>();
            for (DSongbook songbook : songbooks) {
                // Songbook 0 is the "lone Songs" row, which getByPage leaves out too.
                if (songbook.getId() == 0)
                    continue;
                songbook.setTag(getTags(songbook.getId()));
                // The name set is rebuilt for each songbook because the loop below empties it. A
                // tagged songbook is kept once every requested name has been removed by one of its
                // tag names: for tagList {rock, folk} and tags [folk, live, rock], removing folk
                // leaves {rock}, live leaves it, rock empties it, and the break adds the songbook
                // once. With an empty tagList the first tag already empties the set, so every
                // tagged songbook passes.
                Set<String> stringTagList = new HashSet<>();
                for (DTag tag : tagList) {
                    stringTagList.add(tag.getName());
                }

                // Songbooks with no tags are kept whatever tagList holds.
                if(songbook.getTags().isEmpty()){
                    output.add(songbook);
                }

                for (DTag tag : songbook.getTags()) {
                    stringTagList.remove(tag.getName());
                    if (stringTagList.isEmpty()){
                        output.add(songbook);
                        break;
                    }
                }
            }

            cursor.close();
            database.close();
        }
        return output;
    }

    public List<DSongbook> getByAllFieldsSearch(String search){
        List<DSongbook> output;
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())){
            SQLiteDatabase database = helper.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + DatabaseHelper.TABLE_SONGBOOK + " WHERE (" + DatabaseHelper.KEY_NAME + " LIKE ?);";
            Cursor cursor = database.rawQuery(selectQuery, new String[]{"%" + search + "%"});
            output = new ArrayList<>();
            // Songbooks whose tag names match the search are appended after the name matches, each
            // songbook once. Each one is loaded by getByID over its own connection.
            Set<Integer> songbookIDs = getSongbooksFromTagsBySearch(search);
            for (DSongbook songbook : songbookParser.parseSongbooksFromDB(cursor)) {
                // Songbook 0 is the "lone Songs" row, which getByPage leaves out too.
                if (songbook.getId() == 0)
                    continue;
                songbook.setTag(getTags(songbook.getId()));
                // Name matches are added in cursor order, and removing each id here stops a
                // songbook that matches both by name and by tag from also being added later by
                // getByID.
                songbookIDs.remove(songbook.getId());
                output.add(songbook);
            }

            if(!songbookIDs.isEmpty()){
                for (int id : songbookIDs) {
                    output.add(getByID(id));
                }
            }

            cursor.close();
            database.close();
        }
        return output;
    }

    public Set<Integer> getSongbooksFromTagsBySearch(String search){
        Set<Integer> output;
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())){
            SQLiteDatabase database = helper.getReadableDatabase();
            // Only tags with isOnSongbook set are searched, so tags on songs alone are not
            // matched; getByAllFieldsSearch treats the returned set as songbook ids.
            String selectQuery = "SELECT  * FROM " + DatabaseHelper.TABLE_TAG + " WHERE (" + DatabaseHelper.KEY_ISONSONGBOOK + " IS NOT NULL AND " + DatabaseHelper.KEY_NAME + " LIKE ?);";
            Cursor cursor = database.rawQuery(selectQuery, new String[]{"%" + search + "%"});
            output = tagParser.parseTagFromDBSearch(cursor, false);
            cursor.close();
            database.close();
        }
        return output;
    }

    //returns all songs from one songbook
    public List<DSong> getSongs(int id){
        List<DSong> output = new ArrayList<>();
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())){
            SQLiteDatabase database = helper.getReadableDatabase();
            // Joins songs to the collections link table so that only songs listed for this
            // songbook come back; the (songbookID, songID) primary key gives at most one row per
            // song.
            String selectQuery = "select * from " + DatabaseHelper.TABLE_SONG + " s join " + DatabaseHelper.TABLE_COLLECTION + " c on c." + DatabaseHelper.KEY_SONGID + " = s." + DatabaseHelper.KEY_SONGID + " where c." + DatabaseHelper.KEY_SONGBOOKID + " = " + Integer.toString(id) + ";";
            Cursor cursor = database.rawQuery(selectQuery, null);

            while (cursor.moveToNext()) {
                DSong temp = songParser.parseSongFromDB(cursor);
                output.add(temp);
            }
            cursor.close();

            // Song tags are looked up after the cursor is closed, through DBSongDAO, with one
            // lookup per song.
            DBSongDAO dao = new DBSongDAO();
            for (DSong song : output) {
                song.setTag(dao.getTags(song.getId()));
            }
            database.close();
        }
        return output;
    }




    public void addSong(DSong newSong, int songbookId) {
    }

    public void removeSong(int id, int idSongbook) {

    }

    public void editSongbook(DSongbook songbookModel) {

    }

    public List<DTag> getTags(int id){
        List<DTag> output;
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())){
            SQLiteDatabase database = helper.getReadableDatabase();
            // Matches tags whose isOnSongbook equals the given songbook id.
            String selectQuery = "SELECT  * FROM " + DatabaseHelper.TABLE_TAG + " WHERE " + DatabaseHelper.KEY_ISONSONGBOOK + " = " + id + ";";
            Cursor cursor = database.rawQuery(selectQuery, null);
            output = tagParser.parseTagsFromDB(cursor);
            cursor.close();
            database.close();
        }
        return output;
    }

    public void addTag(DTag newTag, int songId) {

    }

    public void deleteTag(int songID, int tagID) {

    }

    public void deleteSongbook(long id) {
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase database = helper.getWritableDatabase();
            // Removes the songbook row, then every tag attached to it. Each delete commits on its
            // own.
            // The id is bound as an argument, so the device's locale cannot change its digits.
            database.delete(DatabaseHelper.TABLE_SONGBOOK, DatabaseHelper.KEY_SONGBOOKID + " = ?", new String[]{Long.toString(id)});
            database.delete(DatabaseHelper.TABLE_TAG, DatabaseHelper.KEY_ISONSONGBOOK + " = ?", new String[]{Long.toString(id)});
            database.close();
        }
    }

    public long addMetadataToDB(DSongbook songbook){
        long newID;
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase database = helper.getWritableDatabase();

            ContentValues values = new ContentValues();

            // The creation date is the current time as text from the shared date format. The
            // songbook's own id is stored as serverID, while SQLite assigns the local songbookID.
            values.put(DatabaseHelper.KEY_DATEOFCREATION, DateFormatFactory.getDateFormat().format(new Date()));
            values.put(DatabaseHelper.KEY_NAME, songbook.getName());
            values.put(DatabaseHelper.KEY_PUBLICITY, songbook.getVisibility().ordinal());
            values.put(DatabaseHelper.KEY_ISCREATEDBY, songbook.getAuthor());
            values.put(DatabaseHelper.KEY_SERVERID, songbook.getId());
            // insert returns the new rowid, or -1 if the row could not be written.
            newID = database.insert(DatabaseHelper.TABLE_SONGBOOK, null, values);
            // The songbook row is already committed at this point; only the tag inserts share this
            // transaction. Unlike insertToDB, these tags get no isCreatedBy.
            database.beginTransaction();
            for (DTag tag : songbook.getTags()) {
                values.clear();
                values.put(DatabaseHelper.KEY_NAME, tag.getName());
                values.put(DatabaseHelper.KEY_PUBLICITY, tag.isPublicity());
                values.put(DatabaseHelper.KEY_ISONSONGBOOK, newID);
                database.insert(DatabaseHelper.TABLE_TAG, null, values);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            database.close();
        }
        return newID;
    }




    /**
     * Writes the same songbook row as addMetadataToDB, but each tag insert commits on its own and
     * also records the songbook's author in isCreatedBy.
     */
    public long insertToDB (DSongbook songbook) {
        long newID;
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase database = helper.getWritableDatabase();

            //------------------------------Songbook-------------------------------//
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.KEY_NAME, songbook.getName());
            values.put(DatabaseHelper.KEY_PUBLICITY, songbook.getVisibility().ordinal());

            values.put(DatabaseHelper.KEY_DATEOFCREATION, DateFormatFactory.getDateFormat().format(new Date()));

            values.put(DatabaseHelper.KEY_ISCREATEDBY, songbook.getAuthor());

            values.put(DatabaseHelper.KEY_SERVERID, songbook.getId());

            newID = database.insert(DatabaseHelper.TABLE_SONGBOOK, null, values);

            //------------------------------Tags-------------------------------//
            for (DTag tag : songbook.getTags()) {
                values.clear();
                // Links the tag to the new local id, not to the id carried by the songbook, which
                // went into serverID.
                values.put(DatabaseHelper.KEY_ISONSONGBOOK, newID);
                values.put(DatabaseHelper.KEY_NAME, tag.getName());
                values.put(DatabaseHelper.KEY_PUBLICITY, tag.isPublicity());
                values.put(DatabaseHelper.KEY_ISCREATEDBY, songbook.getAuthor());
                database.insert(DatabaseHelper.TABLE_TAG, null, values);
            }

            database.close();
        }

        return newID;
    }

    public List<Integer> getSongsIds(int songbookID) {
        // Stays null only if rawQuery gives no cursor; a songbook with no songs yields an empty
        // list.
        List<Integer> result = null;
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase database = helper.getReadableDatabase();
            String selectQuery = "SELECT * FROM " + DatabaseHelper.TABLE_COLLECTION
                    + " WHERE " + DatabaseHelper.KEY_SONGBOOKID + " = " + songbookID;

            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor != null) {
                result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // One entry per collection row, in the order the cursor returns them.
                    result.add(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_SONGID)));
                }
                cursor.close();
            }
            database.close();
        }
        return result;
    }

    public long getLocalSongbookId(long remoteId) {
        // -1 means no songbook has this serverID; if several share it, the first row the cursor
        // returns wins.
        long result = -1;
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase database = helper.getReadableDatabase();
            String selectQuery = "SELECT * FROM " + DatabaseHelper.TABLE_SONGBOOK
                    + " WHERE " + DatabaseHelper.KEY_SERVERID + " = "  + remoteId;

            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.KEY_SONGBOOKID));
            }
            if (cursor != null) cursor.close();
            database.close();
        }
        return result;
    }
}
