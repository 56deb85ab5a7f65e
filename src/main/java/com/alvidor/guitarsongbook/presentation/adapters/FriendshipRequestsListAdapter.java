/*
 * Shows friendship requests as rows of usernames, each with accept and decline buttons and a
 * hidden message line. onBindViewHolder stores the row's User in its ViewHolder. The listeners,
 * which the ViewHolder attaches once, read that user when clicked, so a row must be bound before
 * any click. A click starts FriendshipRequestsService with an accept or decline action and the
 * user, then swaps the buttons for a message. The PUBLIC_ONLINE content type hides accept and
 * relabels decline as cancel.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.OtherUserProfileActivity;
import com.alvidor.guitarsongbook.presentation.services.FriendshipActionHandler;
import com.alvidor.guitarsongbook.presentation.services.FriendshipRequestsService;

public class FriendshipRequestsListAdapter extends FilterableAdapter<User, FriendshipRequestsListAdapter.ViewHolder> {
    public FriendshipRequestsListAdapter(Context context, ContentType contentType) {
        super(context, contentType);
    }

    @Override
    protected boolean passes(String filter, User item) {
        // Filtering is not supported for this list: any call throws UnsupportedOperationException,
        // so this adapter must never be searched.
        throw new UnsupportedOperationException("search not possible for friendship request");
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_friendship_request, parent, false);
        // The content type is handed to each ViewHolder so its constructor can set up the buttons
        // for sent or received requests.
        return new ViewHolder(view, contentType);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        User requestUser = getItem(position);
        viewHolder.getFriendRequestTextView().setText(requestUser.getUsername());
        // Every row gets the same grey background, so a recycled row needs no reset here.
        viewHolder.getItemRow().setBackgroundColor(context.getResources().getColor(R.color.material_grey_300));
        // The listeners attached in the ViewHolder constructor read targetUser at click time, so
        // setting it here makes a recycled row act on the user it now shows.
        viewHolder.setTargetUser(requestUser);
        // The row may have shown the outcome of another request: its buttons come back, as the
        // ViewHolder set them, and the message goes.
        viewHolder.itemView.findViewById(R.id.btn_request_accept).setVisibility(contentType == ContentType.PUBLIC_ONLINE ? View.INVISIBLE : View.VISIBLE);
        viewHolder.itemView.findViewById(R.id.btn_request_decline).setVisibility(View.VISIBLE);
        viewHolder.itemView.findViewById(R.id.tv_action_message).setVisibility(View.GONE);
    }

    @Override
    protected String itemToSectionString(User item) {
        // Rows are not split into sections: every item yields an empty section string.
        return "";
    }

    /**
     * Inner, non-static holder so its click listeners can use the adapter's context; it holds the
     * one User its row currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView friendRequestTextView;
        private final View itemRow;
        private User targetUser;

        /**
         * Looks up the row's views and attaches all three listeners once; only targetUser changes
         * between binds, so the listeners never need replacing.
         */
        public ViewHolder(View itemView, final ContentType contentType) {
            super(itemView);
            this.itemRow = itemView;
            friendRequestTextView = itemView.findViewById(R.id.tv_request_username);
            final Button btnAccept = itemView.findViewById(R.id.btn_request_accept);
            final Button btnDecline = itemView.findViewById(R.id.btn_request_decline);
            final TextView tvMessage = itemView.findViewById(R.id.tv_action_message);

            // sent requests can only be canceled, not accepted
            if (contentType == ContentType.PUBLIC_ONLINE) {
                btnAccept.setVisibility(View.INVISIBLE);
                // The decline button keeps its decline action but shows the cancel label.
                btnDecline.setText(R.string.dialog_cancel);
            }

            // set onClickListener for accept button
            btnAccept.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The request goes to FriendshipRequestsService together with the
                            // bound user, and the row does not wait for a reply.
                            Intent serviceIntent = FriendshipRequestsService
                                    .getFriendshipRequestsDownloaderServiceIntent(context,
                                            FriendshipActionHandler.ACTION_SEND_REQUEST_ACCEPT);
                            serviceIntent.putExtra(FriendshipActionHandler.ARG_USER, targetUser);
                            context.startService(serviceIntent);
                            // Both buttons become INVISIBLE and the message appears, so the same
                            // request cannot be sent twice from this row until it is bound again.
                            btnAccept.setVisibility(View.INVISIBLE);
                            btnDecline.setVisibility(View.INVISIBLE);
                            tvMessage.setVisibility(View.VISIBLE);
                            tvMessage.setText(R.string.friendship_requests_accepted);
                        }
                    }
            );

            // set onClickListener for decline button
            btnDecline.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent serviceIntent = FriendshipRequestsService
                                    .getFriendshipRequestsDownloaderServiceIntent(context,
                                            FriendshipActionHandler.ACTION_SEND_REQUEST_DECLINE);
                            serviceIntent.putExtra(FriendshipActionHandler.ARG_USER, targetUser);
                            context.startService(serviceIntent);
                            btnAccept.setVisibility(View.INVISIBLE);
                            btnDecline.setVisibility(View.INVISIBLE);
                            tvMessage.setVisibility(View.VISIBLE);

                            // Only USER_ONLINE shows the declined message; any other type,
                            // PUBLIC_ONLINE included, shows canceled, which matches the cancel
                            // label set in the constructor.
                            if (contentType == ContentType.USER_ONLINE) {
                                tvMessage.setText(R.string.friendship_requests_declined);
                            } else {
                                tvMessage.setText(R.string.friendship_requests_canceled);
                            }
                        }
                    });

            // set listener for profile open
            friendRequestTextView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, OtherUserProfileActivity.class);
                            // The profile activity gets the username under the key USERNAME, the
                            // same key NotificationAdapter uses for friendship notifications.
                            intent.putExtra("USERNAME", targetUser.getUsername());
                            context.startActivity(intent);
                        }
                    }
            );
        }

        public TextView getFriendRequestTextView() {
            return friendRequestTextView;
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
