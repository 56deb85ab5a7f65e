/*
 * Holds a song wish (name, interpret, note, creation and modification times and a public flag) and
 * converts it to and from the DWish entity and an Android Parcel. toDWish and convert both pass
 * all seven fields. writeToParcel writes them in the same order the seven-argument constructor
 * takes them, and CREATOR relies on that order when it reads the array back by index.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvidor.guitarsongbook.data.entity.DWish;

import java.util.Calendar;

public class Wish extends AbstractBusinessObject implements Parcelable {

    private Calendar dateOfCreation;
    private Calendar dateOfModification;
    private int id;
    private String name;
    private String interpret;
    private String note;
    private boolean isPublic;

    public Wish() {
    }

    /**
     * Leaves dateOfModification and note null and isPublic false.
     */
    public Wish(Calendar dateOfCreation, int id, String name, String interpret) {
        this.id = id;
        this.dateOfCreation = dateOfCreation;
        this.name = name;
        this.interpret = interpret;
    }

    /**
     * Sets only the creation date, id and name; interpret, note and the modification date stay
     * null, and isPublic stays false.
     */
    public Wish(Calendar dateOfCreation, int id, String songName) {
        this.dateOfCreation = dateOfCreation;
        this.id = id;
        this.name = songName;
    }
    public Wish(Calendar dateOfCreation, Calendar dateOfModification, int id, String name,
                String interpret, String note, boolean isPublic) {
        this.dateOfCreation = dateOfCreation;
        this.dateOfModification = dateOfModification;
        this.id = id;
        this.name = name;
        this.interpret = interpret;
        this.note = note;
        this.isPublic = isPublic;
    }

    public Calendar getDateOfCreation() {
        return dateOfCreation;
    }

    public void setDateOfCreation(Calendar dateOfCreation) {
        this.dateOfCreation = dateOfCreation;
    }

    public void setDateOfModification(Calendar dateOfModification) {
        this.dateOfModification = dateOfModification;
    }

    public Calendar getDateOfModification() {
        return dateOfModification;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInterpret() {
        return interpret;
    }

    public void setInterpret(String interpret) {
        this.interpret = interpret;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public DWish toDWish() {
        return new DWish(dateOfCreation, dateOfModification, id, name, interpret, note, isPublic);
    }

    /**
     * Returns null for a null entity instead of failing, so callers must handle a missing wish.
     */
    public static Wish convert(DWish dWish) {
        if (dWish == null) return null;
        return new Wish(
                dWish.getDateOfCreation(),
                dWish.getDateOfModification(),
                dWish.getId(),
                dWish.getName(),
                dWish.getInterpret(),
                dWish.getNote(),
                dWish.isPublic()
        );
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Wish createFromParcel(Parcel source) {
            // Reads the seven-slot array written by writeToParcel; the int and boolean slots come
            // back boxed and are unboxed by the casts.
            Object[] data = source.readArray(getClass().getClassLoader());
            return new Wish((Calendar) data[0], (Calendar) data[1], (int) data[2], (String) data[3],
                    (String) data[4], (String) data[5], (boolean) data[6]);
        }

        @Override
        public Wish[] newArray(int size) {
            return new Wish[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Element order equals the seven-argument constructor's parameter order, which lets
        // CREATOR pass data[0] to data[6] straight through; the trailing comma adds no element.
        dest.writeArray(new Object[]{
                dateOfCreation,
                dateOfModification,
                id,
                name,
                interpret,
                note,
                isPublic,
        });
    }

    public boolean isPublic() {
        return isPublic;
    }

    /**
     * The flag is also passed by toDWish and written to the parcel, so it survives both
     * conversions.
     */
    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }
}
