/*
 * Shows a list dialog of the actions that apply to one songbook and runs the one the user taps.
 * The songbook and content type travel through the fragment arguments and are read back in
 * onCreateDialog. SongbookOption chooses the options from the songbook's author and the content
 * type. Their titles are shown in the same order as the list, so a tapped row index picks the
 * matching option. That option goes to ObjectOptionHandler together with the songbook, the type,
 * the hosting activity and this dialog to dismiss.
 */
package com.alvidor.guitarsongbook.presentation.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.objectOptions.ObjectOptionHandler;
import com.alvidor.guitarsongbook.presentation.objectOptions.SongbookOption;

import java.util.List;

public class DialogSongbook extends BaseDialogFragment {
	
	public static final String EXTRA_ID = "id";
	private static final String ARG_SONGBOOK = "id";
	private static final String ARG_TYPE = "type";

	/**
	 * Set only in onCreateDialog from the arguments, then used by the click listener for whichever
	 * row is tapped.
	 */
	private Songbook songbook;
	private ContentType contentType;
	
	public static DialogSongbook newInstance(Songbook songbook, ContentType contentType) {
		DialogSongbook dialogSongbook = new DialogSongbook();
		
		Bundle args = new Bundle();
		args.putParcelable(ARG_SONGBOOK, songbook);
		args.putSerializable(ARG_TYPE, contentType);
		dialogSongbook.setArguments(args);
		
		return dialogSongbook;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The songbook is read with the ARG_SONGBOOK key that newInstance wrote it under.
		songbook = getArguments().getParcelable(ARG_SONGBOOK);
		contentType = (ContentType) getArguments().getSerializable(ARG_TYPE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getStringResource(R.string.songbook_options_dialog_title));
		// Options depend on both the author and the content type, so the same songbook can show
		// different rows in different lists.
		List<SongbookOption> actions = SongbookOption.getAvailableOptions(songbook.getAuthor(), contentType);
		builder.setItems(createOptionsTitles(actions), createOnClickListener(actions));
		return builder.create();
	}

	private String[] createOptionsTitles(List<SongbookOption> actions) {
		// The array has one slot per option, so for example three options give three rows,
		// numbered 0 to 2.
		String[] string = new String[actions.size()];
		int c = 0;
		for (SongbookOption option : actions) {
			string[c] = option.getTitleString(getActivity());
			c++;
		}
		return string;
	}

	private DialogInterface.OnClickListener createOnClickListener(final List<SongbookOption> actions) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Unlike the song dialog, this handler also receives the hosting activity, with
				// false as the second argument, before this dialog is registered for dismissal.
				ObjectOptionHandler
					.create(actions.get(which), songbook, contentType, getFragmentManager())
					.setActivity(getActivity(), false)
					.setDialogToDismiss(DialogSongbook.this)
					.handle();
			}
		};
	}

};

/*
 * 
 * Vyber moznosti pre Songbook
 */
