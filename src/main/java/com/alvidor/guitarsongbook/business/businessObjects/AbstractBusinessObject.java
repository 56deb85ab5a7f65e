/*
 * Base class for the parcelable business objects; it supplies a default row title, EMPTY_TITLE,
 * which subclasses such as FriendsGroup override to show their own text.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcelable;

public abstract class AbstractBusinessObject implements Parcelable {

    private static final String EMPTY_TITLE = "";

    public String getTitleForRecyclerViewRow() {
        return EMPTY_TITLE;
    }
}
