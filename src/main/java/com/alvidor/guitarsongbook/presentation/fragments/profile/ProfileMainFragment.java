/*
 * Shows the signed-in user's profile read-only and offers a button to the edit screen.
 * onViewCreated keeps the root view, wires the edit button to navigation and then calls
 * startDownloading; the overridden downloadContent supplies the current user from the user
 * manager, and updateAfterDownload hands it to setUserData. setUserData fills the text fields and
 * privacy switches, or, for a null user, opens an error dialog activity and closes the hosting
 * activity. Sending is not part of this screen, so both send callbacks throw.
 */
package com.alvidor.guitarsongbook.presentation.fragments.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.navigation.fragment.NavHostFragment;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.presentation.dialogs.GeneralAlertNeutralDialog;
import com.alvidor.guitarsongbook.presentation.fragments.AsyncEntityFragment;

public class ProfileMainFragment extends AsyncEntityFragment<User> {

    /**
     * Root view kept so that setUserData, which runs when the downloaded user arrives, can look up
     * the profile widgets.
     */
    View view;

    /**
     * Default constructor which inflates the fragment XML layout.
     */
    public ProfileMainFragment() {
        super(R.layout.fragment_profile_main);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigned before anything else so the field is set whenever setUserData is reached.
        this.view = view;
        super.onViewCreated(view, savedInstanceState);

        Button bt_edit_profile = view.findViewById(R.id.button_edit_profile);
        bt_edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToEdit(view);
            }
        });
        // Started only after the button is wired, so the screen is usable while the user is
        // loading.
        startDownloading();
    }

    /**
     * Navigates to the fragment which allows user to edit his profile.
     * @param view Current view
     */
    private void navigateToEdit(View view) {
        NavHostFragment.findNavController(this)
                .navigate(R.id.action_nav_profile_main_to_nav_profile_edit);
    }

    private void setUserData(User user) {
        // A null user is handled as a connection error: the dialog activity gets the error title
        // and text as extras under the keys TITLE and TEXT.
        if (user == null) {
            Intent intent = new Intent(getContext(), GeneralAlertNeutralDialog.class);
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", getString(R.string.error_connection));
            bundle.putString("TEXT", getString(R.string.error_connection_text));
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            // Closing the hosting activity means the profile screen is not left showing without
            // data behind the dialog.
            getActivity().finish();
        } else {
            String username = user.getUsername();
            String email = user.getEmail();
            String firstName = user.getFirstName();
            String lastName = user.getLastName();
            String city = user.getCity();
            String about = user.getAboutUser();
            // The two privacy flags are shown as the checked state of the name and email switches
            // rather than as text.
            boolean privateName = user.isPrivateName();
            boolean privateEmail = user.isPrivateEmail();

            ((TextView)view.findViewById(R.id.tv_username)).setText(username);
            ((TextView)view.findViewById(R.id.tv_email)).setText(email);
            ((TextView)view.findViewById(R.id.tv_firstname)).setText(firstName);
            ((TextView)view.findViewById(R.id.tv_lastname)).setText(lastName);
            ((TextView)view.findViewById(R.id.tv_city)).setText(city);
            ((TextView)view.findViewById(R.id.tv_about)).setText(about);
            ((SwitchCompat)view.findViewById(R.id.switch_name_profile)).setChecked(privateName);
            ((SwitchCompat)view.findViewById(R.id.switch_email_profile)).setChecked(privateEmail);
        }
    }

    @Override
    public User downloadContent() {
        // The value returned here is what updateAfterDownload receives, so a null from the manager
        // leads to the error dialog.
        return ManagersFactory.getUserManager().getCurrentUser();
    }

    @Override
    public void updateAfterDownload(User content) {
        setUserData(content);
    }

    @Override
    public void updateAfterSend(SendResult sendResult) {
        // This screen only reads the profile, so the send path is rejected.
        throw new UnsupportedOperationException();
    }

    @Override
    public void sendContent(User content) {
        throw new UnsupportedOperationException();
    }
}
