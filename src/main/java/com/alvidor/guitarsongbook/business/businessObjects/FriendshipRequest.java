/*
 * Represents a friendship request by its own id and the requester's id and username. It is built
 * from the DFriendshipRequest entity, directly, or from a parcel. Unlike the array-based business
 * objects, it writes each field with a typed Parcel call, so writeToParcel and the protected
 * Parcel constructor must keep the same order: int, int, then string.
 */
package com.alvidor.guitarsongbook.business.businessObjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvidor.guitarsongbook.data.entity.DFriendshipRequest;

public class FriendshipRequest extends AbstractBusinessObject implements Parcelable {

    private int id;
    private int requesterId;
    private String requesterUsername;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRequesterId() {
        return requesterId;
    }

    public void setRequesterId(int requesterId) {
        this.requesterId = requesterId;
    }

    public String getRequesterUsername() {
        return requesterUsername;
    }

    public void setRequesterUsername(String requesterUsername) {
        this.requesterUsername = requesterUsername;
    }

    public FriendshipRequest() {
    }

    public FriendshipRequest(int id, int requesterId, String requesterUsername) {
        this.id = id;
        this.requesterId = requesterId;
        this.requesterUsername = requesterUsername;
    }

    /**
     * Maps the entity's getRequesterID onto requesterId. No field is transformed.
     */
    public static FriendshipRequest convert(DFriendshipRequest dFriendshipRequest){
        return new FriendshipRequest(
                dFriendshipRequest.getId(),
                dFriendshipRequest.getRequesterID(),
                dFriendshipRequest.getRequesterUsername()
                );
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping the two readInt calls would
     * silently exchange id and requesterId, because both are ints.
     */
    protected FriendshipRequest(Parcel in) {
        id = in.readInt();
        requesterId = in.readInt();
        requesterUsername = in.readString();
    }

    public static final Creator<FriendshipRequest> CREATOR = new Creator<FriendshipRequest>() {
        @Override
        public FriendshipRequest createFromParcel(Parcel in) {
            return new FriendshipRequest(in);
        }

        @Override
        public FriendshipRequest[] newArray(int size) {
            return new FriendshipRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order id, requesterId, requesterUsername is the contract with the Parcel constructor
        // above.
        parcel.writeInt(id);
        parcel.writeInt(requesterId);
        parcel.writeString(requesterUsername);
    }
}
