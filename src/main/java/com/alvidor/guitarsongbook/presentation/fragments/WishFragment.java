/*
 * Shows one wish's details and the songs that match it, on top of a base fragment that loads the
 * wish itself. When the base reports the wish loaded with any result other than ERROR, the text
 * views are filled and a DownloaderService request for songs with the wish's name and interpret is
 * started. When the songs broadcast arrives, the list is read from the songbook container into the
 * adapter. An edit broadcast with an OK result calls downloadWish again. Both receivers use
 * LocalBroadcastManager and go through the base's register and unregister hooks, which must run in
 * pairs because unregistering uses the instances created at registration.
 */
package com.alvidor.guitarsongbook.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.SongAdapter;
import com.alvidor.guitarsongbook.presentation.objectOptions.ObjectOptionHandler;
import com.alvidor.guitarsongbook.presentation.objectOptions.WishOption;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongsActionHandler;
import com.alvidor.guitarsongbook.presentation.services.WishesActionHandler;

import java.text.DateFormat;
import java.util.List;

public class WishFragment extends WishBaseFragment {

    /**
     * Created in onCreateView and emptied in onStart, which the fragment lifecycle runs after
     * onCreateView, so the clear never sees a null adapter; it is filled only from songs.
     */
    private FilterableAdapter<LWSong, ?> rvAdapter;
    /**
     * Last downloaded wish songs; replaced only when the songs broadcast reports OK, so a failed
     * download leaves the previous list in place.
     */
    private List<LWSong> songs;

    private TextView tvSongName;
    private TextView tvInterpret;
    private TextView tvNote;
    private TextView tvVisibility;
    private TextView tvLastModified;

    private EditWishReceiver editWishReceiver;
    private DownloadSongsForWishReceiver downloadSongsForWishReceiver;

    /**
     * The id and content type go into the arguments bundle under the base's keys, so they are kept
     * when the system recreates the fragment.
     */
    public static WishFragment newInstance(int wishId, ContentType contentType) {
        WishFragment fragment = new WishFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(PARAM_WISH_ID, wishId);
        arguments.putSerializable(PARAM_CONTENT_TYPE, contentType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected below are not called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Empties the song list each time the fragment starts; it is refilled only when a new
        // songs broadcast arrives.
        rvAdapter.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base builds the root view; the ids looked up below must exist in it, and the adapter
        // takes contentType as it stands at this point.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        tvSongName = rootView.findViewById(R.id.tvName);
        tvInterpret = rootView.findViewById(R.id.tvInterpret);
        tvNote = rootView.findViewById(R.id.tvNote);
        tvVisibility = rootView.findViewById(R.id.tvVisibility);
        tvLastModified = rootView.findViewById(R.id.tvLastModified);
        rvAdapter = new SongAdapter(getActivity(), contentType);
        RecyclerView rvSongs = rootView.findViewById(R.id.rvSongs);
        rvSongs.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSongs.setAdapter(rvAdapter);

        return rootView;
    }

    @Override
    protected void onDownloadingWishFinished(DownloaderService.DownloadResult result) {
        super.onDownloadingWishFinished(result);
        // Any result other than ERROR counts as loaded here, so the details are shown and the
        // matching songs are requested; on ERROR nothing more happens in this class after the base
        // handles it.
        if (result != DownloaderService.DownloadResult.ERROR) {
            refreshWishInfo();
            downloadSongs(wish.getName(), wish.getInterpret());
        }
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        editWishReceiver = new EditWishReceiver();
        // Local broadcasts stay inside the app process; this receiver reacts to wish edits, the
        // next one to the songs-for-wish result that downloadSongs triggers.
        localBroadcastManager.registerReceiver(editWishReceiver, new IntentFilter(WishesActionHandler.ACTION_EDIT_WISH));

        downloadSongsForWishReceiver = new DownloadSongsForWishReceiver();
        localBroadcastManager.registerReceiver(downloadSongsForWishReceiver, new IntentFilter(SongsActionHandler.ACTION_DOWNLOAD_SONGS_FOR_WISH));
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Unregisters the exact instances stored by registerReceivers, so this must follow a
        // matching registerReceivers call.
        localBroadcastManager.unregisterReceiver(editWishReceiver);
        localBroadcastManager.unregisterReceiver(downloadSongsForWishReceiver);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_wish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only options available for the current content type are matched; an id that matches none
        // falls through to the base handler.
        for (WishOption wishOption : WishOption.getAvailableOptions(contentType)) {
            if (item.getItemId() == wishOption.getMenuId()) {
                // The handler works on the currently loaded wish and is bound to the activity
                // before handle() runs.
                ObjectOptionHandler.create(wishOption, wish, contentType, getFragmentManager())
                                   .setActivity(getActivity(), true)
                                   .handle();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void downloadSongs(String songName, String interpretName) {
        // Progress stays visible until onDownloadingSongsFinished hides it, on either outcome.
        showProgress();
        Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), SongsActionHandler.ACTION_DOWNLOAD_SONGS_FOR_WISH);
        // The name and interpret are sent under the literal keys name and interpret; whatever
        // reads this request must use the same keys.
        intent.putExtra("name", songName);
        intent.putExtra("interpret", interpretName);
        getActivity().startService(intent);
    }

    private void refreshWishInfo() {
        // Does nothing when no wish is loaded yet, leaving the title and fields as they were.
        if (wish != null) {
            getActivity().setTitle(wish.getName());
            tvSongName.setText(wish.getName());
            tvInterpret.setText(wish.getInterpret());
            tvNote.setText(wish.getNote());
            if (wish.isPublic()) {
                tvVisibility.setText(R.string.yes);
            } else {
                tvVisibility.setText(R.string.no);
            }
            // Formatted in the default locale's short date style, without a time.
            String formattedDate =
                    DateFormat.getDateInstance(DateFormat.SHORT).format(wish.getDateOfModification().getTime());
            tvLastModified.setText(formattedDate);
        }
    }

    private void refreshSongs() {
        // Replaces the adapter's data with the stored list without applying a filter.
        rvAdapter.refreshNoFilter(songs);
    }

    private class EditWishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra casts to null, which is not OK, so it is treated as an edit
            // error.
            if (getDownloadResult(intent) == DownloaderService.DownloadResult.OK) {
                downloadWish();
            } else {
                errorEditingWish();
            }
        }
    }

    private class DownloadSongsForWishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive after the fragment is detached; the songs are only read and
            // shown while it is still added to its activity.
            if (WishFragment.this.isAdded()) {
                // The intent carries only the result; the song list itself is read from the shared
                // songbook container.
                List<LWSong> wishSongs = getSongbookContainer().getWishSongs();
                onDownloadingSongsFinished(getDownloadResult(intent), wishSongs);
            }
        }
    }

    private void onDownloadingSongsFinished(DownloaderService.DownloadResult result, List<LWSong> songs) {
        // Only an OK result replaces the list; every other result hides progress and shows the
        // error toast.
        if (result == DownloaderService.DownloadResult.OK) {
            this.songs = songs;
            refreshSongs();
            hideProgress();
        } else {
            hideProgress();
            errorDownloadingSongsBySearch();
        }
    }

    protected void errorDownloadingSongsBySearch() {
        Toast.makeText(getActivity(), getResources().getString(R.string.error_downloading_songs), Toast.LENGTH_SHORT)
             .show();
    }

    /**
     * Extract and return the result of downloading from intent.
     * @param intent intent containing the result
     * @return result of downloading
     */
    private static DownloaderService.DownloadResult getDownloadResult(Intent intent) {
        return (DownloaderService.DownloadResult) intent.getSerializableExtra(DownloaderService.EXTRA_RESULT);
    }

    @Override
    protected int getLayoutID() {
        // Layout handed to the base class; it must contain the ids read in onCreateView.
        return R.layout.fragment_wish;
    }

}
