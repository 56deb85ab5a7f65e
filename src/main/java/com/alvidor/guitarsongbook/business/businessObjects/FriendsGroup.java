/*
 * Represents a friends group: id, name, note, a stored member count, an owner id and a list of
 * User members. It converts to and from the DFriendsGroup entity by mapping each member between
 * User and DUser. It parcels as a six-element Object array whose indexes createFromParcel must
 * match. memberCount is stored as given and is never derived from the members list, so the two can
 * differ.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvidor.guitarsongbook.data.entity.DFriendsGroup;
import com.alvidor.guitarsongbook.data.entity.DUser;

import java.util.ArrayList;
import java.util.List;

public class FriendsGroup extends AbstractBusinessObject {

    private int id;
    private String name;
    private String note;
    private int memberCount;
    /**
     * Boxed Integer, so an owner id may be null, unlike the primitive id.
     */
    private Integer ownerId;
    private List<User> members;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public List<User> getMembers() {
        return members;
    }

    public FriendsGroup(){}

    /**
     * members stays null with this constructor, and toDFriendsGroup and containsUserWithUsername
     * iterate members, so they need an instance built another way.
     */
    public FriendsGroup(int id, String name, String note, int memberCount, Integer ownerId) {
        this.id = id;
        this.name = name;
        this.note = note;
        this.memberCount = memberCount;
        this.ownerId = ownerId;
        this.members = null;
    }

    public FriendsGroup(int id, String name, String note, int memberCount, Integer ownerId, List<User> members) {
        this.id = id;
        this.name = name;
        this.note = note;
        this.memberCount = memberCount;
        this.ownerId = ownerId;
        this.members = members;
    }

    /**
     * Builds a new User for each entity member through new User(DUser). memberCount is copied from
     * the entity, not counted from the list; for example, an entity reporting 5 with 3 members
     * keeps 5.
     */
    public FriendsGroup(DFriendsGroup group) {
        id = group.getId();
        name = group.getName();
        note = group.getNote();
        memberCount = group.getMemberCount();
        ownerId = group.getOwnerId();
        members = new ArrayList<>();
        for (DUser user : group.getMembers()) {
            members.add(new User(user));
        }
    }

    /**
     * Requires a non-null members list. Each member is converted with toDUser into a new list, and
     * the other five fields pass through unchanged.
     */
    public DFriendsGroup toDFriendsGroup() {
        ArrayList<DUser> dUsers = new ArrayList<>();
        for (User user : members) {
            dUsers.add(user.toDUser());
        }
        return new DFriendsGroup(id, name, note, memberCount, ownerId, dUsers);
    }

    @Override
    public String getTitleForRecyclerViewRow() {
        // Supplies the group name as the row title in place of the base class's default.
        return getName();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, name, note, memberCount, ownerId, members, and the creator reads indexes 0
        // to 5 in that order.
        dest.writeArray(new Object[] {id, name, note, memberCount, ownerId, members});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Linear, case-sensitive scan by username that returns at the first match. An empty list
     * returns false, and it requires that members and each username be non-null.
     */
    public boolean containsUserWithUsername(String username) {
        for (User member : members) {
            if (member.getUsername().equals(username)) {
                return true;
            }
        }
        return false;
    }

    public static final Parcelable.Creator<FriendsGroup> CREATOR = new Parcelable.Creator<FriendsGroup>() {
        @Override
        public FriendsGroup createFromParcel(Parcel source) {
            Object[] data = source.readArray(getClass().getClassLoader());
            // The (int) casts unbox the Integer values for id and memberCount. ownerId keeps its
            // boxed form, so a null owner survives the trip.
            return new FriendsGroup(
                    (int) data[0],
                    (String) data[1],
                    (String) data[2],
                    (int) data[3],
                    (Integer) data[4],
                    (List<User>) data[5]
            );
        }

        @Override
        public FriendsGroup[] newArray(int size) {
            return new FriendsGroup[size];
        }
    };
}
