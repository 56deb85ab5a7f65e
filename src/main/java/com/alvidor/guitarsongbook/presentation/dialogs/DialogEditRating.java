/*
 * Shows an editor for one rating, with a star bar and a text field filled from the Rating in the
 * arguments, or from a blank Rating if none was passed. Save copies the bar and the text into that
 * rating, then starts DownloaderService with the caller's save action, the rating and the content
 * ID. Delete appears only when the rating's ID is nonzero, and it starts the service with the
 * caller's delete action. After either request, the optional caller listener runs and the dialog
 * closes.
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
import android.widget.RatingBar;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.Rating;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;

/**
 * Dialog fragment for creation/editing of ratings
 * 
 * Communicates with server
 * Allows customize its behavior via custom event listeners 
 * 
 * @see com.alvidor.guitarsongbook.business.businessObjects.Rating
 * @see com.alvidor.guitarsongbook.presentation.dialogs.BaseDialogFragment
 */
public class DialogEditRating extends BaseDialogFragment {
	
	private EditText editText;
	private RatingBar ratingBar;
	/**
	 * Set once by getRating. After onCreateDialog it is the same object that was shown, edited and
	 * sent to the service.
	 */
	private Rating rating;
	
	private OnClickListener onConfirmListener;
	private OnClickListener onDeleteListener;
	
	public static final String ARGS_RATING = "ARGS_RATING";
	public static final String ARGS_CONTENT_ID = "ARGS_CONTENT_ID";
	/**
	 * Action names for DownloaderService on save and delete. The caller supplies them, so this
	 * dialog does not choose the operation.
	 */
	private static final String ARGS_SAVE_CONSTANT = "ARGS_SAVE_CONSTANT";
	private static final String ARGS_DELETE_CONSTANT = "ARGS_DELETE_CONSTANT";

	/**
	 * A null rating is accepted here, because getRating replaces it with a new Rating when the
	 * dialog is built.
	 */
	public static DialogEditRating newInstance(String saveConstant, String deleteConstant, Rating rating, int contentId) {
		DialogEditRating dialog = new DialogEditRating();
		Bundle bundle = new Bundle();
		bundle.putString(ARGS_SAVE_CONSTANT, saveConstant);
		bundle.putString(ARGS_DELETE_CONSTANT, deleteConstant);
		bundle.putParcelable(ARGS_RATING, rating);
		bundle.putInt(ARGS_CONTENT_ID, contentId);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_rating, null);
		// This must run while the dialog is built. It sets the rating field, which saveRating and
		// deleteRating read directly without going through getRating.
		initFields(view);
		
		//Set dialog title
		builder.setTitle(createDialogTitle());
		builder.setView(view);
		
		//Save button
		builder.setPositiveButton(getStringResource(R.string.dialog_save), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The service request starts before the caller's listener runs, so the listener
				// sees the rating already holding the new values.
				saveRating();
				
				if (onConfirmListener != null){
					onConfirmListener.onClick(dialog, which);
				}
				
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
		
		//Delete button
		if (!isNewRating()) {
			builder.setNeutralButton(R.string.delete, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteRating();
					
					if (onDeleteListener != null){
						onDeleteListener.onClick(dialog, which);
					}
					
					dialog.dismiss();
				}
			});
		}

		return builder.create();
	}
	
	private void initFields(View view){
		ratingBar = view.findViewById(R.id.detail_rating);
        editText = view.findViewById(R.id.detail_rating_text);
        ratingBar.setRating(getRating().getRating());
        editText.setText(getRating().getComment());
	}
	
	private void saveRating(){
		//Prepare intent
		Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), getArguments().getString(ARGS_SAVE_CONSTANT));

		// RatingBar returns a float, and the cast drops any fraction, so 3.5 stars is stored as 3.
		rating.setRating((int)ratingBar.getRating());
		rating.setComment(editText.getText().toString());
		
		//Add data
		intent.putExtra(ARGS_RATING, rating);
		intent.putExtra(ARGS_CONTENT_ID, getArguments().getInt(ARGS_CONTENT_ID));
		
		//Start service
		getActivity().startService(intent);
	}

	/**
	 * Sends the rating as loaded, without the current field values, under the caller's delete
	 * action.
	 */
	private void deleteRating(){
		//Prepare intent
		Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), getArguments().getString(ARGS_DELETE_CONSTANT));

		//Add data
		intent.putExtra(ARGS_RATING, rating);
		intent.putExtra(ARGS_CONTENT_ID, getArguments().getInt(ARGS_CONTENT_ID));
		
		//Start service
		getActivity().startService(intent);
	}

	private String createDialogTitle() {
		String title = null;

		if (isNewRating()) {
			title = getActivity().getResources().getString(R.string.create_rating);
		} else {
			title = getActivity().getResources().getString(R.string.edit_rating);
		}

		return title;
	}

	private boolean isNewRating() {
		return getRating().getId() == 0;
	}
	
	/**
	 * Reads the argument once and caches it. A missing argument gives a fresh Rating, so
	 * initFields and isNewRating never work on null.
	 */
	private Rating getRating(){
		if (rating == null){
			rating = (Rating)getArguments().getParcelable(ARGS_RATING);
			
			if (rating == null){
				rating = new Rating();
			}
		}

		return rating;
	}
	
	/**
	 * Register listener for confirm action
	 * 
	 * Called both on creation and editing of rating
	 * @param onClickListener Listener to register
	 */
	public void setOnConfirmListener(OnClickListener onClickListener){
		onConfirmListener = onClickListener;
	}
	
	/**
	 * Register listener for delete action (on edit mode)
	 * @param onClickListener Listener to register
	 */
	public void setOnDeleteListener(OnClickListener onClickListener){
		onDeleteListener = onClickListener;
	}
}
