/*
 * Collects song search criteria and asks DownloaderService to run an advanced song search. The
 * content type comes from the arguments. The text fields are found when the dialog is built and
 * read only when Search is tapped. A blank name, interpret or album is sent as null, an empty or
 * unreadable year as 0, and the tags box is split on commas into Tag objects. Cancel only closes
 * the dialog.
 */
package com.alvidor.guitarsongbook.presentation.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongsActionHandler;

import java.util.ArrayList;

/**
 * Dialog fragment for searching songs by all possible field
 *
 * @see com.alvidor.guitarsongbook.presentation.dialogs.BaseDialogFragment
 */
public class DialogSearchSong extends BaseDialogFragment{
	private EditText name;
	private EditText interpret;
	private EditText album;
	private EditText year;
	private EditText tags;
	private ContentType contentType;
	
	/**
	 * These keys name the intent extras sent to the service. ARG_TYPE is also the fragment
	 * argument key.
	 */
	public static final String ARG_NAME = "name";
	public static final String ARG_INTERPRET = "interpret";
	public static final String ARG_YEAR = "year";
	public static final String ARG_ALBUM = "album";
	public static final String ARG_TAGS = "tags";
	public static final String ARG_TYPE = "type";
	
	public static DialogSearchSong newInstance(ContentType type){
		DialogSearchSong dialogFragment = new DialogSearchSong();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ARG_TYPE, type);
		dialogFragment.setArguments(bundle);
		return dialogFragment;	
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		contentType = (ContentType) getArguments().getSerializable(ARG_TYPE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_song_search, null);
        
		//Set dialog title
		builder.setTitle(getStringResource(R.string.dialog_song_search_title));
        builder.setView(view);
        
        //Search button
	    builder.setPositiveButton(getStringResource(R.string.dialog_search), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onSearchClick();
				dialog.dismiss();
			}
		});
	    
	    //Cancel button
	    builder.setNegativeButton(getStringResource(R.string.dialog_cancel), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        
	    //Get fields references
        name = view.findViewById(R.id.etName);
        // The views are found after the button listeners are attached. onSearchClick reads them
        // only on a later tap, once these fields are set.
        interpret = view.findViewById(R.id.etInterpret);
        year = view.findViewById(R.id.etYear);
        album = view.findViewById(R.id.etAlbum);
        tags = view.findViewById(R.id.etTags);

        return builder.create();
	}
	
	private void onSearchClick() {
		//Get data from fields
		String name = this.name.getText().toString();
		// A value of only spaces counts as empty. A non-blank value is sent untrimmed, so " Abba "
		// stays " Abba ".
		if (name.trim().isEmpty()){
			name = null;
		}
		
		String interpret = this.interpret.getText().toString();
		if (interpret.trim().isEmpty()){
			interpret = null;
		}
		
		String album = this.album.getText().toString();
		if (album.trim().isEmpty()){
			album = null;
		}
		
		int year = 0;
		
		String yr =this.year.getText().toString();
		if (!yr.trim().isEmpty()){
			// Surrounding spaces are ignored, and text that is not a year counts as no year.
			try {
				// For example, " 1999 " parses to 1999, while "199x" throws and leaves the year at
				// 0.
				year = Integer.parseInt(yr.trim());
			} catch (NumberFormatException e) {
				year = 0;
			}
		}
		
		// Splitting "rock, ,pop" gives "rock", " " and "pop". Blank pieces are dropped and the
		// rest trimmed, so an empty box yields an empty list, not a null extra.
		String[] tagsString = this.tags.getText().toString().split(",");
		ArrayList<Tag> tags = new ArrayList<Tag>();
		for (String tagS : tagsString){
			if (!tagS.trim().isEmpty()){
				tags.add(new Tag(tagS.trim()));
			}
		}
	
		//Prepare intent
		Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), SongsActionHandler.ACTION_DOWNLOAD_SONGS_BY_ADVANCED_SEARCH);
		
		//Add data
		intent.putExtra(ARG_NAME, name);
		intent.putExtra(ARG_INTERPRET, interpret);
		intent.putExtra(ARG_YEAR, year);
		intent.putExtra(ARG_ALBUM, album);
		intent.putExtra(ARG_TYPE, contentType);
		intent.putParcelableArrayListExtra(ARG_TAGS, tags);
		
		//Start service
		getActivity().startService(intent);
	}
}
