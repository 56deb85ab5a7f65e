/*
 * Shows another user's songs in a RecyclerView with a vertical linear layout and divider lines
 * between rows. The layout id goes to the Fragment constructor, so the default onCreateView
 * inflates it. The rows come from generateData, which returns an empty list, so the adapter starts
 * with no rows. The username arrives through the arguments set by newInstance.
 */
package com.alvidor.guitarsongbook.presentation.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.presentation.adapters.DividerItemDecoration;
import com.alvidor.guitarsongbook.presentation.adapters.OtherUserSongsAdapter;
import com.alvidor.guitarsongbook.tmp_mock_objects.OtherUserSongMock;

import java.util.ArrayList;
import java.util.List;

public class OtherUserSongsFragment extends Fragment {
    /**
     * Filled by a field initializer, so the list exists as soon as the fragment is constructed.
     */
    List<OtherUserSongMock> songs = generateData();
    String username;

    public OtherUserSongsFragment() {
        super(R.layout.fragment_other_user_profile_recycler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments, with "ERROR" used when there are none.
        username = getArguments() != null ? getArguments().getString("USERNAME") : "ERROR";
        // The default implementation inflates the layout passed to the constructor.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView = view.findViewById(R.id.other_user_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(this.getContext()));
        // The adapter is given the same list instance held in songs.
        recyclerView.setAdapter(new OtherUserSongsAdapter(songs));
    }

    public static OtherUserSongsFragment newInstance(String username) {

        Bundle args = new Bundle();
        args.putString("USERNAME", username);

        OtherUserSongsFragment fragment = new OtherUserSongsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private List<OtherUserSongMock> generateData() {
        return new ArrayList<>();
    }
}
