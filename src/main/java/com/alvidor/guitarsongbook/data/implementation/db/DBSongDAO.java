/*
 * Reads and writes songs in the local SQLite database through DatabaseHelper, using three tables:
 * songs, collections (which links a song to a songbook) and tags (linked to a song through
 * isOnSong). Each public method opens its own DatabaseHelper in try-with-resources, runs its query
 * and passes the cursor to SongParser or TagParser, so the only state kept between calls is the
 * two parsers. Lookups build on each other: getByID loads a song and then its tags through
 * getTags, and the search methods collect song IDs first and then fetch each one with getByID.
 * insertToDB writes the song, its collections row and its tags. deleteSongFromSongbook removes one
 * membership and deletes the song and its tags only when no other songbook still holds it.
 */
package com.alvidor.guitarsongbook.data.implementation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;
import android.util.Pair;

import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.data.DateFormatFactory;
import com.alvidor.guitarsongbook.data.entity.DSong;
import com.alvidor.guitarsongbook.data.entity.DTag;
import com.alvidor.guitarsongbook.data.implementation.parser.SongParser;
import com.alvidor.guitarsongbook.data.implementation.parser.TagParser;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**Data access object for persisting songs in databases.*/
public class DBSongDAO {

    /**
     * Log tag used only by deleteSongFromSongbook.
     */
    private static final String DEL_FROM_SONGBOOK = "DBSOGDAO_deleteFrmSngb";
    /**
     * With a column name this gives, for example, "songID = ?". The value is bound as an argument,
     * so the device's locale cannot change its digits.
     */
    private static final String FORMAT_S_P = "%s = ?";
    /**
     * Both parsers hold no per-call data here, so they are shared by every method.
     */
    private final SongParser songParser = new SongParser();
    private final TagParser tagParser = new TagParser();

    /**
     * Returns null when no row has this local songID; otherwise the first row is parsed and its
     * tags are loaded by getTags, which opens a second helper while this one is still open.
     */
    public DSong getByID(int songID) {
        DSong song = null;
        try (DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase db = helper.getReadableDatabase();
            String selectQuery = "SELECT  * FROM songs WHERE songID = " + songID;

            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                song = songParser.parseSongFromDB(cursor);
                song.setTag(getTags(song.getId()));
            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return song;
    }

    /**
     * insertToDB copies the incoming song's id into serverID and adds a new row on every call, so
     * one server id can match several local rows, hence the list. Tags are not loaded here.
     */
    public List<DSong> getByServerId(int serverId) {
        List<DSong> songs;
        try (DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase db = helper.getReadableDatabase();
            String selectQuery = "SELECT * FROM songs WHERE serverID = " + serverId;
            Cursor cursor = db.rawQuery(selectQuery, null);
            songs = songParser.parseSongsFromDB(cursor);
            cursor.close();
            db.close();
        }
        return songs;
    }

    /**
     * Only songs whose collections row has the given songbookID are returned, each with its tags
     * loaded. Songbook 0 holds the songs downloaded on their own.
     */
    public List<DSong> getByPage(int zpevnikID) {
        List<DSong> songs;
        try (DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase db = helper.getWritableDatabase();
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.appendWhere("songbookID > 0");

            // Joins songs to collections on the song id, so a song shows up once for each
            // collections row that matches the condition.
            String joinString = String.format("%s s join %s c on s.%s = c.%s", DatabaseHelper.TABLE_SONG,
                    DatabaseHelper.TABLE_COLLECTION, DatabaseHelper.KEY_SONGID, DatabaseHelper.KEY_SONGID);

            // The ten song columns are selected with the s. prefix so that the join does not
            // produce a second songID column; serverID is not among them.
            String columns = String.format("s.%s, s.%s, s.%s, s.%s, s.%s, s.%s, s.%s, s.%s, s.%s, s.%s",
                    DatabaseHelper.KEY_SONGID, DatabaseHelper.KEY_ALBUM,
                    DatabaseHelper.KEY_DATEOFCREATION, DatabaseHelper.KEY_INTERPRET,
                    DatabaseHelper.KEY_NAME, DatabaseHelper.KEY_YEAR, DatabaseHelper.KEY_PUBLICITY,
                    DatabaseHelper.KEY_ISCREATEDBY, DatabaseHelper.KEY_TEXT, DatabaseHelper.KEY_CHORD);

            String condition = String.format("c.%s = ?", DatabaseHelper.KEY_SONGBOOKID);

            String selectQuery = String.format("select %s from %s where %s;",
                    columns, joinString, condition);

            // The songbook id is bound as an argument to the single ? in the condition.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{Integer.toString(zpevnikID)});

            songs = songParser.parseSongsFromDB(cursor);

            for (DSong song : songs) {
                song.setTag(getTags(song.getId()));
            }

            cursor.close();
            db.close();
        }
        return songs;
    }

    /**
     * Searches the database for songs. The combination of any or all parameters can be specified.
     *
     * @param name      of the song that is the searched for. Don't need to specify precise name. Can be null
     * @param interpret of the song that is searched for. Don't need to specify precise interpret. Can be null
     * @param year      of creation of the song; not used in the search
     * @param album     of the song that is searched for. Don't need to specify precise album. Can be null
     * @param tags      of the song that is searched for. Don't need to specify precise tags. Can be null
     * @param context   of the search
     * @return List containing songs constructed from all results of the query
     */
    public List<DSong> getBySearch(String name, String interpret, int year, String album, List<DTag> tags, ContentType context) {
        // Worked example: name "love", interpret null, album "rock" builds "SELECT  *  FROM songs
        // WHERE ( name LIKE ? AND album LIKE ? );" with the arguments "%love%" and "%rock%". Each
        // given text field adds one substring LIKE, and the fields are joined with AND.
        try (DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase db = helper.getReadableDatabase();
            boolean hasCondition = false;
            List<String> selectionArgs = new ArrayList<>();

            String selectQuery = "SELECT  *  FROM songs WHERE ( ";
            // noCondition stays true only when name, interpret and album are all null. Then no SQL
            // is run and only the tags decide the result.
            boolean noCondition = true;
            if (name != null) {
                selectQuery += "name LIKE ?";
                selectionArgs.add("%" + name + "%");
                hasCondition = true;
                noCondition = false;
            }
            if (interpret != null) {
                if (hasCondition) {
                    selectQuery += " AND ";
                }
                selectQuery += "interpret LIKE ?";
                selectionArgs.add("%" + interpret + "%");
                hasCondition = true;
                noCondition = false;
            }
            if (album != null) {
                if (hasCondition) {
                    selectQuery += " AND ";
                }
                // Album is the last field, so hasCondition does not need to be set after it.
                selectQuery += "album LIKE ?";
                selectionArgs.add("%" + album + "%");
                noCondition = false;
            }
            selectQuery += " );";

            // the query is only run when at least one condition was given
            Cursor cursor = null;
            if (!noCondition) {
                cursor = db.rawQuery(selectQuery, selectionArgs.toArray(new String[0]));
            }

            List<Integer> ids;
            // The cursor is null when name, interpret and album were all null. In that case ids is
            // replaced by the tag results below if any tags were given.
            ids = songParser.parseSongIDsFromDB(cursor);
            List<Integer> tagIDs = new ArrayList<>();

            if (tags != null) {
                for (DTag tag : tags) {
                    // Each tag adds the IDs of songs that have a tag whose name contains that
                    // tag's name. The list is a union over all tags, so one song can appear more
                    // than once.
                    tagIDs.addAll(getSongsFromTagsBySearch(tag.getName()));
                }
            }
            // A null or empty tag list leaves the text matches unchanged. Example: with text ids
            // [1, 2, 3] and tag ids [2, 5], retainAll keeps [2]. Without text conditions, ids
            // becomes the tag list as it is.
            if (tags != null && !tags.isEmpty()) {
                if (noCondition) {
                    ids = tagIDs;
                } else {
                    ids.retainAll(tagIDs);
                }
            }

            List<DSong> songs = new ArrayList<>();

            // Each id is loaded through getByID, which opens its own helper and attaches the
            // song's tags.
            for (Integer id : ids) {
                songs.add(getByID(id));
            }

            // The cursor exists only when a query was run, so it is closed only in that case.
            if (!noCondition) {
                cursor.close();
            }

            return songs;
        }
    }

    /**
     * Matches the query as a substring of the name or of the interpret, then adds the songs that
     * have a tag containing it.
     */
    public List<DSong> getByAllFieldsSearch(String query) {
        List<DSong> songs;
        try (DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase db = helper.getReadableDatabase();

            String selectQuery = "SELECT  * FROM songs WHERE (name LIKE ? OR interpret LIKE ?);";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + query + "%", "%" + query + "%"});

            songs = songParser.parseSongsFromDB(cursor);
            // Songs found through a tag are appended after the name and interpret matches, each
            // song once.
            Set<Integer> songIDs = getSongsFromTagsBySearch(query);
            // Tags are attached to each text match, and its id is removed from the tag set so that
            // getByID does not load it a second time.
            for (DSong song : songs) {
                song.setTag(getTags(song.getId()));
                songIDs.remove(song.getId());
            }
            if (!songIDs.isEmpty()) {
                for (Integer id : songIDs) {
                    songs.add(getByID(id));
                }
            }
            cursor.close();
            db.close();
        }
        return songs;
    }

    public List<DTag> getTags(int songID) {
        List<DTag> tags;
        try (DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Returns every tag row whose isOnSong equals the local songID.
            String selectQuery = "SELECT  * FROM tags WHERE isOnSong = " + songID + ";";
            Cursor cursor = db.rawQuery(selectQuery, null);
            tags = tagParser.parseTagsFromDB(cursor);
            cursor.close();
            db.close();
        }
        return tags;
    }

    public Set<Integer> getSongsFromTagsBySearch(String tagQuery) {
        Set<Integer> songIDs;
        try (DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Only tags attached to a song (isOnSong not null) are searched. The parser turns the
            // rows into a Set of song IDs, so a song with several matching tags is counted once.
            String selectQuery = "SELECT  * FROM tags WHERE (name LIKE ? AND isOnSong IS NOT NULL );";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + tagQuery + "%"});
            songIDs = tagParser.parseTagFromDBSearch(cursor, true);
            cursor.close();
            db.close();
        }
        return songIDs;
    }

    public void addTag(int songID, DTag tag) {
    }

    public void deleteTag(int songID, int tagID) {
    }

    public void insertToDB(DSong song, int songbookID) {
        try (DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put(DatabaseHelper.KEY_ALBUM, song.getAlbum());
            cv.put(DatabaseHelper.KEY_DATEOFCREATION, DateFormatFactory.getDateFormat().format(new Date()));
            cv.put(DatabaseHelper.KEY_INTERPRET, song.getInterpret());
            cv.put(DatabaseHelper.KEY_NAME, song.getName());
            cv.put(DatabaseHelper.KEY_YEAR, song.getYear());
            // Visibility is stored as its enum ordinal, so reordering that enum's constants would
            // change the meaning of rows already stored.
            cv.put(DatabaseHelper.KEY_PUBLICITY, song.getVisibility().ordinal());
            cv.put(DatabaseHelper.KEY_ISCREATEDBY, song.getAuthor());
            // The id of the song passed in goes into serverID, while the local songID is generated
            // by the insert below.
            cv.put(DatabaseHelper.KEY_SERVERID, song.getId());
            cv.put(DatabaseHelper.KEY_TEXT, song.getText());
            // Chords are stored as a single text value built by chordsToText.
            cv.put(DatabaseHelper.KEY_CHORD, chordsToText(song.getChords()));

            // insert returns the row id of the new song, and the collections row and the tag rows
            // below use it as their link.
            long songID = db.insert(DatabaseHelper.TABLE_SONG, null, cv);
            cv.clear();

            cv.put(DatabaseHelper.KEY_SONGBOOKID, songbookID);
            cv.put(DatabaseHelper.KEY_SONGID, songID);
            db.insert(DatabaseHelper.TABLE_COLLECTION, null, cv);

            // Only the tag inserts are inside this transaction; the song row and the collections
            // row are already written before it starts.
            db.beginTransaction();
            for (DTag tag : song.getTags()) {
                cv.clear();
                cv.put(DatabaseHelper.KEY_NAME, tag.getName());
                cv.put(DatabaseHelper.KEY_PUBLICITY, tag.isPublicity());
                cv.put(DatabaseHelper.KEY_ISONSONG, songID);
                db.insert(DatabaseHelper.TABLE_TAG, null, cv);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Adds an existing song to another songbook by writing only a collections row, without copying
     * the song row.
     */
    public void makeEntryToCollections(int songID, int songbookID) {
        try (DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put(DatabaseHelper.KEY_SONGBOOKID, songbookID);
            cv.put(DatabaseHelper.KEY_SONGID, songID);

            db.insert(DatabaseHelper.TABLE_COLLECTION, null, cv);

            db.close();
        }
    }


    /**
     * Writes each pair as "number:text" with '|' between pairs. Example: [(0, "C"), (12, "G")]
     * gives "0:C|12:G", and an empty list gives "". The index check leaves out the separator after
     * the last pair.
     */
    private String chordsToText(List<Pair<Integer, String>> chords) {
        StringWriter writer = new StringWriter();
        int index = 0;
        for (Pair<Integer, String> pair : chords) {
            writer.write(pair.first.toString());
            writer.write(':');
            writer.write(pair.second);

            if (index != chords.size() - 1) {
                writer.write('|');
            }
            index++;
        }
        return writer.toString();
    }

    public void deleteSong(long songID) {
        try (DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase db = helper.getWritableDatabase();

            // The same single-argument clause and the same whereArgs serve the collections and
            // songs deletes, and the tags delete reuses whereArgs with the isOnSong column.
            String whereClause = String.format(FORMAT_S_P, DatabaseHelper.KEY_SONGID);
            String[] whereArgs = {Long.toString(songID)};
            // Membership rows go first, then the song row and its tags.
            db.delete(DatabaseHelper.TABLE_COLLECTION, whereClause, whereArgs);

            db.delete(DatabaseHelper.TABLE_SONG, whereClause, whereArgs);
            db.delete(DatabaseHelper.TABLE_TAG, String.format(FORMAT_S_P, DatabaseHelper.KEY_ISONSONG), whereArgs);
            db.close();
        }
    }

    /**
     * Removes one songbook membership. If the song then belongs to no songbook, its row and its
     * tags are deleted as well.
     */
    public void deleteSongFromSongbook(long songID, long songbookID) {
        try (DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())) {
            SQLiteDatabase db = helper.getWritableDatabase();

            Log.v(DEL_FROM_SONGBOOK, Long.toString(songID) + " " + Long.toString(songbookID));

            String[] whereArgs = {Long.toString(songbookID), Long.toString(songID)};
            // The arguments follow the order of the placeholders: songbookID first, then songID.
            db.delete(DatabaseHelper.TABLE_COLLECTION, "songbookID =? AND songID =? ", whereArgs);
            db.close();

            // The database closed after the delete is opened again through the same helper to
            // count the remaining memberships.
            db = helper.getReadableDatabase();

            String selectQuery = "SELECT * FROM collections WHERE songID = " + songID;
            Cursor cursor = db.rawQuery(selectQuery, null);

            // moveToNext returns true when at least one collections row still refers to the song,
            // so the song is kept.
            if (cursor != null && cursor.moveToNext()) {
                Log.v(DEL_FROM_SONGBOOK, "Song je jeste v nejakem zpevniku");
                cursor.close();
                db.close();
            } else {
                // the song is in no songbook any more, so it is removed with its tags
                Log.v(DEL_FROM_SONGBOOK, "Song id: " + songID);
                db.close();
                db = helper.getWritableDatabase();

                String tagsWhereClause = String.format(FORMAT_S_P, DatabaseHelper.KEY_ISONSONG);
                // The song row and its tags are deleted by the local songID, the same way
                // deleteSong does it.
                db.delete(DatabaseHelper.TABLE_SONG, String.format(FORMAT_S_P, DatabaseHelper.KEY_SONGID), new String[]{Long.toString(songID)});
                db.delete(DatabaseHelper.TABLE_TAG, tagsWhereClause, new String[]{Long.toString(songID)});

                db.close();
            }
        }
    }
}
