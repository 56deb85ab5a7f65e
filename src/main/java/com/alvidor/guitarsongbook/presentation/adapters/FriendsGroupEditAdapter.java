/*
 * Shows a user's friends with a checkbox each, checked when the user's aboutUser value is "yes",
 * so the members of a friends group can be edited. Toggling a box replaces that row's User with a
 * new one holding only id, username and "yes" or "no". The replacement is written both into the
 * shown list and into the view holder. getCheckedMembers later collects the ids of rows marked
 * "yes". Tapping a name opens that user's profile.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.OtherUserProfileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for showing friends friend group with checkbox and check whether they are members of the same group.
 */
public class FriendsGroupEditAdapter extends FilterableAdapter<User, FriendsGroupEditAdapter.ViewHolder> {

	/**
	 * Constructor.
	 *
	 * @param context : Context for this activity.
	 * @param type    : Type of the content.
	 */
	public FriendsGroupEditAdapter(Context context, ContentType type) {
		super(context, type);
	}

	@Override
	protected String itemToSectionString(User item) {
		return "";
	}

	@Override
	protected boolean passes(String prefixInLowerCase, User itemInLowerCase) {
		throw new UnsupportedOperationException("search not possible for friendship request");
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_friendsgroup_member, parent, false);
		return new ViewHolder(v, contentType);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// The position is read from the holder rather than from the position argument.
		int index = holder.getAdapterPosition();
		User user = getItem(index);
		holder.getFriendsgroupMemberTextView().setText(user.getTitleForRecyclerViewRow());
		// detach the listener of a recycled row so setChecked does not overwrite this item
		holder.cbMember.setOnCheckedChangeListener(null);
		// Membership travels in aboutUser as the string "yes"; any other value leaves the box
		// unchecked.
		holder.getCbMember().setChecked(user.getAboutUser().equals("yes"));
		holder.setTargetUser(user);

		holder.cbMember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				User target = holder.getTargetUser();
				// Only id and username are kept, the other text fields become empty, and the last
				// argument records "yes" or "no" from the new check state.
				User replace = new User(target.getId(), "", "", target.getUsername(), "", "", "", isChecked ? "yes" : "no");
				// changeItem replaces the entry in the shown list without notifying the adapter,
				// so the row is not rebound; the checkbox already shows the new state.
				changeItem(holder.getAdapterPosition(), replace);
				// Keeps the holder in step, so the next toggle and the name click both use the
				// replacement.
				holder.setTargetUser(replace);
			}
		});

	}

	/**
	 * Get all checked members in a friends group.
	 * @return list of member`s id
	 */
	public List<Integer> getCheckedMembers() {
		// Walks the currently shown items, so users with ids 4, 7 and 9 flagged "yes", "no" and
		// "yes" give [4, 9].
		List<Integer> ret = new ArrayList<>();
		for (int i = 0; i < getItemCount(); i++) {
			User user = getItem(i);
			if (user.getAboutUser().equals("yes")) {
				ret.add(user.getId());
			}
		}
		return ret;
	}


	public class ViewHolder extends RecyclerView.ViewHolder {
		private final View itemRow;
		private final TextView friendsgroupMemberTextView;
		private final CheckBox cbMember;

		private User targetUser;

		public ViewHolder(View itemView, ContentType savedType) {
			super(itemView);
			this.itemRow = itemView;
			this.friendsgroupMemberTextView = itemView.findViewById(R.id.tv_member_username);
			this.cbMember = itemView.findViewById(R.id.cbMember);
			// Made visible here; the read-only member list inflates the same row layout and never
			// touches this box.
			cbMember.setVisibility(View.VISIBLE);

			this.friendsgroupMemberTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, OtherUserProfileActivity.class);
					intent.putExtra("USERNAME", targetUser.getUsername());
					context.startActivity(intent);
				}
			});
		}

		public TextView getFriendsgroupMemberTextView() {
			return friendsgroupMemberTextView;
		}

		public CheckBox getCbMember() {
			return cbMember;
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
