/*
 * Declares create, edit, list, detail and delete operations on friends groups, each scoped by a
 * ContentType. Create, edit and delete report their outcome as a boolean, and no method declares
 * checked exceptions.
 */
package com.alvidor.guitarsongbook.business.interfaces;

import com.alvidor.guitarsongbook.business.businessObjects.FriendsGroup;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.List;

//group = multiple users in one group
public interface IFriendsGroupManager {
    boolean createGroup(FriendsGroup friendsGroup, ContentType contentType);
    boolean editGroup(FriendsGroup friendsGroup, ContentType contentType);
    List<FriendsGroup> getCurrentGroups(ContentType contentType);
    FriendsGroup getGroupDetail(int groupDetailID, ContentType contentType);
    boolean deleteGroup(int groupDetailID, ContentType contentType);
}
