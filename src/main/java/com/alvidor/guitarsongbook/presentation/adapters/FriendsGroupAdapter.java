/*
 * Lists the members of a friends group as rows showing each user's row title. Tapping a name opens
 * that user's profile through OtherUserProfileActivity, passing the username under "USERNAME".
 * Each bind stores the user in the view holder, and the click listener reads that stored user only
 * when clicked, so a recycled row opens the user it currently shows. Members have no section
 * labels, and the list cannot be searched.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.OtherUserProfileActivity;

/**
 * Adapter for listing friends in a friendgroup.
 */
public class FriendsGroupAdapter extends FilterableAdapter<User, FriendsGroupAdapter.ViewHolder> {

	/**
	 * Constructor.
	 *
	 * @param context : Context of this activity.
	 * @param type    : Type of the content.
	 */
	public FriendsGroupAdapter(Context context, ContentType type) {
		super(context, type);
	}

	@Override
	protected String itemToSectionString(User item) {
		return "";
	}

	@Override
	protected boolean passes(String prefixInLowerCase, User itemInLowerCase) {
		// Any non-empty filter prefix reaches this and throws; a null or empty prefix skips it and
		// keeps every member.
		throw new UnsupportedOperationException("search not possible for friendship request");
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_friendsgroup_member, parent, false);
		return new ViewHolder(v, contentType);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		User user = getItem(position);
		holder.getFriendsgroupMemberTextView().setText(user.getTitleForRecyclerViewRow());
		// Must run on every bind: the listener set once in the constructor reads targetUser, which
		// stays null until a bind sets it.
		holder.setTargetUser(user);
	}


	public class ViewHolder extends RecyclerView.ViewHolder {
		private final View itemRow;
		private final TextView friendsgroupMemberTextView;

		private User targetUser;

		public ViewHolder(View itemView, ContentType savedType) {
			super(itemView);
			this.itemRow = itemView;
			this.friendsgroupMemberTextView = itemView.findViewById(R.id.tv_member_username);
			this.friendsgroupMemberTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// context is the adapter's context from FilterableAdapter, not the row view's.
					Intent intent = new Intent(context, OtherUserProfileActivity.class);
					intent.putExtra("USERNAME", targetUser.getUsername());
					context.startActivity(intent);
				}
			});
		}

		public TextView getFriendsgroupMemberTextView() {
			return friendsgroupMemberTextView;
		}

		public View getItemRow() {
			return itemRow;
		}

		public User getTargetUser() {
			return targetUser;
		}

		public void setTargetUser(User targetUser) {
			this.targetUser = targetUser;
		}
	}
}
