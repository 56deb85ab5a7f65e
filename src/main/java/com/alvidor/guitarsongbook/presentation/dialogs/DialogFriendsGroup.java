/*
 * Lists the actions available for one friends group and runs the chosen one. When the dialog is
 * built, the group and content type are taken from the arguments and kept in fields. The option
 * list supplies both the item titles and the click mapping. A tap builds an ObjectOptionHandler
 * for that option, the group, the content type and the fragment manager, with this dialog set as
 * the one to dismiss.
 */
package com.alvidor.guitarsongbook.presentation.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.FriendsGroup;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.objectOptions.FriendsGroupOption;
import com.alvidor.guitarsongbook.presentation.objectOptions.ObjectOptionHandler;

import java.util.List;

/**
 *Dialog that provides the available options for a friends group
 *  
 *  @see com.alvidor.guitarsongbook.presentation.objectOptions.FriendsGroupOption
 *  @see com.alvidor.guitarsongbook.presentation.dialogs.BaseDialogFragment
 */
public class DialogFriendsGroup extends BaseDialogFragment{
	private static final String ARG_GROUP = "group";
	private static final String ARG_TYPE = "type";
	/**
	 * Set from the arguments in onCreateDialog and read at click time by the listener, which has
	 * no other access to them.
	 */
	private FriendsGroup friendsGroup;
	private ContentType contentType;
	
	public static DialogFriendsGroup newInstance(FriendsGroup group, ContentType type) {
		DialogFriendsGroup dialogFriendsGroup = new DialogFriendsGroup();
		Bundle bundle = new Bundle();
		bundle.putParcelable(ARG_GROUP, group);
		bundle.putSerializable(ARG_TYPE, type);
		dialogFriendsGroup.setArguments(bundle);
		return dialogFriendsGroup;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		friendsGroup = (FriendsGroup) getArguments().getParcelable(ARG_GROUP);
		contentType = (ContentType) getArguments().getSerializable(ARG_TYPE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getStringResource(R.string.group_options_dialog_title));
		
		//Get possible options to show
		List<FriendsGroupOption> options = FriendsGroupOption.getAvailableOptions();
		String[] optionsTitles = createOptionsTitles(options);
		
		// Titles and listener come from the same options list, so the position the listener
		// receives picks the option whose title was tapped.
		builder.setItems(optionsTitles, createOnClickListener(options));
		
		return builder.create(); 
	}
	
	private String[] createOptionsTitles(List<FriendsGroupOption> options){
		// One title per option, in iteration order. Three options give a three-item dialog whose
		// positions run from 0 to 2.
		String[] titles = new String[options.size()];
		
		int i = 0;
		for (FriendsGroupOption groupOption : options){
			titles[i++] = groupOption.getTitleString(getActivity());
		}
		
		return titles;
	}
	
	private OnClickListener createOnClickListener(final List<FriendsGroupOption> options){
		return new OnClickListener() {
			   // Runs on each item tap. The options list is captured when the dialog is built.
			   @Override
			   public void onClick(DialogInterface dialog, int which) {
				   
				   //Create option handler and perform action
				   ObjectOptionHandler.create(options.get(which), friendsGroup, contentType, getFragmentManager())
				   										.setDialogToDismiss(DialogFriendsGroup.this)
				   										.handle();				   
			   }
		   };
	}
}
