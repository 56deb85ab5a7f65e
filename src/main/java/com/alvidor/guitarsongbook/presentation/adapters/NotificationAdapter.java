/*
 * Shows notifications in a list and highlights unread ones with a grey background. A tap opens
 * what the notification points at, chosen by its type: a song, a songbook or another user's
 * profile, using the target string as an id or a username. After that, the holder asks
 * NotificationsService to mark that single notification as read. All rows share one empty section.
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
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Notification;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.NotificationType;
import com.alvidor.guitarsongbook.presentation.activities.OtherUserProfileActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongActivity;
import com.alvidor.guitarsongbook.presentation.activities.SongbookActivity;
import com.alvidor.guitarsongbook.presentation.services.NotificationActionHandler;
import com.alvidor.guitarsongbook.presentation.services.NotificationsService;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationAdapter extends FilterableAdapter<Notification, NotificationAdapter.ViewHolder> {

    public NotificationAdapter(Context context) {
        // notifications always use the online user content type
        super(context, ContentType.USER_ONLINE);
    }

    @Override
    protected String itemToSectionString(Notification item) {
        return "";
    }

    /**
     * Searching notifications is unsupported: any call throws UnsupportedOperationException.
     */
    @Override
    protected boolean passes(String filter, Notification item) {
        throw new UnsupportedOperationException("search not possible for notifications");
    }

    /**
     * Custom ViewHolder class that will be used for every notification.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View itemRow;
        private final TextView notificationTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRow = itemView;
            notificationTextView = itemView.findViewById(R.id.notification_text);

            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is resolved at click time, so a recycled row handles
                            // the notification it currently shows.
                            Notification notification = getItem(getAdapterPosition());
                            String targetKey = notification.getTarget();
                            // The current user's name fills the argument where GroupAdapter passes
                            // the song's author.
                            String username = ManagersFactory.getUserManager().getCurrentUsername();

                            //check which type of entity is hidden behind target key

                            if (notification.getNotificationType() == NotificationType.SONG) {
                                // For SONG and SONGBOOK, the target must be a decimal integer id
                                // because it is parsed with Integer.parseInt; a target of "42"
                                // opens song 42 with a list holding only that id.
                                Intent intent = SongActivity.createIntent(context, Integer.parseInt(targetKey),
                                        ContentType.USER_ONLINE, username, new ArrayList<>(Collections.singletonList(Integer.parseInt(targetKey))));
                                context.startActivity(intent);
                            }

                            // The three checks are independent, but a notification has one type,
                            // so at most one activity starts; any other type starts none and is
                            // still marked read.
                            if (notification.getNotificationType() == NotificationType.SONGBOOK) {
                                Intent intent = SongbookActivity.createIntent(context, Integer.parseInt(targetKey),
                                        ContentType.USER_ONLINE, username, true);
                                context.startActivity(intent);
                            }

                            if (notification.getNotificationType() == NotificationType.FRIENDSHIP) {
                                Intent intent = new Intent(context, OtherUserProfileActivity.class);
                                // For FRIENDSHIP, the target is the other user's name, passed
                                // under the same USERNAME key that FriendshipRequestsListAdapter
                                // uses.
                                intent.putExtra("USERNAME", targetKey);
                                context.startActivity(intent);
                            }

                            //after opening the entity connected to the notification, mark
                            //this notification as read
                            markAsRead(notification);
                        }
                    });
        }

        public TextView getNotificationTextView() {
            return notificationTextView;
        }

        public View getItemRow() {
            return itemRow;
        }

        //single notification marking
        private void markAsRead(Notification notification) {
            // Sends MARK_SINGLE_NOTIFICATION_READ with the notification to NotificationsService.
            // The row's background changes only in onBindViewHolder, so it updates when the row is
            // bound again.
            Intent serviceIntent = NotificationsService
                    .getNotificationsDownloaderServiceIntent(context,
                            NotificationActionHandler.MARK_SINGLE_NOTIFICATION_READ);
            serviceIntent.putExtra(NotificationActionHandler.ARG_NOTIFICATION, notification);
            context.startService(serviceIntent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // row_notification is layout for every notification list element
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Notification notification = getItem(position);

        //displayed text of notification
        viewHolder.getNotificationTextView().setText(notification.getText());

        //noticeable background for notifications not read yet
        if (!notification.isRead()) {
            viewHolder.getItemRow().setBackgroundColor(context.getResources().getColor(R.color.material_grey_300));
        } else {
            // Read rows get the ripple drawable back, since a recycled row may still carry the
            // grey of an unread one.
            viewHolder.getItemRow().setBackgroundResource(R.drawable.ripple_list_item);
        }
    }
}
