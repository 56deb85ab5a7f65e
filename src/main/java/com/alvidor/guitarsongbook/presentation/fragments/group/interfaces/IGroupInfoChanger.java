/*
 * Contract for receiving a replacement list of group members to display.
 */
package com.alvidor.guitarsongbook.presentation.fragments.group.interfaces;

import com.alvidor.guitarsongbook.business.businessObjects.GroupMember;

import java.util.List;

public interface IGroupInfoChanger {

    void updateMembers(List<GroupMember> members);
}
