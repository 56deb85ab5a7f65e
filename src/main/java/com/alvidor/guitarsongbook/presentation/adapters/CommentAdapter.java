/*
 * Shows a fragment's comments as rows of author, text and date, where the date is the last change
 * when one exists and otherwise the creation date. Each bind decides whether the edit and delete
 * buttons appear: in offline content every comment is editable, while online only comments whose
 * author equals the current username are. A button click looks up the comment at the row's
 * position at click time and hands it to the owning fragment's edit dialog or delete confirmation.
 * Comments have no section labels, and any non-empty filter prefix matches none of them.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Comment;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.fragments.CommentsFragment;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Class represents commentAdapter.
 */
public class CommentAdapter extends FilterableAdapter<Comment, CommentAdapter.ViewHolder> {

	/**
	 * Fragment that receives the edit and delete requests from the row buttons.
	 */
	final private CommentsFragment commentsFragment;

	/**
	 * Constructor of this object.
	 *
	 * @param commentsFragment : given comment fragment.
	 * @param type             : given type of content for adapter.
	 */
	public CommentAdapter(CommentsFragment commentsFragment, ContentType type) {
		super(commentsFragment.getActivity(), type);
		this.commentsFragment = commentsFragment;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_comment, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Comment comment = getItem(position);
		String author = comment.getAuthor();
		String text = comment.getComment();
		Calendar dateCreation = comment.getDateOfCreation();
		Calendar lastChange = comment.getLastChange();
		Calendar createDate;
		// For example, a comment created on one day and edited two days later shows the edit day,
		// while an unedited comment, whose last change is null, shows its creation day.
		if (lastChange != null) {
			createDate = lastChange;
		} else {
			createDate = dateCreation;
		}
		// sets data to the view
		holder.getAuthor().setText(author);
		holder.getText().setText(text);
		// Formats only the date part, in the default locale's date style, dropping the time of
		// day.
		holder.getDate().setText(
				DateFormat.getDateInstance().format(createDate.getTime()));
		// sets onClickListener for the button edit & delete if the comment is
		// editable
		if (!isCommentEditable(comment)) {
			// INVISIBLE rather than GONE keeps the buttons' space, so rows do not change layout
			// between editable and read-only comments.
			holder.getEditButton().setVisibility(View.INVISIBLE);
			holder.getDeleteButton().setVisibility(View.INVISIBLE);
		} else {
			// Shown again, as the row may have held a comment that was not editable.
			holder.getEditButton().setVisibility(View.VISIBLE);
			holder.getDeleteButton().setVisibility(View.VISIBLE);
			// New listeners are attached on every bind, and they resolve the comment only when
			// clicked, so a recycled row acts on whatever comment it shows then.
			holder.getEditButton().setOnClickListener(holder.createEditClickListener());
			holder.getDeleteButton().setOnClickListener(holder.createDeleteClickListener());
		}
	}

	/**
	 * Checks if  the comment is editable.
	 *
	 * @param comment : current comment from adapter.
	 * @return boolean : true if comment is editable, else false.
	 */
	private boolean isCommentEditable(Comment comment) {
		// With a null username, only offline content stays editable.
		String username = ManagersFactory.getUserManager().getCurrentUsername();
		return ContentType.OFFLINE.equals(this.contentType)
				|| ((username != null) && username.equals(comment.getAuthor()));
	}

	/**
	 * Sets up inner ViewHolder for more effective fetching.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		private TextView author, text, date;
		private ImageButton editButton, deleteButton;

		public ViewHolder(View v) {
			super(v);
			author = v.findViewById(R.id.tvAuthor);
			text = v.findViewById(R.id.tvText);
			date = v.findViewById(R.id.tvDate);
			editButton = v.findViewById(R.id.edit_button);
			deleteButton = v.findViewById(R.id.delete_button);
		}

		private View.OnClickListener createDeleteClickListener() {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getAdapterPosition gives the row's current position, which can differ from
					// the position the row was bound at once items move.
					Comment openedComment = getItem(getAdapterPosition());
					commentsFragment.showConfirmDialogAndDelete(openedComment);
				}
			};
		}

		private View.OnClickListener createEditClickListener() {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Comment openedComment = getItem(getAdapterPosition());
					commentsFragment.showEditDialog(openedComment);
				}
			};
		}

		public TextView getAuthor() {
			return author;
		}

		public TextView getText() {
			return text;
		}

		public TextView getDate() {
			return date;
		}

		public ImageButton getEditButton() {
			return editButton;
		}

		public ImageButton getDeleteButton() {
			return deleteButton;
		}
	}

	@Override
	protected String itemToSectionString(Comment item) {
		// Every section string is empty, so section indexing yields no labels for comments.
		return "";
	}

	@Override
	protected boolean passes(String prefixInLowerCase, Comment itemInLowerCase) {
		// Matches nothing, so any non-empty prefix empties the list, while an empty prefix
		// restores all comments.
		return false;
	}
}
