package com.alvidor.guitarsongbook.presentation.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.Comment;
import com.alvidor.guitarsongbook.enums.ContentType;

/**
 * Dialog fragment for creation/editing of comments
 * 
 * Does not communicate with server
 * Allows customize its behavior via custom event listeners 
 *
 * @see com.alvidor.guitarsongbook.presentation.dialogs.BaseDialogFragment
 */
public class DialogEditComment extends BaseDialogFragment {
	
	private EditText editText;
	private Comment comment;
	
	private OnClickListener onConfirmListener;
	private OnClickListener onDeleteListener;
	
	public static final String ARGS_COMMENT = "ARGS_COMMENT";
	public static final String ARGS_CONTENT_ID = "ARGS_CONTENT_ID";
	public static final String ARGS_CONTENT_TYPE = "ARGS_CONTENT_TYPE";
	
	/**
	 * Creates new instance of comment dialog
	 * @param comment Comment to create/edit
	 * @param contentId ID of content comment belongs to
	 * @param contentType Type of content
	 * @return Created fragment
	 */
	public static DialogEditComment newInstance(Comment comment, int contentId, ContentType contentType){
		DialogEditComment dialog = new DialogEditComment();
		Bundle bundle = new Bundle();
		// A null comment is accepted here. getComment() substitutes an empty one.
		bundle.putParcelable(ARGS_COMMENT, comment);
		bundle.putInt(ARGS_CONTENT_ID, contentId);
		bundle.putSerializable(ARGS_CONTENT_TYPE, contentType);
		dialog.setArguments(bundle);
		return dialog;	
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_comment, null);
		initFields(view);
		
		//Set dialog title
		builder.setTitle(createDialogTitle());
		builder.setView(view);
		
		//Save button
		builder.setPositiveButton(
			getStringResource(R.string.dialog_save), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The text is copied into the comment before the confirm listener runs, so the
				// listener can read the edited text through getComment().
				saveDataToComment();
				
				if (onConfirmListener != null){
					onConfirmListener.onClick(dialog, which);
				}
				
				dialog.dismiss();
			}
		});
		
		//Cancel button
		builder.setNegativeButton(
				getStringResource(R.string.dialog_cancel), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		//Delete button
		if (!isNewComment()){
			builder.setNeutralButton(R.string.delete, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					if (onDeleteListener != null){
						onDeleteListener.onClick(dialog, which);
					}
					
					dialog.dismiss();
				}
			});
		}
			
		
		return builder.create();
	}
	
	private void saveDataToComment(){
		// Changes the cached comment instance only. Nothing is stored or sent from here.
		comment.setComment(editText.getText().toString());
	}
	
	/**
	 * Picks one of four titles: new or existing comment, each in an offline or online form.
	 */
	private String createDialogTitle() {
		String title = null;

		if (isNewComment()) {			
			if (isOffline()) {
				title = getStringResource(R.string.create_comment_offline);
			} else {
				title = getStringResource(R.string.create_comment);
			}
		} else {
			if (isOffline()) {
				title = getStringResource(R.string.edit_comment_offline);
			} else {
				title = getStringResource(R.string.edit_comment);
			}
		}
		
		return title;
	}
	
	private boolean isOffline(){
		// Offline only when the content type argument equals ContentType.OFFLINE. A missing or
		// null type counts as online.
		return ContentType.OFFLINE.equals(getArguments().getSerializable(ARGS_CONTENT_TYPE));
	}
	
	private void initFields(View view){
		editText = view.findViewById(R.id.detail_comment_text);
		editText.setText(getComment().getComment());
	}
	
	/**
	 * Get comment entity to create/edit
	 * @return Comment entity
	 */
	public Comment getComment(){
		if (comment == null){
			comment = (Comment)getArguments().getParcelable(ARGS_COMMENT);
			
			if (comment == null){
				comment = new Comment();
			}
		}

		return comment;
	}
	
	/**
	 * Flag to indicate if this comment dialog is for comment creation or editing
	 * @return <b>true</b> if this comment dialog is for comment creation otherwise <b>false</b>
	 */
	public boolean isNewComment(){
		// An id of 0 marks the comment as new. This decides the title and whether Delete is shown.
		return getComment().getId() == 0;
	}
	
	/**
	 * Register listener for confirm action
	 * 
	 * Called both on creation and editing of comment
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
