/*
 * Lists users or friends groups by their row title and routes taps by item type. Tapping a user
 * opens the own profile when the shown name equals the current username, another user's profile
 * otherwise, or an alert when no current username is known. Tapping a group opens its group screen
 * by id. A long press opens a friend or friends group dialog for the item, built with the
 * adapter's current content type. Filtering keeps items whose title contains the prefix, and each
 * item's title is its section.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.AbstractBusinessObject;
import com.alvidor.guitarsongbook.business.businessObjects.FriendsGroup;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.FriendsGroupActivity;
import com.alvidor.guitarsongbook.presentation.activities.OtherUserProfileActivity;
import com.alvidor.guitarsongbook.presentation.activities.ProfileActivity;
import com.alvidor.guitarsongbook.presentation.dialogs.DialogFriend;
import com.alvidor.guitarsongbook.presentation.dialogs.DialogFriendsGroup;
import com.alvidor.guitarsongbook.presentation.dialogs.GeneralAlertNeutralDialog;

/**
 * Class represents friendship adapter.
 *
 * @param <T> : subclass of Abstract business object.
 */
public class FriendshipAdapter<T extends AbstractBusinessObject> extends FilterableAdapter<T, FriendshipAdapter<T>.ViewHolder> {

	/**
	 * Constructor of this object.
	 *
	 * @param context : Context for the given activity.
	 * @param type    : Type of the content.
	 */
	public FriendshipAdapter(Context context, ContentType type) {
		super(context, type);
	}

	@Override
	protected String itemToSectionString(T item) {
		// Each item gives its full row title, so getSections yields one entry per shown item.
		return item.getTitleForRecyclerViewRow();
	}

	@Override
	protected boolean passes(String prefixInLowerCase, T itemInLowerCase) {
		// Plain substring match on the title as returned, with no case conversion here: prefix
		// "ann" matches the title "joanne" but not "Anna".
		return itemInLowerCase.getTitleForRecyclerViewRow().contains(prefixInLowerCase);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_friendship, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		T item = getItem(position);
		// Only the name is bound; the rest of the row is left as inflated.
		holder.tvName.setText(item.getTitleForRecyclerViewRow());
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		protected ViewGroup itemLayout;
		protected TextView tvName;
		protected TextView tvMessage;

		public ViewHolder(View v) {
			super(v);
			itemLayout = v.findViewById(R.id.list_item);
			tvName = v.findViewById(R.id.tvName);
			tvMessage = v.findViewById(R.id.tvMessage); // not used currently

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row being removed or refreshed has no position.
					if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
					T object = getItem(getAdapterPosition());
					if (object instanceof User) {
						String currentUsername = ManagersFactory.getUserManager().getCurrentUsername();
						// A null username shows a neutral alert with the server error title and
						// the not-logged-in text, started from the application context.
						if (currentUsername == null) {
							Intent intent = new Intent(context.getApplicationContext(), GeneralAlertNeutralDialog.class);
							intent.putExtra("TITLE", context.getResources().getString(R.string.error_server));
							intent.putExtra("TEXT", context.getResources().getString(R.string.error_not_logged_in_text));
							context.startActivity(intent);
						} else if (currentUsername.contentEquals(tvName.getText())) {
							Intent intent = new Intent(context, ProfileActivity.class);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, OtherUserProfileActivity.class);
							// The extra is the CharSequence taken from the text view, not a
							// String.
							intent.putExtra("USERNAME", tvName.getText());
							context.startActivity(intent);
						}
					} else if (object instanceof FriendsGroup) {
						FriendsGroup friendsGroup = (FriendsGroup) object;
						Intent intent = new Intent(context, FriendsGroupActivity.class);
						intent.putExtra("GROUP_ID", friendsGroup.getId());
						context.startActivity(intent);
					}
				}
			});

			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					T object = getItem(getAdapterPosition());
					if (object instanceof User) {
						DialogFriend dialog = DialogFriend.newInstance((User) object, contentType);
						// The cast needs the adapter to be created with an Activity context; "ccc"
						// is only the fragment tag.
						dialog.show(((Activity) context).getFragmentManager(), "ccc");
					} else if (object instanceof FriendsGroup) {
						DialogFriendsGroup dialog = DialogFriendsGroup.newInstance((FriendsGroup) object, contentType);
						dialog.show(((Activity) context).getFragmentManager(), "ccc");
					}
					// Returning true consumes the long press, so the ordinary click does not also
					// fire.
					return true;
				}
			});
		}
	}
}
