package com.alvidor.guitarsongbook.presentation.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.exceptions.UnknownIdErrorException;

/**
 * Dialog used to get user confirmation
 * 
 * Simple positive negative dialog
 *
 * @see com.alvidor.guitarsongbook.presentation.dialogs.BaseDialogFragment
 */
public class ConfirmDialog extends BaseDialogFragment {
	
	/**
	 * Bundle key under which newInstance stores the Type.
	 */
	private static final String ARGS_TYPE = "ARGS_TYPE";
	
	private Type type;
	private OnClickListener onConfirmActionListener;
	
	/**
	 * Creates new instance of dialog fragment
	 * @param type Type of dialog fragment
	 * @return New instance of dialog fragment
	 */
	public static ConfirmDialog newInstance(Type type){
		// The Type goes into the arguments bundle so it is restored when the fragment is
		// recreated. The confirm listener is a plain field and is not restored, so it must be set
		// again.
		ConfirmDialog dialog = new ConfirmDialog();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ARGS_TYPE, type);
		dialog.setArguments(bundle);
		return dialog;	
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		//Create view
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm, null);
		
		//Set text
		TextView confirmText = view.findViewById(R.id.confirm_text);
		confirmText.setText(getStringResource(getType().getMessageId()));
		
		//Set up dialog
		builder.setView(view).setPositiveButton(getStringResource(getType().getConfirmButtonTextId()), new OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// The listener is optional. Without one, the confirm button only closes the
					// dialog.
					if (onConfirmActionListener != null){
						onConfirmActionListener.onClick(dialog, which);
					}
					
					// Dismissed only after the listener has returned.
					dialog.dismiss();
				}
			}).setNegativeButton(R.string.dialog_cancel, new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		
		return builder.create();
	}
	
	/**
	 * Register listener for confirm action
	 * @param onClickListener Listener to register
	 */
	public void setOnConfirmActionListener(OnClickListener onClickListener){
		onConfirmActionListener = onClickListener;
	}
	
	/**
	 * Reads the Type lazily from the arguments and caches it. getArguments() is null unless the
	 * dialog was built through newInstance, and that would make this throw.
	 */
	private Type getType(){
		if (type == null){
			type = (Type)getArguments().getSerializable(ARGS_TYPE);
		}
		
		return type;
	}
	
	/**
	 * Types of dialog fragments and their specific properties
	 */
	public enum Type {
		/**
		 * Delete dialog
		 */
		DELETE;
		
		/**
		 * Every Type constant needs a case here and in getConfirmButtonTextId. A missing case
		 * throws UnknownIdErrorException while the dialog is being built.
		 */
		private int getMessageId(){
			switch (this) {
			case DELETE:
				return R.string.delete_confirm_message;
			default:
				throw new UnknownIdErrorException("Error while getting message ID");
			}
		}
		
		private int getConfirmButtonTextId(){
			switch (this) {
				case DELETE:
					return R.string.delete;
				default:
					throw new UnknownIdErrorException("Error while getting confirm button text ID");
			}
		}		
	}
}
