/*
 * Shows one songbook's songs with a footer of its tags, author and last-change date.
 * downloadContent starts two DownloaderService requests carrying the songbook ID from the
 * arguments: one for the songbook itself and one for its song list. Each result comes back as a
 * broadcast to a receiver registered for that action. refresh sends the songbook result to the
 * title, footer and menu, and passes the song list to the superclass's list handling. The menu
 * items appear once both the menu exists and the songbook has arrived, whichever of the two
 * happens last.
 */
package com.alvidor.guitarsongbook.presentation.fragments.songbook;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.OtherUserProfileActivity;
import com.alvidor.guitarsongbook.presentation.activities.ProfileActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongbookActivity;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.SongAdapter;
import com.alvidor.guitarsongbook.presentation.dialogs.GeneralAlertNeutralDialog;
import com.alvidor.guitarsongbook.presentation.fragments.AbstractListFragment;
import com.alvidor.guitarsongbook.presentation.objectOptions.ObjectOptionHandler;
import com.alvidor.guitarsongbook.presentation.objectOptions.SongbookOption;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongbooksActionHandler;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * UI implementation of the detail songbook screen.
 * Contains list of songs from songbook and footer with songbook information.
 */
public class SongbookDetailFragment extends AbstractListFragment<LWSong> {

    /**
     * Argument key for the songbook ID; onCreate copies it into songbookID, which both download
     * requests carry.
     */
    public static final String ARGS_SONGBOOK_ID = "SongbookDetailFragment.ARGS_SONGBOOK_ID";
	protected static final String ARGS_EDITABLE = "SongbookDetailFragment.ARGS_EDITABLE";

	/**
	 * Kept from onCreateOptionsMenu so that refreshMenu can reveal items later, when the songbook
	 * broadcast arrives.
	 */
	private Menu menu;
    /**
     * Null until the songbook download broadcast arrives; the menu, option handling and footer all
     * read it.
     */
    private Songbook songbook;
	private int songbookID;

    /**
     * Both receivers are kept so that unregisterReceivers releases the same instances that
     * registerReceivers created.
     */
    private BroadcastReceiver getSongbookSongsReceiver;
    private BroadcastReceiver getSongbookReceiver;

	/**
	 * Captured in onViewCreated, where it gets the click listener that opens a profile.
	 */
	private TextView authorTextView;
	/**
	 * Text last put in the author label: null before the songbook loads, and the "unknown" string
	 * when the songbook has no author. The click handler checks for both cases.
	 */
	private String author;

	/**
	 * The ID is read in onCreate, and the content type drives the adapter, options and download
	 * extras.
	 */
	public static SongbookDetailFragment newInstance(int songbookId, ContentType contentType, boolean isEditable) {
		SongbookDetailFragment sbFrag = new SongbookDetailFragment();
		Bundle args = new Bundle();
		args.putInt(ARGS_SONGBOOK_ID, songbookId);
		args.putSerializable(BUNDLE_CONTENT_TYPE_VALUE, contentType);
		args.putBoolean(ARGS_EDITABLE, isEditable);
		sbFrag.setArguments(args);
		return sbFrag;
	}

	@Override
	public FilterableAdapter<LWSong, ?> createAdapter() {
		return new SongAdapter(getActivity(), getContentType());
	}

	@Override
	protected void downloadContentBySearch(String query) {}

	@Override
	public void downloadContent() {
		// The two requests run on their own and may finish in either order, because refresh
		// handles each action separately.
		downloadSongbook();
		downloadSongsFromSongbook();
	}

	@Override
	protected boolean isDownloading() {
		final SongbookApp songbookApp = SongbookApp.getInstance();
		// The screen counts as loading while either of its two requests is still in progress.
		return songbookApp.isDownloading(SongbooksActionHandler.ACTION_DOWNLOAD_SONGS_FROM_SONGBOOK_BY_ID)
				|| songbookApp.isDownloading(SongbooksActionHandler.ACTION_DOWNLOAD_SONGBOOK_BY_ID);
	}

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        getSongbookReceiver = createAndRegisterDownloadReceiver(SongbooksActionHandler.ACTION_DOWNLOAD_SONGBOOK_BY_ID);
        getSongbookSongsReceiver = createAndRegisterDownloadReceiver(SongbooksActionHandler.ACTION_DOWNLOAD_SONGS_FROM_SONGBOOK_BY_ID);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        unregisterReceiver(getSongbookReceiver);
        unregisterReceiver(getSongbookSongsReceiver);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the arguments were set, as newInstance does.
		songbookID = getArguments().getInt(ARGS_SONGBOOK_ID);
		// Without this call onCreateOptionsMenu is never invoked, so menu would stay null.
		setHasOptionsMenu(true);
	}

	@Override
	protected void createFooter(ViewGroup footerContainer) {
		// The two-argument inflate attaches the metadata layout straight to footerContainer.
		getActivity().getLayoutInflater().inflate(R.layout.fragment_songbook_metadata, footerContainer);
	}

	@Override
	public void refresh(Intent intent) {
		String action = intent.getAction();
		// Dispatches on the broadcast action: a songbook result refreshes title, footer and menu;
		// a song-list result goes to the superclass; any other action is ignored.
		if (action.equals(SongbooksActionHandler.ACTION_DOWNLOAD_SONGBOOK_BY_ID)) {
			refreshSongbookInfo(intent);
			refreshMenu();
		} else if (action.equals(SongbooksActionHandler.ACTION_DOWNLOAD_SONGS_FROM_SONGBOOK_BY_ID)) {
			super.refresh(intent);
		}
	}

    private void refreshSongbookInfo(Intent intent) {
        // Replaces any earlier songbook with the parcelable from the broadcast.
        songbook = intent.getParcelableExtra(DownloaderService.EXTRA_CONTENT);
        getActivity().setTitle(songbook.getName());
        fillMetadata();
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_songbook, menu);
		this.menu = menu;
		// If the songbook loaded before the menu was created, its items are revealed now;
		// otherwise refresh reveals them when the songbook arrives.
		if (songbook != null) {
			refreshMenu();
		}
	}

	private void refreshMenu() {
        // Only items for the options that getAvailableOptions returns for this author and content
        // type are made visible. Items not returned keep the visibility set in the menu resource.
        for (SongbookOption option : SongbookOption.getAvailableOptions(songbook.getAuthor(), getContentType())) {
			MenuItem item = menu.findItem(option.getMenuId());
			if (item != null) {
				item.setVisible(true);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // The selected item is matched against every SongbookOption. The first match is handled
        // with the loaded songbook and the event is consumed; no match falls through to the
        // superclass.
        for (SongbookOption songbookOption : SongbookOption.values()) {
            if (item.getItemId() == songbookOption.getMenuId()) {

                ObjectOptionHandler.create(songbookOption, songbook, getContentType(),
						getFragmentManager()).setActivity(getActivity(), true).handle();
				return true;
            }
		}
		return super.onOptionsItemSelected(item);
	}



	/**
	 * Responsible for start of a {@link com.alvidor.guitarsongbook.presentation.services.DownloaderService}, which serves to download songbook according to ID.
	 */
	private void downloadSongbook() {
		final Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), SongbooksActionHandler.ACTION_DOWNLOAD_SONGBOOK_BY_ID);
		// Both download requests carry the same ID and content-type extras and differ only in
		// action.
		intent.putExtra(SongbookActivity.EXTRA_SONGBOOK_ID, songbookID);
		intent.putExtra(SongbookActivity.EXTRA_SONGBOOK_TYPE, getContentType());
		getActivity().startService(intent);
	}

	/**
	 * Responsible for start of a {@link com.alvidor.guitarsongbook.presentation.services.DownloaderService}, which serves to download songs for the songbook according to ID.
	 */
	protected void downloadSongsFromSongbook() {
		final Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), SongbooksActionHandler.ACTION_DOWNLOAD_SONGS_FROM_SONGBOOK_BY_ID);
		intent.putExtra(SongbookActivity.EXTRA_SONGBOOK_ID, songbookID);
		intent.putExtra(SongbookActivity.EXTRA_SONGBOOK_TYPE, getContentType());

		getActivity().startService(intent);
	}

	/**
	 * Called when the songbook download returns its result.
	 * Set values in footer of screen (tags of songbook, 'created by' and 'date of last change').
	 */
	private void fillMetadata() {
		StringBuilder strTags = new StringBuilder();
		String strAuthor;
		String strDate;

		View rootView = getView();

		TextView tagsTextView = rootView.findViewById(R.id.detail_songbook_tags);
		if (songbook.getTags() != null && !songbook.getTags().isEmpty()) {
			for (Tag value : songbook.getTags()) {
				strTags.append(value.getName()).append(", ");
			}
			// Drops the trailing ", " left by the loop. For example, tags "rock" and "folk" build
			// "rock, folk, ", which becomes "rock, folk".
			strTags = new StringBuilder(strTags.substring(0, strTags.length() - 2));
		} else {
			strTags = new StringBuilder(getResources().getString(R.string.detail_tag_none));
		}

		tagsTextView.setText(strTags.toString());

		TextView authorTextView = rootView.findViewById(R.id.detail_author);
		if (songbook.getAuthor() != null) {
			strAuthor = songbook.getAuthor();
			// A known author is shown in blue; the "unknown" fallback keeps the default colour.
			this.authorTextView.setTextColor(getResources().getColor(R.color.Blue));
		} else {
			strAuthor = getResources().getString(R.string.unknown);
		}

		authorTextView.setText(strAuthor);
		// Stored for the click handler, which compares it with the same "unknown" string to decide
		// whether there is a profile to open.
		author = strAuthor;

		TextView dateTextView = rootView.findViewById(R.id.detail_last_changed);
		if (songbook.getLastChange() != null) {
			Calendar calendar = songbook.getLastChange();
			// Formatted with the default locale's date-time style.
			strDate = DateFormat.getDateTimeInstance().format(calendar.getTime());
		} else {
			strDate = getResources().getString(R.string.unknown);
		}

		dateTextView.setText(strDate);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		authorTextView = view.findViewById(R.id.detail_author);
		authorTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no known author, or before the songbook has loaded, there is no profile to
				// open.
				if (author == null || author.equals(getResources().getString(R.string.unknown))) {
					Log.e("SongDetailFragment", "Author not found!");
					return;
				}

				Log.d("SongDetailFragment", "author: " + author);

				// When no user is logged in, an alert activity opens with a title and text instead
				// of a profile.
				if (ManagersFactory.getUserManager().getCurrentUsername() == null) {

					Intent intent = new Intent(getActivity().getApplicationContext(), GeneralAlertNeutralDialog.class);
					intent.putExtra("TITLE", getResources().getString(R.string.error_server));
					intent.putExtra("TEXT", getResources().getString(R.string.error_not_logged_in_text));
					startActivity(intent);

				} else {
					// The author's own name opens ProfileActivity; any other name opens
					// OtherUserProfileActivity with the name in the "USERNAME" extra.
					if (ManagersFactory.getUserManager().getCurrentUsername() != null
							&& ManagersFactory.getUserManager().getCurrentUsername().contentEquals(author)) {
						Intent intent = new Intent(getActivity().getBaseContext(), ProfileActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity().getBaseContext(), OtherUserProfileActivity.class);
						intent.putExtra("USERNAME", author);
						startActivity(intent);
					}
				}
			}
		});
	}
}
