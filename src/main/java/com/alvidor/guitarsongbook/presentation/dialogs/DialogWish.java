/*
 * Shows a list dialog of the actions that apply to one wish and runs the one the user taps.
 * newInstance puts the wish and content type into the fragment arguments, and onCreateDialog
 * restores them into fields. WishOption supplies the options for the content type alone. A tapped
 * row index selects the option from that same list, which ObjectOptionHandler then handles with
 * the wish, the type, the hosting activity and this dialog to dismiss.
 */
package com.alvidor.guitarsongbook.presentation.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.Wish;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.objectOptions.ObjectOptionHandler;
import com.alvidor.guitarsongbook.presentation.objectOptions.WishOption;

import java.util.List;

public class DialogWish extends BaseDialogFragment {

	private static final String ARG_WISH = "wish";
	private static final String ARG_TYPE = "type";
	
	/**
	 * Restored in onCreateDialog and read later by the click listener.
	 */
	private Wish wish;
	private ContentType contentType;

	public static DialogWish newInstance(Wish wish, ContentType contentType) {
		DialogWish dialogWish = new DialogWish();
		
		Bundle args = new Bundle();
		args.putParcelable(ARG_WISH, wish);
		args.putSerializable(ARG_TYPE, contentType);
		dialogWish.setArguments(args);
		
		return dialogWish;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		wish = getArguments().getParcelable(ARG_WISH);
		contentType = (ContentType) getArguments().getSerializable(ARG_TYPE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getStringResource(R.string.wish_options_dialog_title));
		// Unlike songs and songbooks, no author is passed, so the rows depend only on the content
		// type.
		List<WishOption> actions = WishOption.getAvailableOptions(contentType);
		builder.setItems(createOptionsTitles(actions), createOnClickListener(actions));
		return builder.create();
	}

	private String[] createOptionsTitles(List<WishOption> actions) {
		// Titles are filled in list order, keeping row i matched to actions.get(i) in the
		// listener.
		String[] string = new String[actions.size()];
		int c = 0;
		for (WishOption option : actions) {
			string[c] = option.getTitleString(getActivity());
			c++;
		}
		return string;
	}

	private DialogInterface.OnClickListener createOnClickListener(final List<WishOption> actions) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ObjectOptionHandler
				.create(actions.get(which), wish, contentType, getFragmentManager())
				.setActivity(getActivity(), false)
				.setDialogToDismiss(DialogWish.this)
				.handle();
			}
		};
	}

};

/*
 * 
 * Vyber moznosti pre Wish
 */
