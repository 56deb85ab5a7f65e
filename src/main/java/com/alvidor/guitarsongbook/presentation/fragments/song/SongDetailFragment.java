/*
 * Shows one song from a playlist: it fetches the song through DownloaderService, renders its chord
 * and lyric parts into nested FlowLayout rows, and fills in rating, tags, author and other
 * metadata. Download and transpose requests both start the service, and their results come back
 * through two local broadcast receivers that call refresh(Intent) or checkResultAndHandleErrors on
 * this fragment. The loaded song and the autoscroll speed survive recreation through the saved
 * instance state. Previous, next and shuffle controls move through the playlist via a
 * position-to-index permutation. An autoscroll task pulls the speed from getScrollSpeed and drives
 * scroll() until the content stops moving.
 */
package com.alvidor.guitarsongbook.presentation.fragments.song;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Song;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.data.PreferenceHelper;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.ContentVisibility;
import com.alvidor.guitarsongbook.presentation.activities.OtherUserProfileActivity;
import com.alvidor.guitarsongbook.presentation.activities.ProfileActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongActivity;
import com.alvidor.guitarsongbook.presentation.dialogs.GeneralAlertNeutralDialog;
import com.alvidor.guitarsongbook.presentation.fragments.BaseFragment;
import com.alvidor.guitarsongbook.presentation.fragments.broadcastReceivers.ContentFragment;
import com.alvidor.guitarsongbook.presentation.fragments.broadcastReceivers.DefaultReceiver;
import com.alvidor.guitarsongbook.presentation.fragments.common.LoginAndProgressComponents;
import com.alvidor.guitarsongbook.presentation.fragments.song.songParsing.ParseSongTask;
import com.alvidor.guitarsongbook.presentation.fragments.song.songParsing.SongTextPart;
import com.alvidor.guitarsongbook.presentation.fragments.song.songParsing.SongTextSplitter;
import com.alvidor.guitarsongbook.presentation.objectOptions.ObjectOptionHandler;
import com.alvidor.guitarsongbook.presentation.objectOptions.SongOption;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongsActionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Acts as the ContentFragment for the download receivers, the listener for AutoscrollTask, and the
 * ISongDetailFragment that receives parsed song text.
 */
public class SongDetailFragment extends BaseFragment implements ContentFragment, AutoscrollTask.AutoscrollListener, ISongDetailFragment {

    /**
     * Argument keys written by newInstance and read back in onAttach.
     */
    public static final String PARAM_SONG_ID = "song_id";
    public static final String PARAM_SONGS_TYPE = "songs_type";
    public static final String PARAM_PLAYLIST = "playlist";

    /**
     * Saved-state keys; the song is only stored once it has loaded.
     */
    private static final String ARGS_SONG = "ARGS_SONG";
    private static final String ARGS_SCROLL_SPEED = "ARGS_SCROLL_SPEED";

    /**
     * Author name last shown by fillMetadata, or the "unknown" string; the author click handler
     * compares against it, so it is only set after metadata is filled.
     */
    private String author;
    private int songID;
    private BroadcastReceiver downloadSongReceiver;
    private BroadcastReceiver transposeSongReceiver;
    /**
     * Stays null until a download result arrives or a saved song is restored; onStart uses null to
     * decide whether to download.
     */
    private Song song = null;
    private ContentType contentType;
    private TextView authorTextView;
    /**
     * Lazily cached text size from preferences, read once per fragment instance by
     * getSongTextSize.
     */
    private Float songTextSize;

    /**
     * Position of the current song in shuffledIndexes order. While unshuffled this equals the
     * playlist index, because shuffledIndexes is then the identity mapping.
     */
    private int index;
    /**
     * Autoscroll speed, kept between 0 and 30 by the slower and faster buttons; 5 is also the
     * fallback when restoring.
     */
    private int scrollSpeed = 5;
    private boolean isShuffled = false;
    /**
     * Maps each play position to a playlist index. It is [0, 1, ..., n-1] until shufflePlaylist
     * permutes it.
     */
    private ArrayList<Integer> shuffledIndexes;
    private View scrollControlButtons;
    private ScrollView fragmentContentScrollView;
    private AutoscrollTask autoscrollTask;
    private LoginAndProgressComponents loginAndProgressComponents;
    private Menu menu;
    private ArrayList<Integer> playlist;

    /**
     * The playlist is copied into an int array because a Bundle stores primitive arrays directly;
     * a null playlist fails on size().
     */
    public static SongDetailFragment newInstance(int songID, ArrayList<Integer> playlist, ContentType contentType) {
        SongDetailFragment fragment = new SongDetailFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_SONG_ID, songID);
        args.putSerializable(PARAM_SONGS_TYPE, contentType);
        int[] playlistArr = new int[playlist.size()];
        for (int i = 0; i < playlist.size(); i++) {
            playlistArr[i] = playlist.get(i);
        }
        args.putIntArray(PARAM_PLAYLIST, playlistArr);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments are unpacked here, so they must have been set by newInstance before the
        // fragment is attached.
        songID = getArguments().getInt(PARAM_SONG_ID);
        contentType = (ContentType) getArguments().getSerializable(PARAM_SONGS_TYPE);
        int[] playlistArray = getArguments().getIntArray(PARAM_PLAYLIST);
        playlist = new ArrayList<>();
        for (int i : playlistArray)
            playlist.add(i);
        // indexOf returns -1 when songID is not in the playlist; the playlist position is located
        // by ID, not passed in.
        index = playlist.indexOf(songID);
        // Builds the identity mapping, so for 3 songs shuffledIndexes is [0, 1, 2] and index is
        // both a position and a playlist index.
        shuffledIndexes = new ArrayList<Integer>();
        for (int i = 0; i < playlist.size(); i++) {
            shuffledIndexes.add(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Speed is restored before the controls exist; updateScrollSpeedText later displays it.
        if(savedInstanceState != null) {
            scrollSpeed = savedInstanceState.getInt(ARGS_SCROLL_SPEED, 5);
        }

        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.fragment_song, container, false);
        fragmentContentScrollView = rootView.findViewById(R.id.detail_song_content);
        scrollControlButtons = rootView.findViewById(R.id.autoscroll_control_buttons);
        // The autoscroll controls stay hidden until showAutoScrollButtons makes them visible.
        scrollControlButtons.setVisibility(View.GONE);

        loginAndProgressComponents = new LoginAndProgressComponents(this, rootView, fragmentContentScrollView);

        // A restored song lets onStart skip the download and render straight away.
        if (savedInstanceState != null) {
            song = savedInstanceState.getParcelable(ARGS_SONG);
        }

        authorTextView = rootView.findViewById(R.id.detail_song_author);
        authorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // author holds the localized "unknown" text when the song has no author, so it is
                // compared against the same resource string.
                if (author.equals(getResources().getString(R.string.unknown))) {
                    Log.e("SongDetailFragment", "Author not found!");
                } else {
                    Log.d("SongDetailFragment", "author: " + author);
                    // Without a logged-in user, a dialog activity reports the error instead of
                    // opening any profile.
                    if (ManagersFactory.getUserManager().getCurrentUsername() == null) {
                        Intent serverAlert = new Intent(getActivity().getApplicationContext(), GeneralAlertNeutralDialog.class);
                        serverAlert.putExtra("TITLE", getResources().getString(R.string.error_server));
                        serverAlert.putExtra("TEXT", getResources().getString(R.string.error_not_logged_in_text));
                        startActivity(serverAlert);
                    } else if (ManagersFactory.getUserManager().getCurrentUsername() != null &&
                            ManagersFactory.getUserManager().getCurrentUsername().contentEquals(author)) {
                        // Clicking your own name opens your own profile; any other name opens
                        // OtherUserProfileActivity with that username.
                        Intent showProfileActivity = new Intent( getActivity().getBaseContext(), ProfileActivity.class );
                        startActivity( showProfileActivity );
                    } else {
                        Intent authorIntent = new Intent(getActivity().getBaseContext(), OtherUserProfileActivity.class);
                        authorIntent.putExtra("USERNAME", author);
                        startActivity(authorIntent);
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // refreshMenu returns early if the options menu is not created yet; onCreateOptionsMenu
        // then repeats it once the menu exists.
        if (song != null) {
            refreshMenu();
            refresh();
        } else {
            downloadSong();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels with true, unlike the stop button's cancel(false), so the scrolling task is
        // stopped as the fragment leaves its activity.
        if (autoscrollTask != null)
            autoscrollTask.cancel(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARGS_SCROLL_SPEED, scrollSpeed);
        // Skipping a null song means onCreateView restores null, which sends onStart down the
        // download path again.
        if (song != null) {
            outState.putParcelable(ARGS_SONG, song);
        }
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        // Both receivers wrap this fragment, so results of a download and of a transpose both come
        // back through refresh(Intent) and checkResultAndHandleErrors.
        downloadSongReceiver = new DefaultReceiver(this);
        IntentFilter intentFilterDownload = new IntentFilter(SongsActionHandler.ACTION_DOWNLOAD_SONG_BY_ID);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadSongReceiver, intentFilterDownload);

        transposeSongReceiver = new DefaultReceiver(this);
        IntentFilter intentFilterTranspose = new IntentFilter(SongsActionHandler.ACTION_TRANSPOSE_SONG);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(transposeSongReceiver, intentFilterTranspose);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        // Each receiver created in registerReceivers is unregistered here by the same reference.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadSongReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(transposeSongReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Transpose sends a step of +1 or -1; the transposed song comes back through the transpose
        // receiver.
        if (id == R.id.action_transpose_plus) {
            transposeSong(+1);
            return true;
        }
        if (id == R.id.action_transpose_minus) {
            transposeSong(-1);
            return true;
        }
        if (id == R.id.action_suggest_song) {
            // Votes for the currently shown song in the Bluetooth group; the menu item is only
            // shown by refreshMenu while the group is connected.
            ManagersFactory.getBluetoothGroupManager().voteForSong(song);
            return true;
        }

        // Any remaining item is matched to a SongOption by menu ID and handed to an
        // ObjectOptionHandler along with the current song and content type.
        for (SongOption os : SongOption.values()) {
            if (item.getItemId() == os.getMenuId()) {
                ObjectOptionHandler optionHandler = ObjectOptionHandler.create(os, song, contentType, getFragmentManager());
                optionHandler.setActivity(getActivity(), true).handle();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void transposeSong(int i) {
        Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), SongsActionHandler.ACTION_TRANSPOSE_SONG);
        // The cast picks the Parcelable overload of putExtra for the song.
        intent.putExtra(SongActivity.EXTRA_SONG, (Parcelable) song);
        intent.putExtra(SongActivity.EXTRA_TRANSPOSE_NUMBER, i);
        getActivity().startService(intent);
    }

    private void downloadSong() {
        // The progress view is shown until createSongChordText calls showContent, or until an
        // error closes the activity.
        loginAndProgressComponents.showProgress(false);
        Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), SongsActionHandler.ACTION_DOWNLOAD_SONG_BY_ID);
        intent.putExtra(SongActivity.EXTRA_SONG_ID, songID);
        intent.putExtra(SongActivity.EXTRA_SONG_TYPE, contentType);
        getActivity().startService(intent);
    }

    /**
     * Keeps the same song current across the shuffle. Example: at index 1, if the permutation
     * becomes [2, 0, 1], indexOf(1) gives 2, and shuffledIndexes.get(2) is still playlist index 1.
     */
    private void shufflePlaylist() {
        Collections.shuffle(shuffledIndexes);
        isShuffled = true;
        index = shuffledIndexes.indexOf(index);
    }

    private void unShufflePlaylist() {
        // Converts the shuffled position back to a playlist index before the mapping is reset,
        // since the identity mapping makes the two equal. Reversing these steps would lose the
        // current song.
        index = shuffledIndexes.get(index);
        for (int i = 0; i < shuffledIndexes.size(); i++) {
            shuffledIndexes.set(i, i);
        }
        isShuffled = false;
    }

    private void previousSong() {
        // Wraps backwards. With 4 songs at index 0, prevIndex starts at 4 and becomes 3; otherwise
        // it is simply index minus 1.
        int prevIndex = (index - 1) < 0 ? playlist.size() : index;
        prevIndex--;
        index = prevIndex;
        // The position goes through shuffledIndexes, so the song comes from the shuffled order
        // while shuffle is on.
        songID = playlist.get(shuffledIndexes.get(prevIndex));
        // Jumps to the top so the new song starts at its beginning, then downloads it by the new
        // songID.
        fragmentContentScrollView.fullScroll(ScrollView.FOCUS_UP);
        downloadSong();
    }

    private void nextSong() {
        // Wraps forwards. With 4 songs at index 3, the next position is 0.
        int nextIndex = (index + 1) >= playlist.size() ? 0 : index + 1;
        index = nextIndex;
        songID = playlist.get(shuffledIndexes.get(nextIndex));
        fragmentContentScrollView.fullScroll(ScrollView.FOCUS_UP);
        downloadSong();
    }

    @Override
    public void refresh(Intent intent) {
        // Replaces the song with whatever the service returned under EXTRA_CONTENT, either a fresh
        // download or a transposed copy.
        song = intent.getParcelableExtra(DownloaderService.EXTRA_CONTENT);
        refreshMenu();
        refresh();
    }

    @Override
    public boolean checkResultAndHandleErrors(DownloaderService.DownloadResult result) {
        // On failure the user gets a toast and the hosting activity is closed.
        if (!loginAndProgressComponents.checkResultAndHandleErrors(result)) {
            errorDownloadingSong();
            return false;
        }
        return true;
    }

    /**
     * Requires a non-null song; it is only called after a download result or a restore.
     */
    private void refresh() {

        final LayoutInflater inflater = getActivity().getLayoutInflater();
        getActivity().setTitle(song.getName());

        ((TextView) fragmentContentScrollView.findViewById(R.id.detail_song_title)).setText(song.getName());

        final LinearLayout songContentTextViewLinearLayout = fragmentContentScrollView.findViewById(R.id.detail_song_chords_text);
        // Parsing runs in ParseSongTask; createSongChordText, from the same interface, takes the
        // same inflater and container together with the resulting splitter.
        startSongChordTextParsing(inflater, songContentTextViewLinearLayout);
        // Joins as "Interpret - Album". A missing album drops the " - " suffix, and a missing
        // interpreter uses the unknown-interpreter string; for example, interpreter X with no
        // album gives just "X".
        String songTextInterpretAlbum = (song.getInterpret() != null ? song.getInterpret() : getResources().getString(R.string.unknown_interpreter)) +
                (song.getAlbum() != null ? " - " + song.getAlbum() : "");
        ((TextView) fragmentContentScrollView.findViewById(R.id.tvSongInterpretAndAlbum)).setText(songTextInterpretAlbum);

        fillMetadata();
    }

    private void startSongChordTextParsing(LayoutInflater inflater, ViewGroup songContainer) {
        ParseSongTask parseSongTask = new ParseSongTask(this, inflater, songContainer);
        parseSongTask.execute(song);
    }

    /**
     * Builds rows of FlowLayouts: each NEWLINE part starts a new row, and parts go into the
     * current row as chord-over-text or plain-text units.
     */
    @Override
    public void createSongChordText(LayoutInflater inflater, ViewGroup songContainer, SongTextSplitter songTextSplitter) {

        List<SongTextPart> songTextParts = songTextSplitter.getParts();
        // A first row exists before any NEWLINE, so the parts before the first line break have
        // somewhere to go.
        LinearLayout line = newLine(inflater, songContainer);
        FlowLayout currentFlowLayout = line.findViewById(R.id.detail_song_chords_text_line);

        for (int i = 0; i < songTextParts.size(); i++) {
            SongTextPart part = songTextParts.get(i);

            switch (part.getType()) {
                // Plain text goes into a group unit, so parts joined without a space can be added
                // beside it and are never wrapped apart.
                case JUST_TEXT:
                    ViewGroup unitGroup = (ViewGroup) createNewUnit(inflater, currentFlowLayout);
                    TextView justText = createNewNoChordUnit(inflater, unitGroup).findViewById(R.id.detail_song_text);
                    justText.setText(part.getDisplayText());
                    // addNoWrapParts returns the index of the last part it consumed; the loop's
                    // i++ then moves past it.
                    i = addNoWrapParts(inflater, unitGroup, songTextParts, i);
                    break;
                case JUST_TEXT_LINE:
                    // Unlike JUST_TEXT, a whole text line goes straight into the FlowLayout, with
                    // no group and no joined parts.
                    TextView linetext = createNewNoChordUnit(inflater, currentFlowLayout).findViewById(R.id.detail_song_text);
                    linetext.setText(part.getDisplayText());
                    break;
                case POTENTIAL_SYSTEM_TAG:
                // Potential system tags share the chord-over-text layout with ordinary chorded
                // text.
                case TEXT_WITH_CHORD: {
                    ViewGroup unit = (ViewGroup) createNewUnit(inflater, currentFlowLayout);
                    View textWithChordUnit = createNewUnitIntoUnits(inflater, unit);
                    ((TextView) textWithChordUnit.findViewById(R.id.detail_song_chord)).setText(part.getChordText());
                    ((TextView) textWithChordUnit.findViewById(R.id.detail_song_text)).setText(part.getDisplayText());
                    i = addNoWrapParts(inflater, unit, songTextParts, i);
                    break;
                }
                case STANZA_LABEL_TAG:
                case CHORDS_ON_OFF_TAG: {
                    ViewGroup unit = (ViewGroup) createNewUnit(inflater, currentFlowLayout);
                    View potentialSystemTagUnit = createNewNoChordUnit(inflater, unit);
                    TextView detailSongText = potentialSystemTagUnit.findViewById(R.id.detail_song_text);
                    detailSongText.setText(part.getDisplayText());
                    // Stanza labels and chord on/off tags are shown in bold without a chord row.
                    detailSongText.setTypeface(null, Typeface.BOLD);
                    i = addNoWrapParts(inflater, unit, songTextParts, i);
                    break;
                }
                case NEWLINE:
                    // Later parts are added to the new row's FlowLayout.
                    line = newLine(inflater, songContainer);
                    currentFlowLayout = line.findViewById(R.id.detail_song_chords_text_line);
                    break;
                // Puts the part's chord text into the side label of the current row, not into the
                // FlowLayout.
                case SPECIAL_STRING: {
                    ((TextView) line.findViewById(R.id.detail_song_line_side)).setText(part.getChordText());
                }
                break;
                default:
                    break;
            }
        }

        // Swaps the progress view for the content once every part has been laid out.
        loginAndProgressComponents.showContent(false);
    }

    /**
     * Follows a chain of parts glued without spaces, placing each into the same unit group. The
     * splitter must put a joining part at i+1 and the next glued part at i+2. Example: from i = 4,
     * if parts 4 and 6 both have a next part without space, i moves to 6, then to 8, and 8 is
     * returned.
     */
    private int addNoWrapParts(LayoutInflater inflater, ViewGroup unitGroup, List<SongTextPart> songTextParts, int i) {
        SongTextPart currentPart = songTextParts.get(i);
        while (currentPart.getNextPartWithoutSpace() != null) {
            // the part in between is the joining one and is skipped
            i += 2;
            currentPart = songTextParts.get(i);
            // A glued part with empty chord text gets a text-only unit, so no empty chord row
            // takes up space; its raw getText is used rather than getDisplayText.
            if ("".equals(currentPart.getChordText())) {
                ((TextView) createNewNoChordUnit(inflater, unitGroup).findViewById(R.id.detail_song_text)).setText(currentPart.getText());
            } else {
                View noWrapUnit = createNewUnitIntoUnits(inflater, unitGroup);
                ((TextView) noWrapUnit.findViewById(R.id.detail_song_chord)).setText(currentPart.getChordText());
                ((TextView) noWrapUnit.findViewById(R.id.detail_song_text)).setText(currentPart.getText());
            }
        }
        return i;
    }

    private LinearLayout newLine(LayoutInflater inflater, ViewGroup songContainer) {
        // inflate with a non-null root attaches the view and returns the root, so the new row is
        // fetched as the container's last child.
        inflater.inflate(R.layout.fragment_song_chords_text_line, songContainer);
        LinearLayout newLine = (LinearLayout) songContainer.getChildAt(songContainer.getChildCount() - 1);
        TextView sideText = newLine.findViewById(R.id.detail_song_line_side);
        // The side label uses the same preference-based size as the song text.
        sideText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSongTextSize());
        return newLine;
    }

    private void fillMetadata() {
        ((RatingBar) fragmentContentScrollView.findViewById(R.id.detail_song_rating))
                .setRating((float) song.getRating());

        String tagsText;
        List<Tag> tagList = song.getTags();
        // Null and empty tag lists both show the "no tags" string.
        if (tagList == null || tagList.isEmpty())
            tagsText = getResources().getString(R.string.detail_tag_none);
        else {
            tagsText = "";
            for (Tag tag : tagList) {
                tagsText += tag.getName() + ", ";
            }
            // Strips the trailing ", ". For tags A and B the text is "A, B, ", which becomes "A,
            // B".
            tagsText = tagsText.substring(0, tagsText.length() - 2);
        }
        ((TextView) fragmentContentScrollView.findViewById(R.id.detail_song_tags))
                .setText(tagsText);

        ((TextView) fragmentContentScrollView.findViewById(R.id.detail_song_interpreter))
                .setText(
                        song.getInterpret() != null ?
                                song.getInterpret() :
                                getResources().getString(R.string.unknown));
        ((TextView) fragmentContentScrollView.findViewById(R.id.detail_song_album))
                .setText(
                        song.getAlbum() != null ?
                                song.getAlbum() :
                                getResources().getString(R.string.unknown));
        ((TextView) fragmentContentScrollView.findViewById(R.id.detail_song_year))
                .setText(
                        song.getYear() > 0 ?
                                song.getYear() + "" :
                                getResources().getString(R.string.unknown));

        String authorName;
        TextView authorView = fragmentContentScrollView.findViewById(R.id.detail_song_author);
        // song.getAuthor() null means no author; the label falls back to the "unknown" string.
        if (song.getAuthor() != null) {
            authorName = song.getAuthor();
            // Only a known author is colored blue; this is the view the click handler listens on.
            authorTextView.setTextColor(getResources().getColor(R.color.Blue));
        } else {
            authorName = getResources().getString(R.string.unknown);
        }
        authorView.setText(authorName);
        // Stores what was displayed, including the "unknown" text, for the author click handler.
        author = authorName;

        ((TextView) fragmentContentScrollView.findViewById(R.id.detail_song_public))
                .setText(
                        song.getVisibility() == ContentVisibility.PUBLIC ?
                                getResources().getString(R.string.detail_visibility_public) :
                                song.getVisibility() == ContentVisibility.PRIVATE ?
                                        getResources().getString(R.string.detail_visibility_private) :
                                        getResources().getString(R.string.detail_visibility_friends));

        ((TextView) fragmentContentScrollView.findViewById(R.id.detail_song_storage))
                .setText(
                        song.isOnline() ?
                                getResources().getString(R.string.detail_storage_online) :
                                getResources().getString(R.string.detail_storage_offline));
    }

    private View createNewUnit(LayoutInflater inflater, ViewGroup flowLayout) {
        // Same attach-then-take-last-child pattern as newLine; the group itself holds the text
        // units.
        inflater.inflate(R.layout.fragment_song_chord_text_units, flowLayout);
        return flowLayout.getChildAt(flowLayout.getChildCount() - 1);
    }

    private View createNewUnitIntoUnits(LayoutInflater inflater, ViewGroup flowLayout) {
        inflater.inflate(R.layout.fragment_song_chord_text_unit, flowLayout);
        View unit = flowLayout.getChildAt(flowLayout.getChildCount() - 1);
        TextView textTextView = unit.findViewById(R.id.detail_song_text);
        TextView chordTextView = unit.findViewById(R.id.detail_song_chord);
        // Chord and text share one size, read once from preferences via getSongTextSize.
        textTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSongTextSize());
        chordTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSongTextSize());
        return unit;
    }

    private View createNewNoChordUnit(LayoutInflater inflater, ViewGroup flowLayout) {
        inflater.inflate(R.layout.fragment_song_nochord_text_unit, flowLayout);
        View unit = flowLayout.getChildAt(flowLayout.getChildCount() - 1);
        TextView textTextView = unit.findViewById(R.id.detail_song_text);
        textTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSongTextSize());
        return unit;
    }

    /**
     * Closing the activity is the only error path: the toast is shown and the song screen is
     * finished.
     */
    private void errorDownloadingSong() {
        Toast.makeText(getActivity(), getResources().getString(R.string.error_while_song_download_toast), Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item at position 0 is hidden before the song menu is inflated; refreshMenu makes it
        // visible again only while a Bluetooth group is connected.
        menu.getItem(0).setVisible(false);
        inflater.inflate(R.menu.menu_song, menu);
        // The menu is kept so refreshMenu can update it later, once a download completes.
        this.menu = menu;
        if (song != null)
            refreshMenu();
    }

    /**
     * Only ever makes items visible, for options that SongOption offers for this author and
     * content type; menu IDs absent from the inflated menu are skipped.
     */
    private void refreshMenu() {
        if (menu == null)
            return;

        MenuItem menuItem;
        for (SongOption o : SongOption.getAvailableOptions(song.getAuthor(), contentType)) {
            menuItem = menu.findItem(o.getMenuId());
            if (menuItem != null)
                menuItem.setVisible(true);
        }

        if (ManagersFactory.getBluetoothGroupManager().getGroupState().isConnected())
            menu.getItem(0).setVisible(true);
    }

    private float getSongTextSize() {
        // The first call reads the preference, and later calls reuse it for the life of this
        // fragment.
        if (songTextSize == null) {
            songTextSize = PreferenceHelper.getTextSize();
        }
        return songTextSize;
    }

    /**
     * Rewires every control on each call; this method also runs after stopping and after scrolling
     * finishes, so the controls always return to the stopped state shown at its end.
     */
    @Override
    public void showAutoScrollButtons() {

        ImageButton previousSongButton = scrollControlButtons.findViewById(R.id.previous_track_button);
        ImageButton nextSongButton = scrollControlButtons.findViewById(R.id.next_track_button);
        ImageButton shuffleButton = scrollControlButtons.findViewById(R.id.shuffle_button);

        final ImageButton startButton = scrollControlButtons.findViewById(R.id.autoscroll_start_button);
        ImageButton stopButton = scrollControlButtons.findViewById(R.id.autoscroll_stop_button);
        ImageButton slowerButton = scrollControlButtons.findViewById(R.id.autoscroll_slower_button);
        ImageButton fasterButton = scrollControlButtons.findViewById(R.id.autoscroll_faster_button);

        previousSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousSong();
            }
        });

        nextSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextSong();
            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Toggles shuffle and switches the icon to show whether shuffle is on.
                if(isShuffled){
                    unShufflePlaylist();
                    shuffleButton.setImageResource(R.drawable.ic_shuffle_white);
                }else{
                    shufflePlaylist();
                    shuffleButton.setImageResource(R.drawable.ic_shuffle_deep_teal_500);
                }
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAutoscroll();
            }
        });

        slowerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slower button stops at 0 and the faster button at 30; getScrollSpeed reads
                // the new value while scrolling.
                if (scrollSpeed > 0) {
                    scrollSpeed--;
                    updateScrollSpeedText();
                }
            }
        });

        fasterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (scrollSpeed < 30) {
                    scrollSpeed++;
                    updateScrollSpeedText();
                }
            }
        });

        // Start is visible and stop is hidden, showing the stopped state.
        stopButton.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        scrollControlButtons.setVisibility(View.VISIBLE);
        updateScrollSpeedText();
    }

    private void startAutoscroll() {
        // A new task is created for every start rather than reusing the previous instance.
        autoscrollTask = new AutoscrollTask(this);
        autoscrollTask.execute();
        autoscrollStarted();
    }

    private void autoscrollStarted() {

        final ImageButton startButton = scrollControlButtons.findViewById(R.id.autoscroll_start_button);
        final ImageButton stopButton = scrollControlButtons.findViewById(R.id.autoscroll_stop_button);

        startButton.setVisibility(View.GONE);
        // Stop cancels with false and puts the start button back through showAutoScrollButtons.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (autoscrollTask != null) {
                    autoscrollTask.cancel(false);
                    showAutoScrollButtons();
                }
            }
        });
        stopButton.setVisibility(View.VISIBLE);
    }

    private void updateScrollSpeedText() {
        TextView text = scrollControlButtons.findViewById(R.id.autoscroll_speed_text);
        text.setText(Integer.toString(scrollSpeed));
        // Requests a redraw after the speed text changes.
        text.invalidate();
    }

    /* AutoscrollListener members */

    @Override
    public boolean scroll(int scrollYBy) {
        // Reports whether scrolling moved anything. ScrollView keeps the position within its
        // content, so at the bottom the position stays the same and false is returned.
        int prevScrollY = fragmentContentScrollView.getScrollY();
        fragmentContentScrollView.scrollBy(0, scrollYBy);
        return prevScrollY != fragmentContentScrollView.getScrollY();
    }

    @Override
    public int getScrollSpeed() {
        // Read by the autoscroll task; ranges from 0 to 30.
        return scrollSpeed;
    }

    @Override
    public void scrollingFinished() {
        // Called when scrolling ends, so the start button comes back.
        showAutoScrollButtons();
    }
}
