/*
 * Shows the notification list by filling in the base list fragment's hooks: a NotificationAdapter
 * for the rows, and a download started by sending GET_ALL_NOTIFICATIONS to NotificationsService.
 * The same action key is used to ask SongbookApp whether that download is still running and to
 * create the receiver registered through the base class's helper, so the request, the progress
 * check and the receiver stay tied together. Searching is rejected with an exception.
 */
package com.alvidor.guitarsongbook.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.businessObjects.Notification;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.NotificationAdapter;
import com.alvidor.guitarsongbook.presentation.fragments.common.SourceControlButtons;
import com.alvidor.guitarsongbook.presentation.services.NotificationActionHandler;
import com.alvidor.guitarsongbook.presentation.services.NotificationsService;

/**
 * A fragment containing {@link android.widget.ListView} filled with notifications.
 */
public class NotificationsFragment extends AbstractListFragment<Notification> {

    /**
     * Receiver for GET_ALL_NOTIFICATIONS, stored in registerReceivers so unregisterReceivers can
     * hand back this same instance.
     */
    private BroadcastReceiver getNotificationsReceiver;

    /**
     * Creates new instance of notifications fragment.
     */
    public static NotificationsFragment newInstance() {
        final NotificationsFragment fragment = new NotificationsFragment();

        // The fragment takes no parameters, but an empty argument bundle is still attached.
        final Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public FilterableAdapter<Notification, ?> createAdapter() {
        return new NotificationAdapter(getActivity());
    }

    @Override
    public void downloadContent() {
        // Built by NotificationsService rather than DownloaderService, and keyed by the same
        // action that isDownloading checks and the receiver listens for.
        final Intent intent = NotificationsService.getNotificationsDownloaderServiceIntent(getActivity(),
                NotificationActionHandler.GET_ALL_NOTIFICATIONS);
        getActivity().startService(intent);
    }

    @Override
    protected void downloadContentBySearch(final String query) {
        // Searching notifications is not supported.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean isDownloading() {
        return SongbookApp.getInstance().isDownloading(NotificationActionHandler.GET_ALL_NOTIFICATIONS);
    }

    @Override
    protected void registerReceivers() {
        // The base receivers are registered first, then this fragment's own receiver.
        super.registerReceivers();

        getNotificationsReceiver = createAndRegisterDownloadReceiver(NotificationActionHandler.GET_ALL_NOTIFICATIONS);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();

        unregisterReceiver(getNotificationsReceiver);
    }

    @Override
    protected void createFooter(final ViewGroup footerHolder) {
        // The footer gets the empty set of source control buttons.
        SourceControlButtons.createEmpty(this, footerHolder);
    }
}
