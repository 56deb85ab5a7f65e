/*
 * Serves as the base for screens about a single wish, taking the wish id and content type from the
 * fragment arguments. When the id is non-negative, it asks DownloaderService to fetch the wish
 * once the view exists, showing a progress bar in place of the content. The result comes back as a
 * local broadcast on ACTION_DOWNLOAD_WISH_BY_ID. On OK the wish is read from the songbook
 * container; on any other result a toast is shown and the activity is finished. Subclasses provide
 * the layout and may override onDownloadingWishFinished to fill their views after calling super.
 */
package com.alvidor.guitarsongbook.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.Wish;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;

public abstract class WishBaseFragment extends BaseFragment {
    protected Wish wish;
    protected int wishID;
    protected View fragmentView;
    protected ContentType contentType;

    public final static String PARAM_WISH_ID = "wish_id";
    public final static String PARAM_CONTENT_TYPE = "content_type";

    private ProgressBar progressDownloading;
    private View mainContent;
    private DownloadWishReceiver downloadWishReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // A missing id key gives -1, which onViewCreated takes to mean there is no wish to
            // fetch.
            wishID = getArguments().getInt(PARAM_WISH_ID, -1);
            contentType = (ContentType) getArguments().getSerializable(PARAM_CONTENT_TYPE);
        }
    }

    protected abstract int getLayoutID();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        fragmentView = inflater.inflate(getLayoutID(), container, false);
        // The layout from getLayoutID must contain views with ids progressDownloading and content,
        // since showProgress and hideProgress use both without checks.
        progressDownloading = fragmentView.findViewById(R.id.progressDownloading);
        mainContent = fragmentView.findViewById(R.id.content);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fetch starts only here, after onCreateView, because showProgress needs the views
        // found there.
        if(wishID >= 0)
            downloadWish();
    }

    protected void downloadWish(){
        showProgress();

        // The content type goes along with the action, and the wish id is added as the ARGS_ID
        // extra.
        Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), Constants.ACTION_DOWNLOAD_WISH_BY_ID, contentType);
        intent.putExtra(DownloaderService.ARGS_ID, wishID);
        getActivity().startService(intent);
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        downloadWishReceiver = new DownloadWishReceiver();
        // The filter uses the same action string that downloadWish sends to the service, so only
        // results for this request type reach the receiver.
        IntentFilter downloadWishFinished = new IntentFilter(Constants.ACTION_DOWNLOAD_WISH_BY_ID);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadWishReceiver, downloadWishFinished);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadWishReceiver);
    }

    /**
     * hideProgress runs on both paths; on failure the activity is already being finished.
     */
    protected void onDownloadingWishFinished(DownloaderService.DownloadResult downloadResult){
        if(downloadResult == DownloaderService.DownloadResult.OK){
            // The fetched wish is taken from the shared container, not from the broadcast intent.
            wish = getSongbookContainer().getWish();

        } else {
            errorDownloadingWish();
        }

        hideProgress();
    }

    protected void errorEditingWish(){
        Toast.makeText(getActivity(), getResources().getString(R.string.error_editing_wish), Toast.LENGTH_SHORT).show();
    }

    private void errorDownloadingWish(){
        Toast.makeText(getActivity(), getResources().getString(R.string.error_downloading_wish_toast), Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    protected void showProgress(){
        progressDownloading.setVisibility(View.VISIBLE);
        mainContent.setVisibility(View.GONE);
    }

    protected void hideProgress(){
        progressDownloading.setVisibility(View.GONE);
        mainContent.setVisibility(View.VISIBLE);
    }

    /**
     * The private constructor and the abstract modifier keep this class a pure holder of action
     * strings.
     */
    public abstract static class Constants {
        private Constants(){}
        public static final String ACTION_DOWNLOAD_WISH_BY_ID = "com.alvidor.guitarsongbook.ACTION_DOWNLOAD_WISH_BY_ID";
    }

    private class DownloadWishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive after the fragment is detached, when getActivity and
            // getResources would no longer work, so it is then ignored.
            if(isAdded()) {
                onDownloadingWishFinished((DownloaderService.DownloadResult) intent.getSerializableExtra(DownloaderService.EXTRA_RESULT));
            }
        }
    }
}
