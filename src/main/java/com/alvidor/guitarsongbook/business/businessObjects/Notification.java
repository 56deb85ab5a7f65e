/*
 * Represents a notification: id, creation time, read flag, text, a NotificationType and a target
 * string. It converts to and from the DNotification entity with the six fields in the same order.
 * It parcels as a six-element Object array that the creator reads back by index, so writes and
 * reads must change together.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvidor.guitarsongbook.data.entity.DNotification;
import com.alvidor.guitarsongbook.enums.NotificationType;

import java.util.Calendar;

public class Notification extends AbstractBusinessObject implements Parcelable {

    private int id;
    private Calendar dateOfCreation;
    private boolean read;
    private String text;
    /**
     * Package-private, unlike the other fields, so classes in this package can access it without
     * the setter.
     */
    NotificationType notificationType;
    private String target;

    public int getId() {
        return id;
    }

    public Calendar getDateOfCreation() {
        return dateOfCreation;
    }

    public boolean isRead() {
        return read;
    }

    public String getText() {
        return text;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public String getTarget() {
        return target;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDateOfCreation(Calendar dateOfCreation) {
        this.dateOfCreation = dateOfCreation;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Notification() {
    }

    /**
     * Leaves dateOfCreation, notificationType and target null.
     */
    public Notification(int id, boolean read, String text) {
        this.id = id;
        this.read = read;
        this.text = text;
    }

    public Notification(int id, Calendar dateOfCreation, boolean read, String text, NotificationType notificationType, String target) {
        this.id = id;
        this.dateOfCreation = dateOfCreation;
        this.read = read;
        this.text = text;
        this.notificationType = notificationType;
        this.target = target;
    }

    /**
     * Field-for-field copy in constructor order: id, dateOfCreation, read, text, notificationType,
     * target.
     */
    public static Notification convert(DNotification dNotification) {
        return new Notification(
                dNotification.getId(),
                dNotification.getDateOfCreation(),
                dNotification.isRead(),
                dNotification.getText(),
                dNotification.getNotificationType(),
                dNotification.getTarget()
        );
    }

    /**
     * Inverse of convert, passing the same six values in the same order.
     */
    public DNotification toDNotification() {
        return new DNotification(
                id,
                dateOfCreation,
                read,
                text,
                notificationType,
                target
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, dateOfCreation, read, text, notificationType, target, and the creator's
        // data[0] to data[5] depend on it.
        dest.writeArray(new Object[]{id, dateOfCreation, read, text, notificationType, target});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            // getClass() is the anonymous Creator here, and its class loader is used to unmarshal
            // the elements.
            Object[] data = source.readArray(getClass().getClassLoader());
            // The (int) and (boolean) casts unbox their elements, so the id and read elements must
            // be non-null.
            return new Notification(
                    (int) data[0],
                    (Calendar) data[1],
                    (boolean) data[2],
                    (String) data[3],
                    (NotificationType) data[4],
                    (String) data[5]
            );
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
