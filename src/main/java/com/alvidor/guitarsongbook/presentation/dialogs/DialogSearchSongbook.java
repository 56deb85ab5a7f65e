/*
 * Collects a songbook name and comma-separated tags and starts DownloaderService with the advanced
 * songbook search action. The content type is read from the arguments when the dialog is built.
 * The field references are stored then and read only when Search is tapped, which also closes the
 * dialog. Cancel just closes the dialog.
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
import com.alvidor.guitarsongbook.presentation.services.SongbooksActionHandler;

import java.util.ArrayList;

/**
 * Dialog fragment for searching songbooks by all possible field
 *
 * @see com.alvidor.guitarsongbook.presentation.dialogs.BaseDialogFragment
 */
public class DialogSearchSongbook extends BaseDialogFragment{
	private EditText name;
	private EditText tags;
	private ContentType contentType;
	
	/**
	 * Keys for the extras the service receives. ARG_TYPE is also the fragment argument key.
	 */
	public static final String ARG_NAME = "name";
	public static final String ARG_TAGS = "tags";
	public static final String ARG_TYPE = "type";

	public static DialogSearchSongbook newInstance(ContentType type){
		DialogSearchSongbook dialog = new DialogSearchSongbook();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        dialog.setArguments(args);
        return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read once here and kept in a field, because onSearchClick runs later and puts it on the
		// intent.
		contentType = (ContentType) getArguments().getSerializable(ARG_TYPE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_songbook_search, null);
		
		//Set dialog title
        builder.setTitle(getStringResource(R.string.dialog_songbook_search_title));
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
        
        //Get references
        name = view.findViewById(R.id.srch_snbk_Name);
        tags = view.findViewById(R.id.srch_snbk_Tags);
        
        return builder.create();
	}
	
	private void onSearchClick() {
		//Get field data
		String name = this.name.getText().toString();
		// A name of only spaces is sent as null. Any other name keeps its surrounding spaces.
		if (name.trim().isEmpty()){
			name = null;
		}
		// This reads the tags field before the local list of the same name hides it on the next
		// line. For example, "folk,  ,camp" becomes the tags folk and camp, and an empty box gives
		// an empty list.
		String[] strings = tags.getText().toString().split(",");
		ArrayList<Tag> tags = new ArrayList<Tag>();
		for (String tagS : strings){
			if (!tagS.trim().isEmpty()){
				tags.add(new Tag(tagS.trim()));
			}
		}
		
		//Prepare intent
		Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), SongbooksActionHandler.ACTION_DOWNLOAD_SONGBOOKS_BY_ADVANCED_SEARCH);
		
		//Add data
		intent.putExtra(ARG_NAME, name);
		// Every extra is put on the intent, even a null name, so the search always receives the
		// same three keys.
		intent.putExtra(ARG_TYPE, contentType);
		intent.putParcelableArrayListExtra(ARG_TAGS, tags);
		
		//Start service
		getActivity().startService(intent);
	}
}
