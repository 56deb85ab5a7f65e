/*
 * Shows one song in group mode: its title, an interpreter and album line, chord text laid out line
 * by line, and metadata such as rating, tags and storage. The song comes from saved state, or else
 * from the arguments or the group's selected song; onStart then renders it and updates the menu.
 * Transposing sends a request to DownloaderService and sets a pending flag. The resulting song
 * arrives through refresh(Intent), is passed to the Bluetooth group manager and is shown again.
 * ParseSongTask parses the chord text, createSongChordText turns it into views, and AutoscrollTask
 * drives scrolling through the listener callbacks.
 */
package com.alvidor.guitarsongbook.presentation.fragments.group;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.alvidor.guitarsongbook.presentation.activities.SongActivity;
import com.alvidor.guitarsongbook.presentation.fragments.BaseFragment;
import com.alvidor.guitarsongbook.presentation.fragments.broadcastReceivers.ContentFragment;
import com.alvidor.guitarsongbook.presentation.fragments.broadcastReceivers.DefaultReceiver;
import com.alvidor.guitarsongbook.presentation.fragments.common.LoginAndProgressComponents;
import com.alvidor.guitarsongbook.presentation.fragments.song.AutoscrollTask;
import com.alvidor.guitarsongbook.presentation.fragments.song.ISongDetailFragment;
import com.alvidor.guitarsongbook.presentation.fragments.song.songParsing.ParseSongTask;
import com.alvidor.guitarsongbook.presentation.fragments.song.songParsing.SongTextPart;
import com.alvidor.guitarsongbook.presentation.fragments.song.songParsing.SongTextSplitter;
import com.alvidor.guitarsongbook.presentation.objectOptions.ObjectOptionHandler;
import com.alvidor.guitarsongbook.presentation.objectOptions.SongOption;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongsActionHandler;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Implements ContentFragment for service results, AutoscrollTask.AutoscrollListener for automatic
 * scrolling and ISongDetailFragment for building chord text views.
 */
public class GroupSongDetailFragment extends BaseFragment implements ContentFragment, AutoscrollTask.AutoscrollListener, ISongDetailFragment {
    // Song currently shown, either the group's selected song or the one passed as detail
    private Song song = null;
    private LoginAndProgressComponents loginAndProgressComponents;
    private BroadcastReceiver transposeSongReceiver;
    /**
     * Kept from onCreateOptionsMenu so refreshMenu can show items later; it is null until the menu
     * has been created.
     */
    private Menu menu;


    // Transpose of song
    private boolean hasOptionsMenu = true;
    /**
     * Set by transposeSong and cleared in refresh(Intent), so the next result is passed to the
     * group as a transposition rather than as a new song choice.
     */
    private boolean transpose = false;
    // Autoscroll
    private AutoscrollTask autoscrollTask;
    private ScrollView fragmentContentScrollView;
    private View scrollControlButtons;

    // Slider scroll
    private int scrollSpeed = 5;


    // Size of text
    private Float songTextSize;


    private static final String ARGS_IS_DETAIL = "ARGS_IS_DETAIL";
    private static final String ARGS_SONG = "ARGS_SONG";
    private static final String ARGS_SCROLL_SPEED = "ARGS_SCROLL_SPEED";
    /**
     * Every menu option check and option handler in this fragment uses this offline content type.
     */
    private static final ContentType CONTENT_TYPE = ContentType.OFFLINE;

    public static GroupSongDetailFragment newInstance(Song song, boolean hasOptionsMenu) {
        GroupSongDetailFragment songDetailFragment = new GroupSongDetailFragment();
        // The flag is stored on the instance, not in the arguments bundle, so a fragment the
        // framework recreates from its arguments starts with the field default of true.
        songDetailFragment.hasOptionsMenu = hasOptionsMenu;

        Bundle arguments = new Bundle();
        arguments.putParcelable(ARGS_SONG, song);
        // newInstance always marks the fragment as a detail view, so loadSong picks the song from
        // the arguments.
        arguments.putBoolean(ARGS_IS_DETAIL, true);
        songDetailFragment.setArguments(arguments);
        return songDetailFragment;
    }

    //region Creating fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Restores the speed chosen with the slower and faster buttons, falling back to 5.
        if (savedInstanceState != null)
            this.scrollSpeed = savedInstanceState.getInt(ARGS_SCROLL_SPEED, 5);

        View rootView = inflater.inflate(R.layout.fragment_song, container, false);
        fragmentContentScrollView = rootView.findViewById(R.id.detail_song_content);
        scrollControlButtons = rootView.findViewById(R.id.autoscroll_control_buttons);
        // The autoscroll controls stay hidden until showAutoScrollButtons is called.
        scrollControlButtons.setVisibility(View.GONE);
        loginAndProgressComponents = new LoginAndProgressComponents(this, rootView,
                fragmentContentScrollView);

        // A saved song is restored here, so onStart, which loads a song only when none is set,
        // keeps it across recreation, including a transposed one.
        if (savedInstanceState != null)
            song = savedInstanceState.getParcelable(ARGS_SONG);

        setHasOptionsMenu(hasOptionsMenu);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (song == null)
            song = loadSong();

        // refreshMenu returns early if the menu does not exist yet; in that order
        // onCreateOptionsMenu applies it later.
        refreshMenu();
        refresh();
    }

    private Song loadSong() {
        Song requestedSong = ManagersFactory.getBluetoothGroupManager().getGroupState().getSelectedSong();
        Song detailSong = getArguments().getParcelable(ARGS_SONG);

        // Defaults to false when the flag is absent, which selects the group's current song.
        boolean isSongDetail = getArguments().getBoolean(ARGS_IS_DETAIL, false);
        return isSongDetail ? detailSong : requestedSong;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels a running autoscroll with interruption allowed, so it stops driving the scroll
        // view once the fragment leaves its activity.
        if (this.autoscrollTask != null)
            this.autoscrollTask.cancel(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARGS_SCROLL_SPEED, this.scrollSpeed);
        // Saved only when a song is loaded; onCreateView reads it back.
        if (this.song != null)
            outState.putParcelable(ARGS_SONG, this.song);
    }

    //endregion Creating fragment

    @Override
    protected void registerReceivers() {
        super.registerReceivers();

        // DefaultReceiver is given this fragment and is registered only for the transpose action.
        transposeSongReceiver = new DefaultReceiver(this);

        IntentFilter intentFilter = new IntentFilter(SongsActionHandler.ACTION_TRANSPOSE_SONG);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(transposeSongReceiver, intentFilter);
    }

    /**
     * Unregister message receivers before this fragment gets destroyed.
     */
    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        // Unregisters the same receiver instance made in registerReceivers, so the two calls must
        // stay paired.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(transposeSongReceiver);
    }

    //region Selecting actions
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        // The two transpose items step the song by +1 or -1; any other item is matched against the
        // SongOption menu ids.
        if (menuId == R.id.action_transpose_plus) {
            transposeSong(1);
            return true;
        } else if (menuId == R.id.action_transpose_minus) {
            transposeSong(-1);
            return true;
        } else {
            for (SongOption songOption : SongOption.values()) {
                if (item.getItemId() == songOption.getMenuId()) {
                    // The handler gets the current song, the offline content type and this
                    // fragment's manager and activity.
                    ObjectOptionHandler.create(songOption, song, CONTENT_TYPE, getFragmentManager()).setActivity(getActivity(), true).handle();
                    return true;
                }
            }
        }

        return super.onOptionsItemSelected(item);

    }

    private void transposeSong(int number) {

        // The song and the step travel to DownloaderService in the intent; the transposed song
        // comes back later, not from this call.
        Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), SongsActionHandler.ACTION_TRANSPOSE_SONG);
        intent.putExtra(SongActivity.EXTRA_SONG, (Parcelable) song);
        intent.putExtra(SongActivity.EXTRA_TRANSPOSE_NUMBER, number);
        getActivity().startService(intent);

        // Marks the next result as a transposition for refresh(Intent).
        transpose = true;
    }

// endregion

    @Override
    public void refresh(Intent intent) {
        // Replaces the shown song with the one in the result intent before passing it to the group
        // manager.
        song = intent.getParcelableExtra(DownloaderService.EXTRA_CONTENT);

        if(transpose) {
            ManagersFactory.getBluetoothGroupManager().transposeSong(song);
            transpose = false;
        }
        else
            ManagersFactory.getBluetoothGroupManager().chooseSong(song);

        refreshMenu();
        refresh();
    }

    //region errorHandling
    @Override
    public boolean checkResultAndHandleErrors(DownloaderService.DownloadResult result) {
        // When the shared component reports failure, a toast is shown and the host activity is
        // finished; false tells the caller not to use the result.
        if (!loginAndProgressComponents.checkResultAndHandleErrors(result)) {
            errorDownloadingSong();
            return false;
        }

        return true;
    }

    /**
     * Refresh detail of the current song
     */
    private void refresh() {
        // Needs a loaded song and the views from onCreateView; it is called from onStart and after
        // each result in refresh(Intent).
        LayoutInflater inflater = getActivity().getLayoutInflater();

        TextView titleView;
        String separator = " - ";
        // Stays empty when both interpreter and album are null. Interpreter "A" with album "B"
        // gives "A - B". Album "B" alone gives the unknown-interpreter text followed by " - B".
        // Interpreter "A" alone gives "A".
        String interpretAndAlbum = "";

        titleView = fragmentContentScrollView.findViewById(R.id.detail_song_title);
        titleView.setText(song.getName());

        // Song text
        startSongChordTextParsing(inflater,
                (LinearLayout) fragmentContentScrollView.findViewById(
                        R.id.detail_song_chords_text));

        // Interpret and album values
        if (song.getAlbum() == null && song.getInterpret() != null) {
            interpretAndAlbum = song.getInterpret();
        }
        if (song.getAlbum() != null && song.getInterpret() == null) {
            interpretAndAlbum = getResources().getString(R.string.unknown_interpreter) + separator +
                    song.getAlbum();
        }
        if (song.getAlbum() != null && song.getInterpret() != null) {
            interpretAndAlbum = song.getInterpret() + separator + song.getAlbum();
        }
        ((TextView) fragmentContentScrollView.findViewById(R.id.tvSongInterpretAndAlbum))
                .setText(interpretAndAlbum);

        fillMetadata();
    }

    private void startSongChordTextParsing(LayoutInflater inflater, ViewGroup container) {
        // ParseSongTask receives this fragment, the inflater and the text container;
        // createSongChordText, which takes the same inflater and container plus a
        // SongTextSplitter, builds the views.
        ParseSongTask task = new ParseSongTask(this, inflater, container);
        task.execute(song);
    }

    @Override
    public void createSongChordText(LayoutInflater inflater, ViewGroup container, SongTextSplitter splitter) {
        List<SongTextPart> parts = splitter.getParts();

        // Create first line
        LinearLayout line = newLine(inflater, container);
        // Units are added into the current line's FlowLayout, which wraps them across rows.
        FlowLayout layout = line.findViewById(R.id.detail_song_chords_text_line);

        SongTextPart part;
        // Parts are read in order while tracking one current line; some cases advance i themselves
        // through addNoWrapParts.
        for (int i = 0; i < parts.size(); i++) {
            part = parts.get(i);

            switch (part.getType()) {
                case SPECIAL_STRING:
                    // Sets the side text of the current line, outside its flow of units.
                    TextView tv = line.findViewById(R.id.detail_song_line_side);
                    tv.setText(part.getChordText());
                    break;
                case NEWLINE:
                    // Creating new line
                    line = newLine(inflater, container);
                    layout = line.findViewById(R.id.detail_song_chords_text_line);
                    break;
                case JUST_TEXT:
                    //Creating new unit
                    ViewGroup group = (ViewGroup) createNewUnit(inflater, layout);
                    TextView tv2 = createNewNoChordUnit(inflater, group).findViewById(R.id.detail_song_text);
                    tv2.setText(part.getText());
                    // addNoWrapParts returns the index of the last part it consumed, and the
                    // loop's increment then moves past it.
                    i = addNoWrapParts(inflater, group, parts, i);
                    break;
                case TEXT_WITH_CHORD:
                    //Creating new unit
                    group = (ViewGroup) createNewUnit(inflater, layout);
                    // This unit carries both the part's chord text and its text.
                    View unit = createNewUnitIntoUnits(inflater, group);
                    ((TextView) unit.findViewById(R.id.detail_song_chord)).setText(part.getChordText());
                    ((TextView) unit.findViewById(R.id.detail_song_text)).setText(part.getText());
                    i = addNoWrapParts(inflater, group, parts, i);
                    break;
                case JUST_TEXT_LINE:
                    //Creating new unit
                    group = layout;
                    unit = createNewNoChordUnit(inflater, group);
                    tv2 = unit.findViewById(R.id.detail_song_text);
                    tv2.setText(part.getText());
                    break;
            }
        }
        // The content is shown only after all parts are laid out.
        loginAndProgressComponents.showContent(false);
    }

    private int addNoWrapParts(LayoutInflater inflater, ViewGroup group, List<SongTextPart> parts, int indexOfParts) {
        // Example: called with index 3 whose part has a next part without space, it renders part
        // 5, then part 7 if part 5 also has one, and returns 7, so the caller resumes at 8. The
        // part between each pair is stepped over and not rendered here.
        SongTextPart part = parts.get(indexOfParts);

        while (part.getNextPartWithoutSpace() != null) {
            indexOfParts += 2;
            part = parts.get(indexOfParts);
            // An empty chord text gives a no-chord unit; any other value gives a chord unit.
            if ("".equals(part.getChordText())) {
                //Creating new unit
                TextView tv = createNewNoChordUnit(inflater, group).findViewById(R.id.detail_song_text);
                tv.setText(part.getText());

            } else {
                //Creating new unit
                View unit = createNewUnitIntoUnits(inflater, group);
                ((TextView) unit.findViewById(R.id.detail_song_chord)).setText(part.getChordText());
                ((TextView) unit.findViewById(R.id.detail_song_text)).setText(part.getText());
            }
        }
        return indexOfParts;
    }

    private LinearLayout newLine(LayoutInflater inflater, ViewGroup container) {
        // With a non-null root, inflate attaches the layout to the container and returns the
        // container, so the new line is taken as its last child.
        inflater.inflate(R.layout.fragment_song_chords_text_line, container);
        LinearLayout line = ((LinearLayout) container.getChildAt(container.getChildCount() - 1));
        ((TextView) line.findViewById(R.id.detail_song_line_side)).setTextSize(
                TypedValue.COMPLEX_UNIT_SP, getSongTextSize());
        return line;
    }

    private void fillMetadata() {
        RatingBar ratingBar;
        TextView generalTextView, allTextView;
        String mainText;

        // Rating
        ratingBar = fragmentContentScrollView.findViewById(R.id.detail_song_rating);
        // The song's rating is passed to the bar as a float.
        ratingBar.setRating((float) song.getRating());

        // Tags
        generalTextView = fragmentContentScrollView.findViewById(R.id.detail_song_tags);
        mainText = "";
        // Null or empty tags show the "none" text.
        if (song.getTags() == null || song.getTags().isEmpty()) {
            mainText = getResources().getString(R.string.detail_tag_none);
        } else {
            for (Tag tag : song.getTags()) {
                mainText += tag.getName() + ", ";
            }
            // Example: tags "rock" and "folk" build "rock, folk, "; dropping the last two
            // characters leaves "rock, folk".
            mainText = mainText.substring(0, mainText.length() - 2);
        }
        generalTextView.setText(mainText);

        // Interpret
        generalTextView = fragmentContentScrollView.findViewById(R.id.detail_song_interpreter);
        generalTextView.setText(song.getInterpret() != null ? song.getInterpret() : getResources().getString(R.string.unknown));

        // Album
        generalTextView = fragmentContentScrollView.findViewById(R.id.detail_song_album);
        generalTextView.setText(song.getAlbum() != null ? song.getAlbum() : getResources().getString(R.string.unknown));

        // Year
        generalTextView = fragmentContentScrollView.findViewById(R.id.detail_song_year);
        // A year of 0 or below counts as unknown.
        generalTextView.setText((song.getYear() > 0 ? "" + song.getYear() : getResources().getString(R.string.unknown)));

        // Author
        generalTextView = fragmentContentScrollView.findViewById(R.id.detail_song_author);
        generalTextView.setText(song.getAuthor() != null ? song.getAuthor() : getResources().getString(R.string.unknown));

        // Visibility
        allTextView = fragmentContentScrollView.findViewById(R.id.detail_song_public);
        // PUBLIC and PRIVATE have their own texts; any other visibility, null included, shows the
        // friends text.
        allTextView.setText(song.getVisibility() == ContentVisibility.PUBLIC ?
                getResources().getString(R.string.detail_visibility_public) :
                (song.getVisibility() == ContentVisibility.PRIVATE ?
                        getResources().getString(R.string.detail_visibility_private) :
                        getResources().getString(R.string.detail_visibility_friends)));

        // Storage
        generalTextView = fragmentContentScrollView.findViewById(R.id.detail_song_storage);
        generalTextView.setText(song.isOnline() ? getResources().getString(
                R.string.detail_storage_online) : getResources().getString(
                R.string.detail_storage_offline));
    }

    private View createNewUnit(LayoutInflater inflater, ViewGroup flowLayout) {
        // Uses the same attach-then-take-last-child pattern and returns the new units group.
        inflater.inflate(R.layout.fragment_song_chord_text_units, flowLayout);
        return flowLayout.getChildAt(flowLayout.getChildCount() - 1);
    }

    private View createNewUnitIntoUnits(LayoutInflater inflater, ViewGroup flowLayout) {
        inflater.inflate(R.layout.fragment_song_chord_text_unit, flowLayout);
        // The chord and the text both follow the cached song text size.
        View unit = flowLayout.getChildAt(flowLayout.getChildCount() - 1);

        TextView text = unit.findViewById(R.id.detail_song_text);
        TextView chord = unit.findViewById(R.id.detail_song_chord);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSongTextSize());
        chord.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSongTextSize());

        return unit;
    }

    private View createNewNoChordUnit(LayoutInflater inflater, ViewGroup viewGroup) {
        inflater.inflate(R.layout.fragment_song_nochord_text_unit, viewGroup);
        View unit = viewGroup.getChildAt(viewGroup.getChildCount() - 1);

        TextView text = unit.findViewById(R.id.detail_song_text);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSongTextSize());
        return unit;
    }

    /**
     * Message informing of error while song download; closes the activity
     */
    private void errorDownloadingSong() {
        Toast.makeText(getActivity(), getResources().getString(
                R.string.error_while_song_download_toast), Toast.LENGTH_SHORT).show();
        // Finishing the activity closes the whole screen, not only this fragment.
        getActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_song, menu);
        this.menu = menu;
        // refreshMenu reads the song's author, so it runs here only when a song is loaded;
        // otherwise onStart calls it after loading.
        if (this.song != null)
            refreshMenu();
    }

    private void refreshMenu() {
        // Items are only made visible, never hidden, so any item not listed as available keeps the
        // visibility it was inflated with.
        if (menu == null)
            return;
        // Availability depends on the song's author and the offline content type.
        for (SongOption option : SongOption.getAvailableOptions(song.getAuthor(), CONTENT_TYPE)) {
            MenuItem item = menu.findItem(option.getMenuId());
            if (item != null)
                item.setVisible(true);
        }
    }

    private float getSongTextSize() {
        // Read from preferences once and cached for the life of this instance, so later preference
        // changes are not picked up here.
        if (songTextSize == null)
            songTextSize = PreferenceHelper.getTextSize();
        return songTextSize;
    }
    //endregion

    //region Autoscroll
    @Override
    public void showAutoScrollButtons() {
        ImageButton startButton = scrollControlButtons.findViewById(R.id.autoscroll_start_button);
        ImageButton stopButton = scrollControlButtons.findViewById(R.id.autoscroll_stop_button);
        ImageButton speedDownButton = scrollControlButtons.findViewById(R.id.autoscroll_slower_button);
        ImageButton speedUpButton = scrollControlButtons.findViewById(R.id.autoscroll_faster_button);
        // Listeners are set anew on each call, replacing the previous ones.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAutoscroll();
            }
        });
        speedDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speed stays within 0 to 30: each press moves it by one, and presses past either
                // end are ignored.
                if (scrollSpeed > 0) {
                    scrollSpeed--;
                    updateScrollSpeedText();
                }
            }
        });
        speedUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollSpeed < 30) {
                    scrollSpeed++;
                    updateScrollSpeedText();
                }
            }
        });
        // Back to the idle state: start button shown, stop button hidden.
        stopButton.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        scrollControlButtons.setVisibility(View.VISIBLE);
        updateScrollSpeedText();
    }

    private void startAutoscroll() {
        // A new task is created for each start; the field keeps only the latest one.
        this.autoscrollTask = new AutoscrollTask(this);
        this.autoscrollTask.execute();
        autoscrollStarted();
    }

    private void autoscrollStarted() {
        ImageButton startButton = scrollControlButtons.findViewById(R.id.autoscroll_start_button);
        ImageButton stopButton = scrollControlButtons.findViewById(R.id.autoscroll_stop_button);
        startButton.setVisibility(View.GONE);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoscrollTask != null) {
                    // Cancels without interruption, then restores the idle buttons.
                    autoscrollTask.cancel(false);
                    showAutoScrollButtons();
                }
            }
        });
        stopButton.setVisibility(View.VISIBLE);
    }

    private void updateScrollSpeedText() {
        TextView text = scrollControlButtons.findViewById(R.id.autoscroll_speed_text);
        text.setText("" + scrollSpeed);
        text.invalidate();
    }

    //region AutoscrollListener implementation
    @Override
    public boolean scroll(int scrollBy) {
        // Example: at scrollY 100, a scrollBy of 5 gives 105 and returns true; when the view can
        // scroll no further, the position stays the same and the result is false.
        int oldPos = this.fragmentContentScrollView.getScrollY();
        this.fragmentContentScrollView.scrollBy(0, scrollBy);
        // True if scroll happened
        return oldPos != this.fragmentContentScrollView.getScrollY();
    }

    @Override
    public int getScrollSpeed() {
        return this.scrollSpeed;
    }

    @Override
    public void scrollingFinished() {
        // Puts the controls back to their idle state once the task reports it has finished.
        showAutoScrollButtons();
    }

    //endregion

    //endregion


}
