/*
 * Shows the edited songbook's songs in a list whose rows can be reordered by dragging, backed by
 * the song list in EditSongbookDataHolder. The songs come from the holder, from a new empty list
 * when the id is negative, or from a DownloaderService download. The downloaded result reaches
 * refresh, which stores it in the holder. The footer button opens SongsChooserActivity. When the
 * chooser returns, the list is redrawn from the holder's confirmed songs.
 */
package com.alvidor.guitarsongbook.presentation.fragments.songbook;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.ContentVisibility;
import com.alvidor.guitarsongbook.presentation.activities.SongbookActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongsChooserActivity;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.ItemTouchHelperAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.SimpleItemTouchHelperCallback;
import com.alvidor.guitarsongbook.presentation.adapters.SongDragAndDropAdapter;
import com.alvidor.guitarsongbook.presentation.fragments.AbstractListFragment;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongbooksActionHandler;

import java.util.ArrayList;

public class EditSongbookSongsFragment extends AbstractListFragment<LWSong> {

    public static final String EXTRA_PUBLIC = "public";

    protected static final String ARGS_SONGBOOK_ID = "SongbookDetailFragment.ARGS_SONGBOOK_ID";
    protected static final String ARGS_EDITABLE = "SongbookDetailFragment.ARGS_EDITABLE";

    private int songbookID;

    private BroadcastReceiver getSongbookSongsReceiver;

    private EditSongbookDataHolder songbookHolder;
    /**
     * Set from the same getInstance call as songbookHolder, so both fields point at one holder
     * object.
     */
    private EditSongbookDataHolder singleton;

    /**
     * The content type goes under BUNDLE_CONTENT_TYPE_VALUE, the key this class inherits, rather
     * than under a key of its own. A negative songbookID marks a new songbook.
     */
    public static EditSongbookSongsFragment newInstance(int songbookID, ContentType songbookType) {
        EditSongbookSongsFragment fragment = new EditSongbookSongsFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(ARGS_SONGBOOK_ID, songbookID);
        arguments.putSerializable(BUNDLE_CONTENT_TYPE_VALUE, songbookType);
        arguments.putBoolean(ARGS_EDITABLE, false);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        songbookHolder = EditSongbookDataHolder.getInstance();

        songbookID = getArguments().getInt(ARGS_SONGBOOK_ID);

        singleton = EditSongbookDataHolder.getInstance();

        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast in enableDragAndDrop requires the adapter from createAdapter to implement
        // ItemTouchHelperAdapter, or a ClassCastException is thrown here.
        enableDragAndDrop();
    }

    private void enableDragAndDrop() {
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) getAdapter(), SimpleItemTouchHelperCallback.LONG_CLICK_DRAG);
        ItemTouchHelper th = new ItemTouchHelper(callback);
        th.attachToRecyclerView(getRecyclerView());
    }

    @Override
    protected void createFooter(ViewGroup container) {
        // The layout is attached to container, which lets the findViewById call on container find
        // the button.
        getActivity().getLayoutInflater().inflate(R.layout.fragment_songbook_edit_footer, container);

        Button button = container.findViewById(R.id.add_or_remove_songs_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SongsChooserActivity.class);
                // Passes whether the songbook is public, as the boolean the chooser reads. The
                // holder's songbook must already be set.
                intent.putExtra(EXTRA_PUBLIC, singleton.getSongbook().getVisibility() == ContentVisibility.PUBLIC);
                // The chooser works on a fresh copy of the songs, so an order made by dragging is kept.
                singleton.songEditCancelled();
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public void downloadContent() {

        // These are the same three cases as the basics fragment, but for songs: an empty list for
        // a new songbook, reuse of songs already held, or a download.
        if (songbookID < 0 && songbookHolder.getSongs() == null) { //is a new empty songbook
            songbookHolder.setSongs(new ArrayList<LWSong>());
        }

        if (songbookHolder.getSongs() != null) {
            refreshContent(songbookHolder.getSongs());
        } else { // not a new empty songbook, not first run on EditFragment, must download content
            downloadSongsFromSongbook();
        }
    }

    /**
     * Searching is not supported in this list, so a query loads nothing.
     */
    @Override
    protected void downloadContentBySearch(String query) {

    }

    @Override
    public void refresh(Intent intent) {
        // setSongs also refreshes the working copy from the downloaded list before the base class
        // shows it.
        ArrayList<LWSong> songs = intent.getParcelableArrayListExtra(DownloaderService.EXTRA_LIST_CONTENT);
        songbookHolder.setSongs(songs);
        super.refresh(intent);
    }

    @Override
    public FilterableAdapter<LWSong, ?> createAdapter() {
        return new SongDragAndDropAdapter(getActivity(), getContentType());
    }

    @Override
    protected boolean isDownloading() {
        // Checks an app-wide flag for the songs download action only.
        return SongbookApp.getInstance().isDownloading(SongbooksActionHandler.ACTION_DOWNLOAD_SONGS_FROM_SONGBOOK_BY_ID);
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();

        // Listens for the same action that downloadSongsFromSongbook passes to DownloaderService.
        getSongbookSongsReceiver = createAndRegisterDownloadReceiver(SongbooksActionHandler.ACTION_DOWNLOAD_SONGS_FROM_SONGBOOK_BY_ID);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();

        unregisterReceiver(getSongbookSongsReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are ignored. The list always shows the holder's songs,
        // which change only if songEditConfirmed was called while the chooser was open.
        refreshContent(singleton.getSongs());
    }

    /**
     * Carries the songbook id and the content type this fragment was created with.
     */
    protected void downloadSongsFromSongbook() {
        Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), SongbooksActionHandler.ACTION_DOWNLOAD_SONGS_FROM_SONGBOOK_BY_ID);
        intent.putExtra(SongbookActivity.EXTRA_SONGBOOK_ID, songbookID);
        intent.putExtra(SongbookActivity.EXTRA_SONGBOOK_TYPE, getContentType());
        getActivity().startService(intent);
    }
}
