/*
 * Base for fragments that must live in a BaseActivity. On attach it takes the application
 * container from that activity, it adds a notifications entry to the options menu, and it keeps
 * that entry's title showing the unread count. Creating the menu starts NotificationsService to
 * fetch unread notifications. The answer comes back as a local broadcast to a receiver that is
 * registered in onStart and unregistered in onStop. The same start and stop steps call the
 * registerReceivers and unregisterReceivers hooks, and throw if an override did not call super.
 */
package com.alvidor.guitarsongbook.presentation.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.exceptions.FragmentException;
import com.alvidor.guitarsongbook.presentation.activities.BaseActivity;
import com.alvidor.guitarsongbook.presentation.activities.NotificationsActivity;
import com.alvidor.guitarsongbook.presentation.containers.SongbookAppContainer;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.NotificationActionHandler;
import com.alvidor.guitarsongbook.presentation.services.NotificationsService;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    /**
     * Application container obtained from the hosting activity
     */
    private SongbookAppContainer container;

    /**
     * Set by the base registerReceivers and cleared before each hook call, so
     * registerReceiversInner can check that an override reached super.
     */
    private boolean registerReceiversCalled = false;
    private boolean unregisterReceiversCalled;

    private BroadcastReceiver notificationUpdateReceiver;

    /**
     * Null until onAttach has run.
     */
    public SongbookAppContainer getSongbookContainer() {
        return container;
    }

    /**
     * Method used to register all necessary receivers for fragment. Method should be overriden in subclasses
     * and all registered receivers should be unregistered in {@link #unregisterReceivers()}
     */
    protected void registerReceivers() {
        registerReceiversCalled = true;
    }

    /**
     * Method used to unregister all receivers of type BroadcastReceiver. Method should be overriden in subclasses
     * and all registered receivers in {@link #registerReceivers()} should be unregistered here
     */
    protected void unregisterReceivers() {
        unregisterReceiversCalled = true;
    }

    /**
     * Method called as soon as fragment is attached to it's activity
     *
     * @param activity Activity to which was the fragment attached
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Check default activity
        if (!(activity instanceof BaseActivity)) {
            // Thrown during attach, so a host that is not a BaseActivity fails at once rather than
            // when the container is first used.
            throw new FragmentException("Please use com.alvidor.guitarsongbook.presentation.activities.BaseActivity" +
                    " as default activity ancestor");
        }

        BaseActivity songbookActivity = (BaseActivity) activity;
        container = songbookActivity.getSongbookApplication().getSongbookContainer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // The framework calls onCreateOptionsMenu for this fragment only after this flag is set,
        // so without it the notifications item would never be added.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_notifications, menu);

        // Kept so the receiver can retitle the item. It stays null until the menu is created, and
        // until then the receiver leaves the title alone.
        itemNotifications = menu.findItem(R.id.notification_item);

        refreshUnreadNotificationsCount();
    }

    private void refreshUnreadNotificationsCount(){
        // The unread notifications are not returned here. They arrive later as a local broadcast
        // on the GET_UNREAD_NOTIFICATIONS action, which NotificationReceiver listens for.
        Intent unreadNotificationsService = NotificationsService.getNotificationsDownloaderServiceIntent(
                SongbookApp.getInstance().getApplicationContext(),
                NotificationActionHandler.GET_UNREAD_NOTIFICATIONS);

        SongbookApp.getInstance().getApplicationContext().startService(unreadNotificationsService);
    }

    private MenuItem itemNotifications;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.notification_item) {
            Intent notificationsActivityIntent = NotificationsActivity.createIntent(getActivity());
            getActivity().startActivity(notificationsActivityIntent);
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    protected void setLayout() {

    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiversInner();
    }

    private void registerReceiversInner() {
        // Cleared first so a true left over from an earlier start cannot hide an override that
        // skips super. The hook runs before the notification receiver is registered.
        registerReceiversCalled = false;
        registerReceivers();
        if (!registerReceiversCalled)
            throw new FragmentException(getClass().getName() + ".registerReceivers() did not call super");

        // register notification update receiver
        notificationUpdateReceiver = new NotificationReceiver();
        IntentFilter intentFilter = new IntentFilter(NotificationActionHandler.GET_UNREAD_NOTIFICATIONS);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationUpdateReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiversInner();
    }

    private void unregisterReceiversInner() {
        unregisterReceiversCalled = false;
        unregisterReceivers();
        if (!unregisterReceiversCalled)
            throw new FragmentException(getClass().getName() + ".unregisterReceivers() did not call super");

        unregisterReceiver(notificationUpdateReceiver);
    }

    protected void unregisterReceiver(BroadcastReceiver receiver) {
        // Receivers are registered through the activity's LocalBroadcastManager here and in
        // AbstractListFragment, so they must be unregistered through the same manager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private class NotificationReceiver extends BroadcastReceiver {

        /**
         * This method is called when the BroadcastReceiver is receiving an Intent
         * broadcast.
         *
         * @param context The Context in which the receiver is running.
         * @param intent  The Intent being received.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only an OK result changes the title. Any other result keeps the last count shown.
            if (DownloaderService.DownloadResult.OK.equals(intent.getSerializableExtra(DownloaderService.EXTRA_RESULT))) {
                List notifications = intent.getParcelableArrayListExtra(DownloaderService.EXTRA_LIST_CONTENT);
                // The count is the size of the returned list. For example, three unread
                // notifications give the notifications string followed by " (3)".
                String newTitle = getString(R.string.notifications) + " (" + notifications.size() + ")";

                if (itemNotifications != null) {
                    itemNotifications.setTitle(newTitle);
                }
            }
        }
    }

}
