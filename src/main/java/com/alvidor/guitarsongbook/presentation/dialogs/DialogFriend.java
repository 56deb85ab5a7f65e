/*
 * Lists the actions available for one friend and runs the one that is tapped. onCreateDialog
 * copies the friend and content type from the arguments into fields. It then builds one title per
 * option in list order and attaches a listener that maps the tapped position back to its option.
 * That option, the friend, the content type, the fragment manager and this dialog all go to
 * ObjectOptionHandler.
 */
package com.alvidor.guitarsongbook.presentation.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.objectOptions.FriendOption;
import com.alvidor.guitarsongbook.presentation.objectOptions.ObjectOptionHandler;

import java.util.List;

/**
 * Dialog that provides the available options for a friend
 *  
 *  @see com.alvidor.guitarsongbook.presentation.objectOptions.FriendOption
 *  @see com.alvidor.guitarsongbook.presentation.dialogs.BaseDialogFragment
 */
public class DialogFriend extends BaseDialogFragment{
	
	private static final String ARG_FRIEND = "friend";
	private static final String ARG_TYPE = "type";
	/**
	 * Filled in onCreateDialog and read later by the item listener. They hold whatever newInstance
	 * stored in the arguments.
	 */
	private User friend;
	private ContentType contentType;
	
	public static DialogFriend newInstance(User friend, ContentType type){
		DialogFriend dialogFragment = new DialogFriend();
		Bundle bundle = new Bundle();
		bundle.putParcelable(ARG_FRIEND, friend);
		bundle.putSerializable(ARG_TYPE, type);
		dialogFragment.setArguments(bundle);
		return dialogFragment;	
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		friend = (User) getArguments().getParcelable(ARG_FRIEND);
		contentType = (ContentType) getArguments().getSerializable(ARG_TYPE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getStringResource(R.string.friend_options_dialog_title));
		
		//Get possible options to show and create titles
		List<FriendOption> options = FriendOption.getAvailableOptions();
		String[] optionsTitles = createOptionsTitles(options);
		
		//Add options
		builder.setItems(optionsTitles, createOnClickListener(options));
		
		return builder.create(); 
	}
	
	private String[] createOptionsTitles(List<FriendOption> options){
		// Titles keep the list order, so position i in the dialog names options.get(i). For
		// example, tapping the second title passes options.get(1) to the handler.
		String[] titles = new String[options.size()];
		
		int i = 0;
		for (FriendOption friendOption : options){
			titles[i++] = friendOption.getTitleString(getActivity());
		}
		
		return titles;
	}
	
	private DialogInterface.OnClickListener createOnClickListener(final List<FriendOption> options){
		return new DialogInterface.OnClickListener() {
			   
			   // which is the tapped item's position. It is used directly as an index into the
			   // same list the titles came from.
			   @Override
			   public void onClick(DialogInterface dialog, int which) {
				   
				   //Create option handler and perform action
				   ObjectOptionHandler.create(options.get(which), friend, contentType, getFragmentManager())
				   										.setDialogToDismiss(DialogFriend.this)
				   										.handle();				   
			   }
		   };
	}
}
