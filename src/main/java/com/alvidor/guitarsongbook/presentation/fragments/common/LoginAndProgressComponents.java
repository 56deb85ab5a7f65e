/*
 * Switches a fragment's screen between a login prompt, a progress bar, its content and a footer,
 * and turns a download result into one of these states. The constructor looks up the login,
 * progress, container and footer views in the given login layout. It also makes the login button
 * start the login activity for a result. Each show method sets every view it touches explicitly,
 * so they can be called in any order. checkResultAndHandleErrors picks the state that matches a
 * result.
 */
package com.alvidor.guitarsongbook.presentation.fragments.common;

import android.app.Fragment;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.presentation.activities.LoginActivity;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;

public class LoginAndProgressComponents {
    private final View loginView;
    private final View progressBarView;
    private final View fragmentContent;
    private final LinearLayout lrcContainer;
    private final FrameLayout footerContainer;
    private final Fragment fragment;

    /**
     * loginComponents must contain the login button and the container, footer, progress and login
     * views looked up below; fragmentContent is stored as given and toggled on its own.
     */
    public LoginAndProgressComponents(Fragment fragment, View loginComponents, View fragmentContent) {
        this.fragment = fragment;
        this.fragmentContent = fragmentContent;

        Button btnLoginRequired = loginComponents.findViewById(R.id.btnLoginRequired);
        btnLoginRequired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoginActivity();
            }
        });

        lrcContainer = loginComponents.findViewById(R.id.lrc_components_container);
        footerContainer = loginComponents.findViewById(R.id.footer_container);
        progressBarView = loginComponents.findViewById(R.id.progress_bar_container);
        loginView = loginComponents.findViewById(R.id.login_container);
    }

    private void startLoginActivity() {
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        // The activity is started through the fragment, not the activity, so the fragment's
        // onActivityResult receives the reply tagged with LOGIN_REQUEST_CODE.
        fragment.startActivityForResult(intent, LoginActivity.LOGIN_REQUEST_CODE);
    }

    /**
     * Invalidates the options menu so it is rebuilt, then hides progress and content and shows the
     * login prompt with the footer.
     */
    public void showLoginRequired() {
        ((AppCompatActivity) fragment.getActivity()).supportInvalidateOptionsMenu();
        progressBarView.setVisibility(View.GONE);
        fragmentContent.setVisibility(View.GONE);
        loginView.setVisibility(View.VISIBLE);
        lrcContainer.setVisibility(View.VISIBLE);
        footerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only Boolean.TRUE shows the footer; null or false leaves it as it was, because this method
     * never hides it.
     */
    public void showProgress(Boolean showTabContent) {
        fragmentContent.setVisibility(View.GONE);
        loginView.setVisibility(View.GONE);
        lrcContainer.setVisibility(View.VISIBLE);
        progressBarView.setVisibility(View.VISIBLE);
        if (Boolean.TRUE.equals(showTabContent)) {
            showTabContent();
        }
    }

    /**
     * Hides the login, progress and container views and shows the content; as in showProgress, the
     * footer can only be turned on here, never off.
     */
    public void showContent(Boolean showTabContent) {
        loginView.setVisibility(View.GONE);
        progressBarView.setVisibility(View.GONE);
        lrcContainer.setVisibility(View.GONE);
        fragmentContent.setVisibility(View.VISIBLE);
        if (Boolean.TRUE.equals(showTabContent)) {
            showTabContent();
        }
    }

    private void showTabContent() {
        footerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all five views, the footer included.
     */
    public void showGroup() {
        loginView.setVisibility(View.GONE);
        progressBarView.setVisibility(View.GONE);
        lrcContainer.setVisibility(View.GONE);
        fragmentContent.setVisibility(View.GONE);
        footerContainer.setVisibility(View.GONE);
    }

    /**
     * Works like showContent, except that the footer is always hidden.
     */
    public void showConnection() {
        loginView.setVisibility(View.GONE);
        progressBarView.setVisibility(View.GONE);
        lrcContainer.setVisibility(View.GONE);
        fragmentContent.setVisibility(View.VISIBLE);
        footerContainer.setVisibility(View.GONE);
    }

    /**
     * @param result Indication of result of down-loading
     * @return 'true' if result was OK
     */
    public boolean checkResultAndHandleErrors(DownloaderService.DownloadResult result) {
        // OK returns true and changes no view. The four connection and error cases show the
        // content with its footer plus a short toast; for example, FAILED_CONNECT calls
        // showContent(true), shows the failed-to-connect toast and returns false. TOKEN_INVALID
        // switches to the login prompt. Every result other than OK returns false.
        switch (result) {
            case OK:
                return true;
            case FAILED_CONNECT:
                showContent(true);
                Toast.makeText(fragment.getActivity(), R.string.failed_to_connect_error, Toast.LENGTH_SHORT).show();
                break;
            case ERROR:
                showContent(true);
                Toast.makeText(fragment.getActivity(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
                break;
            case NO_CONNECTION:
                showContent(true);
                Toast.makeText(fragment.getActivity(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
                break;
            case TIMEOUT_ERROR:
                showContent(true);
                Toast.makeText(fragment.getActivity(), R.string.connection_timeout_error, Toast.LENGTH_SHORT).show();
                break;
            case TOKEN_INVALID:
                showLoginRequired();
                ((AppCompatActivity) fragment.getActivity()).supportInvalidateOptionsMenu();
                Log.d("Result", "Error received");
                break;
            default:
                break;
        }
        return false;
    }
}
