/*
 * Callback that receives a Set of GroupMember objects; because GroupMember equality compares only
 * names, the set holds at most one member per name.
 */
package com.alvidor.guitarsongbook.business.bluetooth.interfaces;

import com.alvidor.guitarsongbook.business.businessObjects.GroupMember;

import java.util.Set;

public interface IGroupMembersListener {
    void onGroupMembersChange(Set<GroupMember> groupMembersChange);
}
