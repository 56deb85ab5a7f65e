/*
 * Defines the app's SQLite schema as table and column name constants plus CREATE statements, and
 * opens the database through SQLiteOpenHelper. The DAOs build all their SQL from these constants,
 * so renaming one changes every query that uses it. onCreate builds six tables and adds songbook
 * row 0, named "lone Songs"; onUpgrade runs when the stored version is below DATABASE_VERSION.
 */
package com.alvidor.guitarsongbook.data.implementation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * A name a caller can pass to the second constructor to open a separate database file instead
     * of DATABASE_NAME.
     */
    public static final String TEST_DATABASE_NAME = "TestSongbook";
    private static final String DATABASE_NAME = "Songbook";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases at their next open.
     */
    private static final int DATABASE_VERSION = 2;

    public static final String TABLE_SONGBOOK = "songbooks";
    public static final String TABLE_SONG = "songs";
    public static final String TABLE_TAG = "tags";
    public static final String TABLE_COLLECTION = "collections";

    public static final String KEY_SONGBOOKID = "songbookID";
    /**
     * Used by songbooks, songs, tags and wishes alike, so one constant names the column in each
     * table.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_PUBLICITY = "publicity";

    public static final String KEY_SONGID = "songID";
    public static final String KEY_ALBUM = "album";
    public static final String KEY_YEAR = "year";
    public static final String KEY_INTERPRET = "interpret";
    public static final String KEY_TEXT = "text";
    public static final String KEY_CHORD = "chord";

    public static final String KEY_TAGID = "tagID";
    /**
     * Holds the songbookID that a tag or comment belongs to; DBSongbookDAO loads, searches and
     * deletes songbook tags through this column.
     */
    public static final String KEY_ISONSONGBOOK = "isOnSongbook";
    public static final String KEY_ISONSONG = "isOnSong";

    /**
     * Declared INTEGER, but the DAOs store dates as formatted text; under SQLite's INTEGER
     * affinity, text that does not read as a number stays text.
     */
    public static final String KEY_DATEOFCREATION = "dateOfCreation";
    public static final String KEY_LASTCHANGE = "lastChange";
    public static final String KEY_ISCREATEDBY = "isCreatedBy";

    public static final String KEY_SERVERID = "serverID";

    public static final String TABLE_WISH = "wish";
    public static final String KEY_WISHID = "wishID";
    public static final String KEY_NOTE = "note";

    public static final String TABLE_COMMENT = "comment";
    public static final String KEY_COMMENTID = "commentID";
    public static final String KEY_COMMENT = "comment";


    /**
     * songbookID INTEGER PRIMARY KEY aliases the rowid, so an insert without it gets the next
     * rowid, and onCreate can still insert id 0 explicitly.
     */
    private static final String CREATE_TABLE_SONGBOOK = "CREATE TABLE " + TABLE_SONGBOOK
            + "(" + KEY_SONGBOOKID + " INTEGER PRIMARY KEY,"
            + KEY_NAME + " TEXT NOT NULL,"
            + KEY_PUBLICITY + " NUMERIC NOT NULL,"
            + KEY_DATEOFCREATION + " INTEGER,"
            + KEY_LASTCHANGE + " INTEGER,"
            + KEY_ISCREATEDBY + " TEXT,"
            + KEY_SERVERID + " INTEGER "
            + "" + ");";

    private static final String CREATE_TABLE_SONG = "CREATE TABLE " + TABLE_SONG
            + "(" + KEY_SONGID + " INTEGER PRIMARY KEY,"
            + KEY_ALBUM + " TEXT,"
            + KEY_DATEOFCREATION + " INTEGER,"
            + KEY_INTERPRET + " TEXT,"
            + KEY_LASTCHANGE + " INTEGER,"
            + KEY_NAME + " TEXT,"
            + KEY_YEAR + " INTEGER,"
            + KEY_PUBLICITY + " NUMERIC,"
            + KEY_TEXT + " TEXT,"
            + KEY_CHORD + " TEXT,"
            + KEY_ISCREATEDBY + " TEXT,"
            + KEY_SERVERID + " INTEGER "
            +  ");";

    /**
     * A tag points at a songbook through isOnSongbook and at a song through isOnSong. SQLite
     * enforces these FOREIGN KEY clauses only when foreign_keys is on, which this class does not
     * switch on, so DBSongbookDAO.deleteSongbook removes a songbook's tags itself.
     */
    private static final String CREATE_TABLE_TAG = "CREATE TABLE " + TABLE_TAG
            + "(" + KEY_TAGID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + KEY_NAME + " TEXT NOT NULL,"
            + KEY_PUBLICITY + " NUMERIC NOT NULL,"
            + KEY_ISONSONGBOOK + " INTEGER,"
            + KEY_ISONSONG + " INTEGER,"
            + KEY_ISCREATEDBY + " TEXT,"
            + " FOREIGN KEY (" + KEY_ISONSONGBOOK + ") REFERENCES " + TABLE_SONGBOOK + "(" + KEY_SONGBOOKID + "),"
            + " FOREIGN KEY (" + KEY_ISONSONG + ") REFERENCES " + TABLE_SONG + "(" + KEY_SONGID + ")"
            + ");";

    /**
     * The composite primary key lets a song appear only once in a given songbook, while the same
     * song can appear in many songbooks.
     */
    private static final String CREATE_TABLE_COLLECTION = "CREATE TABLE " + TABLE_COLLECTION
            + "(" + KEY_SONGBOOKID + " INTEGER NOT NULL REFERENCES " + TABLE_SONGBOOK + "(" + KEY_SONGBOOKID + ")"
            + "," + KEY_SONGID + " INTEGER NOT NULL REFERENCES " + TABLE_SONG + "(" + KEY_SONGID + ")"
            + ",PRIMARY KEY (" + KEY_SONGBOOKID + " ," + KEY_SONGID + ")"
            + ");";

    /**
     * AUTOINCREMENT keeps SQLite from reusing the wishID of a deleted row.
     */
    private static final String CREATE_TABLE_WISH = "CREATE TABLE " + TABLE_WISH
            + "(" + KEY_WISHID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + KEY_NAME + " TEXT NOT NULL,"
            + KEY_NOTE + " TEXT,"
            + KEY_LASTCHANGE + " INTEGER,"
            + KEY_INTERPRET + " TEXT,"
            + KEY_SERVERID + " INTEGER,"
            + KEY_DATEOFCREATION + " INTEGER "
            +"" + ");";

    private static final String CREATE_TABLE_COMMENT = "CREATE TABLE " + TABLE_COMMENT
            + "(" + KEY_COMMENTID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + KEY_COMMENT + " TEXT NOT NULL,"
            + KEY_ISCREATEDBY + " TEXT,"
            + KEY_DATEOFCREATION + " INTEGER,"
            + KEY_LASTCHANGE + " INTEGER,"
            + KEY_ISONSONGBOOK + " INTEGER,"
            + KEY_ISONSONG + " INTEGER,"
            + " FOREIGN KEY (" + KEY_ISONSONGBOOK + ") REFERENCES " + TABLE_SONGBOOK + "(" + KEY_SONGBOOKID + "),"
            + " FOREIGN KEY (" + KEY_ISONSONG + ") REFERENCES " + TABLE_SONG + "(" + KEY_SONGID + ")"
            + ");";

    public DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Same schema and version as the default constructor, but stored under the given database
     * name.
     */
    public DatabaseHelper(Context context, String testDatabaseName){
        super(context, testDatabaseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // creating required tables
        db.execSQL(CREATE_TABLE_SONGBOOK);
        db.execSQL(CREATE_TABLE_SONG);
        db.execSQL(CREATE_TABLE_TAG);
        db.execSQL(CREATE_TABLE_COLLECTION);
        db.execSQL(CREATE_TABLE_WISH);
        db.execSQL(CREATE_TABLE_COMMENT);

        // Insert lone Songs
        ContentValues values = new ContentValues();
        // The fixed id 0 is the row DBSongbookDAO skips in its listing and name searches; false is
        // stored as 0 in publicity.
        values.put(DatabaseHelper.KEY_SONGBOOKID, 0);
        values.put(DatabaseHelper.KEY_NAME, "lone Songs");
        values.put(DatabaseHelper.KEY_PUBLICITY, false);
        db.insert(DatabaseHelper.TABLE_SONGBOOK, null, values);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Upgrading drops the wish table, losing every stored wish, and then recreates it; the
        // songbook, song, tag and collection tables keep their rows and schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WISH);
        db.execSQL(CREATE_TABLE_WISH);
        // IF NOT EXISTS lets this run on a database that already has a comment table without
        // failing.
        db.execSQL(CREATE_TABLE_COMMENT.replace("CREATE TABLE ", "CREATE TABLE IF NOT EXISTS "));
    }
}
