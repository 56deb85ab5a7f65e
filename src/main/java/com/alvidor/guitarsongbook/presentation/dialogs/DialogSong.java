/*
 * Shows a list dialog of the actions that apply to one song and runs the one the user taps.
 * newInstance stores the song and content type in the fragment arguments. onCreateDialog reads
 * them back into fields, asks SongOption for the options that fit the song's author and content
 * type, and shows their titles. A tap passes the option at that row, with the song and type, to
 * ObjectOptionHandler, which is also given this dialog to dismiss.
 */
package com.alvidor.guitarsongbook.presentation.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.objectOptions.ObjectOptionHandler;
import com.alvidor.guitarsongbook.presentation.objectOptions.SongOption;

import java.util.List;

public class DialogSong extends BaseDialogFragment {

	
	/**
	 * newInstance writes the arguments under these keys and onCreateDialog reads them back under
	 * the same keys.
	 */
	private static final String ARG_SONG = "song";
	private static final String ARG_TYPE = "type";

	/**
	 * Filled in onCreateDialog before the dialog exists and read later by the click listener, so
	 * both are set before any row can be tapped.
	 */
	private LWSong song;
	private ContentType contentType;
	
	public static DialogSong newInstance(LWSong song, ContentType contentType) {
		DialogSong o = new DialogSong();

		Bundle args = new Bundle();
		args.putParcelable(ARG_SONG, song);
		args.putSerializable(ARG_TYPE, contentType);
		o.setArguments(args);
		
		return o;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		song = getArguments().getParcelable(ARG_SONG);
		contentType = (ContentType) getArguments().getSerializable(ARG_TYPE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getStringResource(R.string.song_options_dialog_title));
		// The order of this list fixes both the row titles and the index that onClick receives.
		List<SongOption> actions = SongOption.getAvailableOptions(song.getAuthor(), contentType);
		builder.setItems(createOptionsTitles(actions), createOnClickListener(actions));
		return builder.create();
	}

	private DialogInterface.OnClickListener createOnClickListener(final List<SongOption> actions) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ObjectOptionHandler
					.create(actions.get(which), song, contentType, getFragmentManager())
					.setDialogToDismiss(DialogSong.this)
					.handle();
			}
		};
	}

	private String[] createOptionsTitles(List<SongOption> actions) {
		// One title per option, in list order, so row i of the dialog stands for actions.get(i).
		String[] string = new String[actions.size()];
		int c = 0;
		for (SongOption option : actions) {
			string[c] = option.getTitleString(getActivity());
			c++;
		}
		return string;
	}

};

/*
 * 
 * Vyber moznosti pre Pisnicku
 */
