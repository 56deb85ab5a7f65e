package com.alvidor.guitarsongbook.data.implementation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.data.DateFormatFactory;
import com.alvidor.guitarsongbook.data.entity.DComment;
import com.alvidor.guitarsongbook.data.implementation.parser.CommentParser;

import java.util.Date;
import java.util.List;

/**Data access object for persisting comments in databases.*/
public class DBCommentDAO {

    /**Parser of comments.*/
    private final CommentParser parser = new CommentParser();
    /**Database manipulation object.*/
    private DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance());

    /**Used for testing.*/
    public void setTestingDB() {
        // Later calls on this object use the database named "TestSongbook" instead of the default
        // one. Calls made before this one are not affected.
        helper = new DatabaseHelper(SongbookApp.getInstance(), DatabaseHelper.TEST_DATABASE_NAME);
    }

    /**
     * Adds the comment to DB for either a song or a songbook
     *
     * @param id     is either songbook.id or song.id
     * @param comment
     * @param isSong defines whether the comment is for either a song or a songbook, true => song; false => songbook
     */
    public void addComment(int id, DComment comment, Boolean isSong) {
        // The database is opened per call and closed at the end, so no handle outlives the method.
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.KEY_COMMENT, comment.getComment());
        values.put(DatabaseHelper.KEY_ISCREATEDBY, "Me");
        // Creation and last change get the same time. Both are formatted by the shared date
        // format, so readers must parse with that format.
        values.put(DatabaseHelper.KEY_DATEOFCREATION, DateFormatFactory.getDateFormat().format(new Date()));
        values.put(DatabaseHelper.KEY_LASTCHANGE, DateFormatFactory.getDateFormat().format(new Date()));
        // A null isSong counts as false, so the comment is attached to a songbook.
        if(Boolean.TRUE.equals(isSong)) {
            values.put(DatabaseHelper.KEY_ISONSONG, id);
        } else {
            values.put(DatabaseHelper.KEY_ISONSONGBOOK, id);
        }

        db.insert(DatabaseHelper.TABLE_COMMENT, null, values);

        db.beginTransaction();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Gets all comments for a songbook or a song
     *
     * @param id     is either songbook.id or song.id
     * @param isSong defines whether the comment is for either a song or a songbook, true => song; false => songbook
     * @return List of comments associated with the song/songbook
     */
    public List<DComment> getComments(int id, Boolean isSong) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String selectQuery = "SELECT * FROM comment WHERE ";
        if(Boolean.TRUE.equals(isSong)) {
            selectQuery += "isOnSong";
        } else {
            selectQuery += "isOnSongbook";
        }
        // The id is an int, so the concatenated condition can only hold digits and a minus sign.
        selectQuery += " = " + id;

        Cursor c = db.rawQuery(selectQuery, null);

        List<DComment> comments = parser.parseCommentsFromDB(c);

        c.close();
        db.close();
        return comments;
    }

    /**
     * Edits an already existing comment
     *
     * @param id     is either songbook.id or song.id
     * @param comment
     * @param isSong defines whether the comment is for either a song or a songbook, true => song; false => songbook
     */
    public void editComment(int id, DComment comment, Boolean isSong) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.KEY_COMMENT, comment.getComment());
        values.put(DatabaseHelper.KEY_ISCREATEDBY, "Me");
        values.put(DatabaseHelper.KEY_LASTCHANGE, DateFormatFactory.getDateFormat().format(new Date()));
        // Only the edited comment's row is rewritten. The dateOfCreation value stays as it was.
        db.update(DatabaseHelper.TABLE_COMMENT, values, "commentID = ?", new String[]{String.valueOf(comment.getId())});

        db.beginTransaction();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Deletes an already existing comment
     *
     * @param commentID is the ID of the comment
     */
    public void deleteComment(int commentID) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A commentID with no matching row deletes nothing and raises no error.
        db.delete(DatabaseHelper.TABLE_COMMENT, "commentID = " + commentID, null);

        db.beginTransaction();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

}
