/*
 * Shows a Bluetooth group's song suggestions as a list sorted either by song name or by vote
 * count. The fragment keeps one list of its own, which is cleared and refilled on every update,
 * then sorted and handed to the adapter. Updates come from the group manager: a snapshot of the
 * current group state when the view is created, then each change delivered to the listener it
 * registers. The download hooks are empty and isDownloading returns false, so the group manager is
 * the only source of content. onCreate must run before any update, because it creates the list
 * that updateSongSuggestions clears.
 */
package com.alvidor.guitarsongbook.presentation.fragments.group;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.bluetooth.interfaces.IGroupSongSuggestionListener;
import com.alvidor.guitarsongbook.business.businessObjects.SongSuggestion;
import com.alvidor.guitarsongbook.business.interfaces.IGroupManager;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.GroupSongVotingAdapter;
import com.alvidor.guitarsongbook.presentation.fragments.AbstractListFragment;
import com.alvidor.guitarsongbook.presentation.fragments.group.interfaces.IGroupSongVotingChanger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class GroupSongVotingFragment extends AbstractListFragment<SongSuggestion> implements IGroupSongVotingChanger {


    /**
     * The one list instance shown by this fragment, which getContent also returns. It is refilled
     * in place rather than replaced, so every holder of this reference sees the newest order.
     */
    private List<SongSuggestion> songSuggestions;

    public static GroupSongVotingFragment newInstance(ContentType contentType) {
        GroupSongVotingFragment fragment = new GroupSongVotingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_CONTENT_TYPE_VALUE, contentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void createFooter(ViewGroup footer) {

    }

    @Override
    protected void downloadContent() {

    }

    @Override
    protected void downloadContentBySearch(String query) {

    }

    @Override
    public void refresh(Intent data) {

        // Redraws from the list already held, without fetching anything.
        refreshContent(songSuggestions);
    }

    @Override
    public void showProgressAndDownload() {
        loginAndProgressComponents.showContent(false);
    }

    @Override
    protected boolean isDownloading() {
        return false;
    }

    @Override
    public FilterableAdapter<SongSuggestion, ?> createAdapter() {
        return new GroupSongVotingAdapter(getActivity(), getContentType());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);

        // Created here so that updates arriving from onViewCreated always find a list to refill.
        songSuggestions = new ArrayList<>();

        loginRequired = false;
    }






    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IGroupManager groupService = ManagersFactory.getBluetoothGroupManager();
        // Copies the set from the group state into a fresh list, so the first screen shows current
        // suggestions before any change event arrives.
        updateSongSuggestions(new ArrayList<>(groupService.getGroupState().getSongSuggestions()));

        // Each change event replaces the whole list with the new set, rather than merging it into
        // the old entries.
        groupService.getSongSuggestions(new IGroupSongSuggestionListener() {
            @Override
            public void onGroupSongSuggestionsChange(Set<SongSuggestion> suggestions) {
                Log.d("GroupFragment", "Updating list of members");
                // A Set has no order, so sort() alone decides the order on screen.
                List<SongSuggestion> suggestionList = new ArrayList<>(suggestions);
                updateSongSuggestions(suggestionList);
            }

        });


    }


    @Override
    protected List<SongSuggestion> getContent() {
        return songSuggestions;
    }

    @Override
    public void updateSongSuggestions(List<SongSuggestion> suggestions) {
        // Clear and addAll mean the argument must be a separate list, not songSuggestions itself.
        // Both callers here pass a fresh copy.
        songSuggestions.clear();
        songSuggestions.addAll(suggestions);
        sort();
    }

    /**
     * Reads the group's sort flag on every call, so a changed flag takes effect on the next
     * update.
     */
    public void sort(){
        IGroupManager groupService = ManagersFactory.getBluetoothGroupManager();
        if(groupService.getGroupState().isSortAlphabet())
            alphabetSort();
        else
            numericalSort();
        if(songSuggestions != null)
            getAdapter().refreshNoFilter(songSuggestions);
    }


    private void alphabetSort(){
        Collections.sort(songSuggestions, new Comparator<SongSuggestion>() {
            @Override
            public int compare(SongSuggestion o1, SongSuggestion o2) {
                // String.compareTo is case-sensitive and compares character codes, so "Zebra" (Z
                // is 90) sorts before "apple" (a is 97).
                return o1.getSong().getName().compareTo(o2.getSong().getName());
            }
        });
    }

    private void numericalSort(){
        Collections.sort(songSuggestions, new Comparator<SongSuggestion>() {
            @Override
            public int compare(SongSuggestion o1, SongSuggestion o2) {
                // Subtracting in reverse order puts the most votes first. For suggestions with 3
                // and 7 votes, compare returns 7 - 3 = 4, which places the 7-vote one ahead.
                // Collections.sort is stable, so equal counts keep the order they had in the
                // copied set.
                return o2.getVotesCount() - o1.getVotesCount();
            }
        });
    }
}
