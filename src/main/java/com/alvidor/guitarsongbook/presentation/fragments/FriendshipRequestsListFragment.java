/*
 * Lists friendship requests: received ones for USER_ONLINE and sent ones for PUBLIC_ONLINE, using
 * the online content types as a two-way switch. downloadContent starts DownloaderService with the
 * matching FriendshipActionHandler action. The receiver for that action delivers the result, and
 * getContent then reads the list from the songbook container.
 */
package com.alvidor.guitarsongbook.presentation.fragments;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.FriendshipRequestsListAdapter;
import com.alvidor.guitarsongbook.presentation.fragments.common.SourceControlButtons;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.FriendshipActionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment, which shows users sent and user received requests
 */
public class FriendshipRequestsListFragment extends AbstractListFragment<User> {

    /**
     * Both receivers are registered whichever list is shown, and each field keeps its instance for
     * unregisterReceivers.
     */
    private BroadcastReceiver getReceivedFriendshipsRequestsReceiver;

    private BroadcastReceiver getSentFriendshipsRequestsReceiver;

    @Override
    protected void downloadContentBySearch(String query) {
        // Friendship requests have no search; any call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        getReceivedFriendshipsRequestsReceiver=createAndRegisterDownloadReceiver(FriendshipActionHandler.ACTION_DOWNLOAD_REQUESTS_RECEIVED);
        getSentFriendshipsRequestsReceiver=createAndRegisterDownloadReceiver(FriendshipActionHandler.ACTION_DOWNLOAD_REQUESTS_SENT);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        unregisterReceiver(getReceivedFriendshipsRequestsReceiver);
        unregisterReceiver(getSentFriendshipsRequestsReceiver);
    }

    @Override
    public FilterableAdapter<User, ?> createAdapter() {
        return new FriendshipRequestsListAdapter(getActivity(),getContentType());
    }

    @Override
    protected List<User> getContent() {
        SongbookApp songbookApp = SongbookApp.getInstance();
        if (getContentType() == ContentType.USER_ONLINE) {
            return songbookApp.getSongbookContainer().getReceivedRequests();
        } else if (getContentType() == ContentType.PUBLIC_ONLINE) {
            return songbookApp.getSongbookContainer().getSentRequests();
        }
        // Other content types get a new empty list.
        return new ArrayList<>();

    }

    @Override
    public void downloadContent() {
        if(getContentType()== ContentType.USER_ONLINE){
            getActivity().startService(DownloaderService.getDownloaderServiceIntent(getActivity(),FriendshipActionHandler.ACTION_DOWNLOAD_REQUESTS_RECEIVED));
        }else{
            getActivity().startService(DownloaderService.getDownloaderServiceIntent(getActivity(),FriendshipActionHandler.ACTION_DOWNLOAD_REQUESTS_SENT));
        }
    }

    @Override
    protected boolean isDownloading() {
        SongbookApp songbookApp = SongbookApp.getInstance();
        if (getContentType() == ContentType.USER_ONLINE) {
            // This must test the same action that downloadContent starts for the shown type.
            return songbookApp.isDownloading(FriendshipActionHandler.ACTION_DOWNLOAD_REQUESTS_RECEIVED);
        } else if (getContentType() == ContentType.PUBLIC_ONLINE) {
            return songbookApp.isDownloading(FriendshipActionHandler.ACTION_DOWNLOAD_REQUESTS_SENT);
        }
        return false;
    }

    /**
     * Creates a new instance of this fragment
     *
     * @param contentType content type which will be displayed in this fragment
     */
    public static FriendshipRequestsListFragment newInstance(ContentType contentType){
        FriendshipRequestsListFragment fragment=new FriendshipRequestsListFragment();

        Bundle bundle=new Bundle();
        // Only the content type is passed, and it picks which of the two request lists is shown.
        bundle.putSerializable(BUNDLE_CONTENT_TYPE_VALUE, contentType);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    protected void createFooter(ViewGroup rootView) {
        List<ContentType> skipped=new ArrayList<ContentType>();
        skipped.add(ContentType.OFFLINE);
        // OFFLINE is passed as skipped, and the USER_ONLINE and PUBLIC_ONLINE buttons are
        // relabeled as received and sent.
        SourceControlButtons controlButtons = SourceControlButtons.createButtons(this, rootView, skipped);
        controlButtons.setButtonText(getString(R.string.friendship_requests_received), ContentType.USER_ONLINE);
        controlButtons.setButtonText(getString(R.string.friendship_requests_sent), ContentType.PUBLIC_ONLINE);
    }
}
