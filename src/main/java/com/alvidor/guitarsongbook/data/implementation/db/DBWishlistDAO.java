/*
 * Stores and reads wishes in the wish table of the local SQLite database. Each data method opens
 * its own DatabaseHelper in try-with-resources, works on one database and closes it, and rows
 * become DWish objects through the shared WishlistParser. A wish has two ids: wishID, assigned by
 * SQLite on insert and matched by deleteWish, editWish and getByID, and serverID, filled from the
 * wish's id when addWish runs.
 */
package com.alvidor.guitarsongbook.data.implementation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.data.DateFormatFactory;
import com.alvidor.guitarsongbook.data.entity.DWish;
import com.alvidor.guitarsongbook.data.implementation.parser.WishlistParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implementation of wishlist data access object (DAO).
 * This implementation return data from DB.
 */
public class DBWishlistDAO {

    private WishlistParser parser = new WishlistParser();

    public void addWish(DWish newWish) {
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())){
            SQLiteDatabase database = helper.getWritableDatabase();

            //-----------------------------Wish--------------------------//
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.KEY_NAME, newWish.getName());
            // The creation time is stamped here as formatted text; lastChange stays empty until
            // editWish runs.
            values.put(DatabaseHelper.KEY_DATEOFCREATION, DateFormatFactory.getDateFormat().format(new Date()));
            values.put(DatabaseHelper.KEY_INTERPRET, newWish.getInterpret());
            values.put(DatabaseHelper.KEY_NOTE,newWish.getNote());
            // The id carried by newWish goes into serverID, and wishID is left for AUTOINCREMENT
            // to assign.
            values.put(DatabaseHelper.KEY_SERVERID, newWish.getId());
            database.insert(DatabaseHelper.TABLE_WISH, null, values);
            database.close();
        }
    }

    public void deleteWish(int id) {
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())){
            SQLiteDatabase database = helper.getWritableDatabase();
            // Deletes by the local wishID, bound as an argument so the device's locale cannot
            // change its digits.
            database.delete(DatabaseHelper.TABLE_WISH, DatabaseHelper.KEY_WISHID + " = ?", new String[]{Integer.toString(id)});
            database.close();
        }
    }

    public void editWish(DWish wishModel) {
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())){
            SQLiteDatabase database = helper.getWritableDatabase();
            int id = wishModel.getId();
            // Only these four columns are written, so every other column of the row keeps its
            // stored value.
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.KEY_NAME, wishModel.getName());
            // Editing sets lastChange to the current time; the creation date stays.
            values.put(DatabaseHelper.KEY_LASTCHANGE, DateFormatFactory.getDateFormat().format(new Date()));
            values.put(DatabaseHelper.KEY_INTERPRET, wishModel.getInterpret());
            values.put(DatabaseHelper.KEY_NOTE,wishModel.getNote());
            // The row is matched on wishID using wishModel.getId(), the local id that the parser
            // reads. serverID keeps the value addWish stored.
            database.update(DatabaseHelper.TABLE_WISH, values, DatabaseHelper.KEY_WISHID + " = " + id, null);
            database.beginTransaction();
            database.setTransactionSuccessful();
            database.endTransaction();
            database.close();
        }
    }

    //returns wish with wishID or null
    public DWish getByID(int id){
        // Stays null when no wish has this wishID.
        DWish output = null;
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())){
            SQLiteDatabase database = helper.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + DatabaseHelper.TABLE_WISH + " WHERE " + DatabaseHelper.KEY_WISHID + " = " + id;
            Cursor cursor = database.rawQuery(selectQuery, null);

            if (cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                output = parser.parseWishFromDB(cursor);
            }

            if (cursor != null) cursor.close();

            database.close();
        }
        return output;
    }

    //returns all wishes, the page number is ignored
    public List<DWish> getByPage(int number){
        List<DWish> output;
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())){
            SQLiteDatabase database = helper.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + DatabaseHelper.TABLE_WISH + ";";
            Cursor cursor = database.rawQuery(selectQuery, null);

            output = parser.parseWishesFromDB(cursor);

            cursor.close();
            database.close();
        }
        return output;
    }

    //search is not supported, always returns an empty list
    public List<DWish> getBySearch(){
        return new ArrayList<>();
    }

    /**
     * Runs the same query as getByPage and returns every wish row.
     */
    public List<DWish> getAllWishes() {
        List<DWish> output;
        try(DatabaseHelper helper = new DatabaseHelper(SongbookApp.getInstance())){
            SQLiteDatabase database = helper.getReadableDatabase();
            String selectQuery = "SELECT  * FROM " + DatabaseHelper.TABLE_WISH + ";";
            Cursor cursor = database.rawQuery(selectQuery, null);
            output = parser.parseWishesFromDB(cursor);
            cursor.close();
            database.close();
        }
        return output;
    }
}
