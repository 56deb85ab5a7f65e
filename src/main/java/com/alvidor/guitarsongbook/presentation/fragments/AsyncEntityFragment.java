/*
 * Runs a subclass's download and send operations on AsyncTask background threads and hands the
 * results back on the main thread. startDownloading hides the content view behind a progress bar,
 * runs downloadContent off the main thread, then calls updateAfterDownload before showing the
 * content again. startSending runs sendContent and reports a SendResult to updateAfterSend, and it
 * leaves the progress bar alone. Both tasks hold the fragment only through a WeakReference and
 * drop their result once it has been collected.
 */
package com.alvidor.guitarsongbook.presentation.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ConnectionChecker;
import com.alvidor.guitarsongbook.presentation.dialogs.GeneralAlertNeutralDialog;

import java.lang.ref.WeakReference;

/**
 * Abstract fragment which includes functionality for downloading and sending content on background thread
 */
public abstract class AsyncEntityFragment<T> extends Fragment {
    /**
     * Downloads content object
     *
     * @return Downloaded content
     */
    public abstract T downloadContent();

    /**
     * Sends update data
     *
     * @param data Data to be updated
     */
    public abstract void sendContent(T data);

    /**
     * Operation to be performed after content is downloaded
     *
     * @param result Downloaded content
     */
    public abstract void updateAfterDownload(T result);

    /**
     * Operation after data send is finished
     *
     * @param result Send result
     */
    public abstract void updateAfterSend(SendResult result);

    /**
     * @param contentLayout Resource id of layout object with contentView and progressBar objects
     */
    protected AsyncEntityFragment(int contentLayout) {
        // The layout given here must contain views with the ids contentView and
        // progress_bar_container for the progress bar to work.
        super(contentLayout);
    }

    private View contentView;
    private View progressBarView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        contentView = view.findViewById(R.id.contentView);
        progressBarView = view.findViewById(R.id.progress_bar_container);

        // A missing view is only logged. showProgressBar and deleteProgressBar then return early,
        // so tasks still run and report but the screen never switches.
        if (contentView == null || progressBarView == null)
            Log.e("Progress bar Error", "Missing content view and/or progress bar! Progress bar functionality disabled for current fragment! See AsyncEntityFragment docs for more info!");

        super.onViewCreated(view, savedInstanceState);
    }

    public void startDownloading() {
        showProgressBar();

        // A new task is made on each call, because an AsyncTask can be executed only once. Calling
        // this twice therefore runs two downloads.
        RetrieveDataAsync<T> downloader = new RetrieveDataAsync<>(this);
        downloader.execute();
    }

    public void startSending(T content) {
        SendDataAsync sender = new SendDataAsync<>(this);
        // The content becomes params[0] in doInBackground, and only that first element is sent.
        sender.execute(content);
    }

    private static class SendDataAsync<T> extends AsyncTask<T, Void, SendResult> {
        public SendDataAsync(AsyncEntityFragment<T> fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        private final WeakReference<AsyncEntityFragment<T>> fragment;

        @SafeVarargs
        @Override
        protected final SendResult doInBackground(T... params) {
            try {

                AsyncEntityFragment<T> fragment = this.fragment.get();

                // Returning null here makes onPostExecute skip updateAfterSend, so a detached
                // fragment is told nothing about the send.
                if (fragment == null || fragment.getContext() == null)
                    return null;

                if (!ConnectionChecker.isConnectionAvailable(fragment.getContext())) {
                    Log.e("UPDATE_ERROR", "No connection");
                    return SendResult.CONNECTION_ERROR;
                }

                fragment.sendContent(params[0]);

                return SendResult.OK;
            } catch (Exception e) {
                Log.e("UPDATE_ERROR", e.toString(), e);
                return SendResult.ERROR;
            }
        }

        @Override
        protected void onPostExecute(SendResult downloadResult) {
            AsyncEntityFragment<T> fragment = this.fragment.get();
            if (downloadResult == null || fragment == null || fragment.getContext() == null)
                return;

            fragment.updateAfterSend(downloadResult);
        }
    }

    /**
     * CONNECTION_ERROR means no connection was found before sending, ERROR means sending threw,
     * and OK means sendContent returned normally.
     */
    public enum SendResult {
        OK, ERROR, CONNECTION_ERROR
    }

    private static class RetrieveDataAsync<T> extends AsyncTask<Void, Void, T> {

        public RetrieveDataAsync(AsyncEntityFragment<T> fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        private final WeakReference<AsyncEntityFragment<T>> fragment;

        @Override
        protected T doInBackground(Void... voids) {
            try {
                AsyncEntityFragment<T> fragment = this.fragment.get();

                // A missing connection, a missing context and a failed download all yield null, so
                // updateAfterDownload cannot tell these cases apart.
                if (fragment == null || fragment.getContext() == null || !ConnectionChecker.isConnectionAvailable(fragment.getContext()))
                    return null;

                return fragment.downloadContent();
            } catch (Exception e) {
                Log.e("DOWNLOAD_ERROR", e.toString(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(T result) {
            AsyncEntityFragment<T> fragment = this.fragment.get();
            // Unlike the send task, this checks only for a collected fragment. A detached fragment
            // that is still referenced still receives updateAfterDownload, possibly with a null
            // result.
            if (fragment == null)
                return;

            fragment.updateAfterDownload(result);
            // This runs after updateAfterDownload, so the content view is shown only once the
            // subclass has filled it.
            fragment.deleteProgressBar();
            super.onPostExecute(result);
        }
    }

    /**
     * Shows progress bar to user after download begins
     */
    private void showProgressBar() {
        if (contentView == null || progressBarView == null)
            return;

        contentView.setVisibility(View.GONE);
        progressBarView.setVisibility(View.VISIBLE);
    }

    /**
     * Deletes progress bar when downloading is done
     */
    private void deleteProgressBar() {
        if (contentView == null || progressBarView == null)
            return;

        contentView.setVisibility(View.VISIBLE);
        progressBarView.setVisibility(View.GONE);
    }

    protected void startErrorDialog(String title, String text) {
        Intent i = new Intent(getContext(), GeneralAlertNeutralDialog.class);

        Bundle b = new Bundle();
        b.putString("TITLE", title);
        b.putString("TEXT", text);

        i.putExtras(b);

        // Without an attached activity, neither the dialog nor the finish happens. Otherwise the
        // dialog activity opens with the TITLE and TEXT extras and the host activity is closed
        // behind it.
        if (getActivity() != null) {
            getActivity().startActivity(i);
            getActivity().finish();
        }
    }
}
