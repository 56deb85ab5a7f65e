/*
 * Declares a shared session that a device creates or joins by name, in which members suggest, vote
 * for, choose and transpose songs. Session start and close take the Activity. Connected users and
 * suggestions arrive through listener callbacks rather than return values. The presentation side
 * registers its listeners and controller through setters.
 */
package com.alvidor.guitarsongbook.business.interfaces;

import android.app.Activity;

import com.alvidor.guitarsongbook.business.bluetooth.GroupState;
import com.alvidor.guitarsongbook.business.bluetooth.interfaces.IConnectionListener;
import com.alvidor.guitarsongbook.business.bluetooth.interfaces.IGroupMembersListener;
import com.alvidor.guitarsongbook.business.bluetooth.interfaces.IGroupSongSuggestionListener;
import com.alvidor.guitarsongbook.business.businessObjects.Song;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.SongbookActivityController;
import com.alvidor.guitarsongbook.presentation.activities.TabActivityListener;
import com.alvidor.guitarsongbook.presentation.fragments.group.interfaces.GroupFragmentListener;
import com.alvidor.guitarsongbook.presentation.fragments.group.interfaces.OnSongChangeListener;

//help for groups bluetooth connections
public interface IGroupManager {
    void createSession(String sessionName, Activity activity);
    void joinSession(String sessionName, Activity activity);
    void closeSession(Activity activity);
    GroupState getGroupState();
    String getSessionName();

    void addConnectionListener(IConnectionListener listener);
    void removeConnectionListener(IConnectionListener listener);

    /**
     * Returns nothing; the connected users are delivered to the given listener.
     */
    void getConnectedUsers(IGroupMembersListener groupMembersListener);
    void getSongSuggestions(IGroupSongSuggestionListener songSuggestionsListener);

    /**
     * Songs are referenced either by id with a ContentType or by a Song object. Suggesting uses
     * the id form, while cancelling, voting and transposing use the Song.
     */
    void suggestSong(int songId, ContentType contentType);
    void cancelSuggestion(Song song);
    void voteForSong(Song song);
    /**
     * Unlike voteForSong, returns a boolean result for the cancellation.
     */
    boolean cancelMyVoteForSong(Song song);
    void chooseSong(int songId, ContentType contentType);
    void chooseSong(Song song);
    void transposeSong(Song song);

    void setOnSongChosenListener(OnSongChangeListener listener);
    void setOnSongTransposedListener(OnSongChangeListener listener);

    void setTabActivityListener(TabActivityListener listener);

    void setSongbookActivityController(SongbookActivityController controller);
    void setGroupFragmentListener(GroupFragmentListener listener);

}
