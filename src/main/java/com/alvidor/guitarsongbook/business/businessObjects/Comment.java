/*
 * Carries a comment's text, author, creation time and last-change time. It converts to and from
 * the DComment entity, and both directions pass the same five fields in the same order. To parcel,
 * it flattens all fields into one Object array that createFromParcel reads back by index, so the
 * write order and the read indexes must change together.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvidor.guitarsongbook.data.entity.DComment;

import java.util.Calendar;

public class Comment extends AbstractBusinessObject implements Parcelable {

    private int id;
    private String comment;
    private String author;
    private Calendar dateOfCreation;
    private Calendar lastChange;

    public int getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public String getAuthor() {
        return author;
    }

    public Calendar getDateOfCreation() {
        return dateOfCreation;
    }

    public Calendar getLastChange() {
        return lastChange;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDateOfCreation(Calendar dateOfCreation) {
        this.dateOfCreation = dateOfCreation;
    }

    public void setLastChange(Calendar lastChange) {
        this.lastChange = lastChange;
    }

    public Comment() {
    }

    /**
     * Leaves dateOfCreation and lastChange null, so callers reading those getters must handle
     * null.
     */
    public Comment(int id, String comment, String author) {
        this.id = id;
        this.comment = comment;
        this.author = author;
    }

    public Comment(int id, String comment, String author, Calendar dateOfCreation, Calendar lastChange) {
        this.id = id;
        this.comment = comment;
        this.author = author;
        this.dateOfCreation = dateOfCreation;
        this.lastChange = lastChange;
    }

    /**
     * Field-for-field copy from the entity in constructor order: id, comment, author,
     * dateOfCreation, lastChange.
     */
    public static Comment convert (DComment dComment){
        return new Comment(
                dComment.getId(),
                dComment.getComment(),
                dComment.getAuthor(),
                dComment.getDateOfCreation(),
                dComment.getLastChange());
    }

    /**
     * Mirror of convert: the entity gets the same five values in the same order, so a round trip
     * through DComment keeps every field.
     */
    public DComment toDComment(){
        return new DComment(
                id,
                comment,
                author,
                dateOfCreation,
                lastChange
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Array order is id, comment, author, dateOfCreation, lastChange, and createFromParcel
        // reads data[0] to data[4] in that order. The Calendar values are written as serializable
        // values inside the array.
        dest.writeArray(new Object[]{id, comment, author, dateOfCreation, lastChange});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            // getClass() is the anonymous Creator here, and its class loader resolves the array
            // elements.
            Object[] data = source.readArray(getClass().getClassLoader());
            // The (int) cast unboxes the Integer written for id, so the element must be non-null.
            return new Comment(
                    (int) data[0],
                    (String) data[1],
                    (String) data[2],
                    (Calendar) data[3],
                    (Calendar) data[4]
            );
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
