/*
 * A group member identified by name, with a flag marking the master. Equality and hash code use
 * the name alone, so a Set of members keeps one entry per name whatever the flag says.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GroupMember extends AbstractBusinessObject implements Parcelable, Serializable {
    private String name;
    private boolean isMaster;

    /**
     * A member created with only a name starts as non-master.
     */
    public GroupMember(String name){
        this.name = name;
        this.isMaster = false;
    }

    public GroupMember(String name, boolean isMaster){
        this.name = name;
        this.isMaster = isMaster;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GroupMember(Parcel in) {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel source) {
            return new GroupMember(source);
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupMember that = (GroupMember) o;

        // isMaster is not compared, so a master and a non-master named "A" are equal and a HashSet
        // would keep only the first.
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null name hashes to 0, and any other name uses the String
        // hash.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Only the name appears in the text; the master flag is omitted.
        return "GroupMember{" +
                "name='" + name + '\'' +
                '}';
    }
}
