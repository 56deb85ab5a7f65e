package com.alvidor.guitarsongbook.data.interfaces;

import com.alvidor.guitarsongbook.data.entity.DFriendsGroup;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.List;

/**
 * Unlike most DAOs in this package, no method declares checked exceptions. editGroup, deleteGroup
 * and createGroup report failure only through a false return, so callers must test that value
 * instead of relying on a catch block. Lookups take a group id plus the ContentType that selects
 * the store.
 */
public interface IFriendsGroupDAO {

    /**
     * Returns list of current groups of the specified content type
     *
     * @param src Content type to be used
     * @return List of current groups of the specified content type
     */
    List<DFriendsGroup> getCurrentGroups(ContentType src);

    /**
     * Returns detail of the specified groups of the specified content type
     *
     * @param groupId Id of the group to be used
     * @param src     Content type to be used
     * @return Detail of the specified groups of the specified content type
     */
    DFriendsGroup getGroupDetail(int groupId, ContentType src);

    /**
     * Edits the specified groups of the specified content type
     *
     * @param group Group to edit
     * @param src   Content type to be used
     * @return True if the edit of the specified content type passed, False otherwise
     */
    boolean editGroup(DFriendsGroup group, ContentType src);

    /**
     * Deletes the specified group of the given content type
     *
     * @param id  Id of the group to be deleted
     * @param src Content type to be used
     * @return True if the deletion of the group of the specified content type passed, False otherwise
     */
    boolean deleteGroup(int id, ContentType src);

    /**
     * Creates a new group of the given content type
     *
     * @param group New group to add
     * @param src   Content type to be used
     * @return True if the creation of the group of the specified content type passed, False otherwise
     */
    boolean createGroup(DFriendsGroup group, ContentType src);
}
