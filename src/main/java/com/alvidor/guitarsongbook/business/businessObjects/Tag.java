/*
 * Business-layer tag that can be built from a DTag and turned back into one, and that can be
 * passed between Android components as a Parcelable. writeToParcel and CREATOR must agree on the
 * order of the three slots: id, name, publicity.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvidor.guitarsongbook.data.entity.DTag;

import java.io.Serializable;

/**
 * A public or private tag of a song or songbook; mapped to and from DTag.
 */
public class Tag extends AbstractBusinessObject implements Parcelable, Serializable {

    /**
     * Stays 0 for tags made with the one-argument constructor.
     */
    private int id;
    private String name;
    /**
     * Defaults to false, which makes a new tag private.
     */
    private boolean publicity;

    /**
     * A tag typed by the user: id 0 and private until setPublicity is called.
     */
    public Tag(String name) {
        this.name = name;
    }

    public Tag(int id, String name, boolean publicity) {
        this.id = id;
        this.name = name;
        this.publicity = publicity;
    }

    /**
     * dTag must be non-null; all three fields are passed straight through.
     */
    public static Tag convert(DTag dTag) {
        return new Tag(dTag.getId(), dTag.getName(), dTag.isPublicity());
    }

    public DTag toDTag() {
        // DTag's two-argument constructor leaves id at 0, so setId copies the id afterwards.
        DTag dTag = new DTag(name, publicity);
        dTag.setId(id);
        return dTag;
    }

    public String getName() {
        return name;
    }

    public boolean isPublicity() {
        return publicity;
    }

    public void setPublicity(boolean publicity) {
        this.publicity = publicity;
    }

    /**
     * writeArray boxes id as an Integer and publicity as a Boolean; the casts in CREATOR undo
     * this.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads the same three slots in this order.
        dest.writeArray(new Object[]{id, name, publicity});
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel source) {
            // getClass() here is the anonymous Creator, whose class loader is used to read the
            // array back.
            Object[] data = source.readArray(getClass().getClassLoader());
            // Slot order 0 id, 1 name, 2 publicity; a parcel written any other way fails on these
            // casts.
            return new Tag((int) data[0], (String) data[1], (boolean) data[2]);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
