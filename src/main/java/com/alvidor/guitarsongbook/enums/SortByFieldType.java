/*
 * Sortable fields, each with its own mutable ascending flag and a display name read from the app's
 * string resources.
 */
package com.alvidor.guitarsongbook.enums;

import android.content.res.Resources;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.exceptions.UnknownFieldTypeException;

public enum SortByFieldType {
    NAME, INTERPRETER, DATE_OF_CREATION, ALBUM, YEAR;

    /**
     * Enum constants are singletons, so this flag is shared app-wide per field; toggling NAME
     * twice brings it back to true.
     */
    private boolean isAscending = true;

    public boolean isAscending() {
        return isAscending;
    }

    public void setAscendingTrue() {
        this.isAscending = true;
    }

    public void toggleAscending() {
        this.isAscending = !isAscending;
    }

    /**
     * Needs SongbookApp's instance to exist when called; the default branch is unreachable for the
     * five current constants and throws UnknownFieldTypeException.
     */
    public String getName(){
        Resources res = SongbookApp.getInstance().getResources();

        switch (this) {
            case NAME:
                return res.getString(R.string.sort_by_name);
            case INTERPRETER:
                return res.getString(R.string.sort_by_interpreter);
            case DATE_OF_CREATION:
                return res.getString(R.string.sort_by_date);
            case ALBUM:
                return res.getString(R.string.sort_by_album);
            case YEAR:
                return res.getString(R.string.sort_by_year);
            default:
                throw new UnknownFieldTypeException("Unknown field type");
        }
    }
}
