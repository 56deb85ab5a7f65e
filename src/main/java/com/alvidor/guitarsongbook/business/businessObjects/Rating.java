/*
 * Holds one rating of content (a score, comment, author and creation and change times) and moves
 * it between three forms: the DRating entity through convert and toDRating, and an Android Parcel
 * through writeToParcel and CREATOR. Both entity conversions carry all six fields, so an entity
 * turned into a Rating and back keeps every value. The parcel form is a single Object array, and
 * writeToParcel and createFromParcel must agree on its slot order.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvidor.guitarsongbook.data.entity.DRating;

import java.util.Calendar;

public class Rating extends AbstractBusinessObject implements Parcelable {

    private int id;
    private int rating;
    private String comment;
    private String author;
    private Calendar dateOfCreation;
    private Calendar lastChange;

    public int getId() {
        return id;
    }

    public int getRating() {
        return rating;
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

    public void setRating(int rating) {
        this.rating = rating;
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

    /**
     * Leaves every field at its default until setters fill it: id and rating are 0, and the
     * strings and both dates are null.
     */
    public Rating() {
    }

    public Rating(int id, int rating, String comment) {
        this.id = id;
        this.rating = rating;
        this.comment = comment;
    }

    public Rating(int id, int rating, String comment, String author) {
        this.id = id;
        this.rating = rating;
        this.comment = comment;
        this.author = author;
    }

    public Rating(int id, int rating, String comment, String author, Calendar dateOfCreation, Calendar lastChange) {
        this.id = id;
        this.rating = rating;
        this.comment = comment;
        this.author = author;
        this.dateOfCreation = dateOfCreation;
        this.lastChange = lastChange;
    }

    /**
     * Copies each entity field one to one through the six-argument constructor; dRating must not
     * be null, because its getters are called directly.
     */
    public static Rating convert(DRating dRating) {
        return new Rating(dRating.getId(), dRating.getRating(), dRating.getComment(), dRating.getAuthor(),
                dRating.getDateOfCreation(), dRating.getLastChange());
    }

    public DRating toDRating() {
        return new DRating(id, rating, comment, author, dateOfCreation, lastChange);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Rating createFromParcel(Parcel source) {
            // Reads back the array written by writeToParcel; the int slots come back as boxed
            // Integer values, which the (int) casts unbox.
            Object[] objects = source.readArray(getClass().getClassLoader());
            return new Rating((int) objects[0], (int) objects[1], (String) objects[2], (String) objects[3],
                    (Calendar) objects[4], (Calendar) objects[5]);
        }

        @Override
        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Slot order is id, rating, comment, author, dateOfCreation, lastChange; CREATOR reads
        // them at indexes 0 to 5, so adding or moving a field means changing both places.
        dest.writeArray(new Object[] {
                id,
                rating,
                comment,
                author,
                dateOfCreation,
                lastChange
        });
    }
}
