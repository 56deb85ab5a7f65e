/*
 * Wraps the friends-group DAO for the business layer, fetching the DAO from DAOFactory on each
 * call. Reads turn DFriendsGroup entities into FriendsGroup objects through the FriendsGroup
 * constructor, and writes convert back with toDFriendsGroup. Delete, edit and create return the
 * DAO's boolean result as it is.
 */
package com.alvidor.guitarsongbook.business.implementation;

import com.alvidor.guitarsongbook.business.ComparatorFactory;
import com.alvidor.guitarsongbook.business.businessObjects.FriendsGroup;
import com.alvidor.guitarsongbook.business.interfaces.IFriendsGroupManager;
import com.alvidor.guitarsongbook.data.DAOFactory;
import com.alvidor.guitarsongbook.data.entity.DFriendsGroup;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation {@link IFriendsGroupManager}.
 */
public class FriendsGroupManager implements IFriendsGroupManager {


    @Override
    public List<FriendsGroup> getCurrentGroups(ContentType sources) {
        List<DFriendsGroup> dGroups = DAOFactory.getFriendsGroupDAO().getCurrentGroups(sources);
        ArrayList<FriendsGroup> groups = new ArrayList<>();

        for (DFriendsGroup dFriendsGroup : dGroups) {
            groups.add(new FriendsGroup(dFriendsGroup));
        }

        // The list is ordered by the factory's NAME comparator rather than in the order the DAO
        // returned it.
        Collections.sort(groups, ComparatorFactory.getFriendsGroupComparator(SortByFieldType.NAME));
        return groups;
    }

    @Override
    public FriendsGroup getGroupDetail(int id, ContentType sources) {
        DFriendsGroup dGroup = DAOFactory.getFriendsGroupDAO().getGroupDetail(id, sources);
        // Each call queries the DAO again, since nothing is cached in this manager.
        return new FriendsGroup(dGroup);
    }

    @Override
    public boolean deleteGroup(int id, ContentType sources) {
        return DAOFactory.getFriendsGroupDAO().deleteGroup(id, sources);
    }

    @Override
    public boolean editGroup(FriendsGroup friendsGroup, ContentType sources) {
        // The DAO receives the converted entity, not the FriendsGroup itself.
        DFriendsGroup dgroup = friendsGroup.toDFriendsGroup();
        return DAOFactory.getFriendsGroupDAO().editGroup(dgroup, sources);
    }

    @Override
    public boolean createGroup(FriendsGroup friendsGroup, ContentType sources) {
        return DAOFactory.getFriendsGroupDAO().createGroup(friendsGroup.toDFriendsGroup(), sources);
    }
}
