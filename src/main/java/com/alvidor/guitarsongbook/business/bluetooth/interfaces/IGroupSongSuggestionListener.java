/*
 * Callback that receives a Set of SongSuggestion objects whenever the implementer is notified of a
 * change.
 */
package com.alvidor.guitarsongbook.business.bluetooth.interfaces;

import com.alvidor.guitarsongbook.business.businessObjects.SongSuggestion;

import java.util.Set;

public interface IGroupSongSuggestionListener {
    void onGroupSongSuggestionsChange(Set<SongSuggestion> songSuggestions);
}
