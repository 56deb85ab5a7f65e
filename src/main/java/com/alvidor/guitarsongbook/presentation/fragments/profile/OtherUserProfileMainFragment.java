/*
 * Shows another user's profile and lets the viewer send a friend request. The username comes in
 * through the arguments set by newInstance. onViewCreated starts the asynchronous load:
 * downloadContent first checks friendship and then fetches the user, and updateAfterDownload
 * passes the result to setUserData. setUserData fills the text views, hides fields the user marked
 * private, and hides the add button when the two are already friends. A null user opens an error
 * screen and closes the host activity. The send path of the base class throws; the friend request
 * goes through FriendshipRequestsService instead.
 */
package com.alvidor.guitarsongbook.presentation.fragments.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.dialogs.GeneralAlertNeutralDialog;
import com.alvidor.guitarsongbook.presentation.fragments.AsyncEntityFragment;
import com.alvidor.guitarsongbook.presentation.services.FriendshipActionHandler;
import com.alvidor.guitarsongbook.presentation.services.FriendshipRequestsService;

public class OtherUserProfileMainFragment extends AsyncEntityFragment<User> {
    /**
     * ctx is set in onCreateView. profileUser stays null until a download returns a non-null user.
     */
    Context ctx;
    User profileUser;
    View view;
    private String displayedUsername;
    /**
     * Written in downloadContent before the user is fetched and read in setUserData, so the flag
     * is already set when the views are filled.
     */
    private boolean isFriendWithCurrentUser = false;

    public OtherUserProfileMainFragment(){
        super(R.layout.fragment_other_user_profile_main);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fr = inflater.inflate(R.layout.fragment_other_user_profile_main, container, false);

        // Without arguments the literal "ERROR" becomes the username that downloadContent looks
        // up.
        displayedUsername = getArguments() != null ? getArguments().getString("USERNAME") : "ERROR";
        ctx = getActivity();

        return fr;
    }

    @Override
    public void onViewCreated(View viewLayout, Bundle savedInstanceState) {
        // The view is stored before anything else runs, because setUserData finds every widget
        // through this field.
        this.view = viewLayout;
        super.onViewCreated(view, savedInstanceState);
        // Starts the base class's asynchronous load, which leads to downloadContent and
        // updateAfterDownload above and below.
        startDownloading();

        Button buttonAdd = view.findViewById(R.id.other_user_button_add);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is built as a service intent for FriendshipRequestsService, carrying
                // the profile user as an extra, rather than going through sendContent.
                Intent intent = FriendshipRequestsService.getFriendshipRequestsDownloaderServiceIntent(ctx, FriendshipActionHandler.ACTION_SEND_REQUEST_ACCEPT);
                intent.putExtra(FriendshipActionHandler.ARG_USER, profileUser);
                ctx.startService(intent);

                // Relabels and disables the button right after starting the service, without
                // waiting for a result, so this screen cannot send the same request twice.
                buttonAdd.setText(R.string.btn_request_sent);
                Toast.makeText(getActivity(), R.string.toast_request_sent, Toast.LENGTH_SHORT).show();
                buttonAdd.setEnabled(false);
            }
        });
    }

    public static OtherUserProfileMainFragment newInstance(String username) {

        Bundle args = new Bundle();
        args.putString("USERNAME", username);

        OtherUserProfileMainFragment fragment = new OtherUserProfileMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setUserData(User user) {

        // A null user, for example when the download fails, opens GeneralAlertNeutralDialog as an
        // activity with TITLE and TEXT extras, then finishes the host activity.
        if (user == null) {
            final Intent errorIntent = new Intent(getContext(), GeneralAlertNeutralDialog.class);

            Bundle args = new Bundle();
            args.putString("TITLE", getString(R.string.error_connection));
            args.putString("TEXT", getString(R.string.error_connection_text));
            errorIntent.putExtras(args);

            getActivity().startActivity(errorIntent);
            getActivity().finish();

            return;
        } else {
            this.profileUser = user;
        }

        String username = user.getUsername();
        String email = user.getEmail();
        String firstName = user.getFirstName();
        String lastName = user.getLastName();
        String city = user.getCity();
        String aboutUser = user.getAboutUser();

        TextView usernameTextVW = view.findViewById(R.id.other_user_tv_username);
        usernameTextVW.setText(username);

        TextView emailTextVW = view.findViewById(R.id.other_user_tv_email);
        emailTextVW.setText(email);

        TextView firstNameTextVw = view.findViewById(R.id.other_user_tv_firstname);
        firstNameTextVw.setText(firstName);

        TextView lastNameTextVw = view.findViewById(R.id.other_user_tv_lastname);
        lastNameTextVw.setText(lastName);

        TextView cityTextVw = view.findViewById(R.id.other_user_tv_city);
        cityTextVw.setText(city);

        TextView aboutUserTextVw = view.findViewById(R.id.other_user_tv_about);
        aboutUserTextVw.setText(aboutUser);


        // A private email hides both the value and its label, so no empty row remains.
        if (user.isPrivateEmail()) {

            View email_red = view.findViewById(R.id.other_user_tv_email);
            email_red.setVisibility(View.GONE);
            View emailLabel_red = view.findViewById(R.id.other_user_tv_email_label);
            emailLabel_red.setVisibility(View.GONE);
        }

        // One name-privacy flag hides the first name and the last name together, each with its
        // label.
        if (user.isPrivateName()) {

            View firstName_red = view.findViewById(R.id.other_user_tv_firstname);
            firstName_red.setVisibility(View.GONE);
            View firstNameLabel_red = view.findViewById(R.id.other_user_tv_firstname_label);
            firstNameLabel_red.setVisibility(View.GONE);

            View lastName_red = view.findViewById(R.id.other_user_tv_lastname);
            lastName_red.setVisibility(View.GONE);
            View lastNameLabel_red = view.findViewById(R.id.other_user_tv_lastname_label);
            lastNameLabel_red.setVisibility(View.GONE);
        }

        // Friends already exist between the two users, so the add button is removed instead of
        // being disabled.
        if (isFriendWithCurrentUser) {
            Log.d("OtherUserProfile", "Is friend of other user, hide button");
            Button button = view.findViewById(R.id.other_user_button_add);
            button.setVisibility(View.GONE);
        }

    }

    @Override
    public User downloadContent() {
        // The friendship check runs against the online user data, before the profile fetch.
        isFriendWithCurrentUser = ManagersFactory.getUserManager().isFriendsWith(ContentType.USER_ONLINE, displayedUsername);
        return ManagersFactory.getUserManager().getUserByUsername(displayedUsername);
    }

    @Override
    public void updateAfterDownload(User content) {
        setUserData(content);
    }

    @Override
    public void updateAfterSend(SendResult success_content) {
        // This screen only reads; the send path is not supported and throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendContent(User content) {
        throw new UnsupportedOperationException();
    }
}
