/*
 * Contract for receiving a new list of song suggestions; GroupSongVotingFragment implements it by
 * replacing and re-sorting its list.
 */
package com.alvidor.guitarsongbook.presentation.fragments.group.interfaces;

import com.alvidor.guitarsongbook.business.businessObjects.SongSuggestion;

import java.util.List;

public interface IGroupSongVotingChanger {

    void updateSongSuggestions(List<SongSuggestion> suggestions);
}
