/*
 * Passes every friends-group operation straight to a single REST friends-group DAO created in the
 * constructor. The ContentType is forwarded unchanged, so any choice made on it happens in the
 * delegate rather than here. Lists, group details and the boolean results of delete, edit and
 * create are returned exactly as the delegate produces them. No offline backend, caching or
 * argument check is involved.
 */
package com.alvidor.guitarsongbook.data.implementation;

import com.alvidor.guitarsongbook.data.entity.DFriendsGroup;
import com.alvidor.guitarsongbook.data.implementation.rest.RestFriendsGroupDAO;
import com.alvidor.guitarsongbook.data.interfaces.IFriendsGroupDAO;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.List;

public class FriendsGroupDAO implements IFriendsGroupDAO {

    private final RestFriendsGroupDAO restFriendsGroupDAO;

    public FriendsGroupDAO() {
        restFriendsGroupDAO = new RestFriendsGroupDAO();
    }

    @Override
    public List<DFriendsGroup> getCurrentGroups(ContentType contentType) {
        return restFriendsGroupDAO.getCurrentGroups(contentType);
    }

    @Override
    public DFriendsGroup getGroupDetail(int id, ContentType contentType) {
        return restFriendsGroupDAO.getGroupDetail(id, contentType);
    }

    @Override
    public boolean deleteGroup(int id, ContentType contentType) {
        return restFriendsGroupDAO.deleteGroup(id, contentType);
    }

    @Override
    public boolean editGroup(DFriendsGroup group, ContentType contentType) {
        return restFriendsGroupDAO.editGroup(group, contentType);
    }

    @Override
    public boolean createGroup(DFriendsGroup group, ContentType contentType) {
        return restFriendsGroupDAO.createGroup(group, contentType);
    }
}
