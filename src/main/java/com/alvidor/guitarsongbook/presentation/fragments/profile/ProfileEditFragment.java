/*
 * Edits the current user's profile. The user is loaded asynchronously and used to fill the form,
 * and a rebuilt User is sent when Done is tapped or saving is confirmed on back press.
 * downloadContent stores the loaded user in a field that saveContent needs for the values the form
 * cannot change. sendContent throws when the manager refuses the update, so updateAfterSend gets a
 * failure result. updateAfterSend leaves the screen on OK and shows a connection or server error
 * dialog otherwise. Back presses are intercepted while the fragment is alive, to ask whether to
 * save.
 */
package com.alvidor.guitarsongbook.presentation.fragments.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.SwitchCompat;
import androidx.navigation.fragment.NavHostFragment;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.presentation.dialogs.GeneralAlertNeutralDialog;
import com.alvidor.guitarsongbook.presentation.fragments.AsyncEntityFragment;

public class ProfileEditFragment extends AsyncEntityFragment<User> {

    /**
     * Set by downloadContent. It supplies the id, email, password and username that the rebuilt
     * User copies.
     */
    User user;
    /**
     * Stored in onViewCreated. Both the no-argument saveContent and setUserData read widgets from
     * it.
     */
    View view;

    public ProfileEditFragment() {
        super(R.layout.fragment_profile_edit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the Done action from menu_edit to appear.
        setHasOptionsMenu(true);

        // While this callback is registered and enabled, a system back press opens the save prompt
        // instead of leaving the screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.unsaved_changes));
                builder.setMessage(getResources().getString(R.string.prompt_save_changes));
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The send's result decides what follows: updateAfterSend reports the
                        // save and leaves, or shows the error and keeps the form.
                        saveContent();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "No" discards the edits and leaves without sending anything.
                        NavHostFragment.findNavController(ProfileEditFragment.this).popBackStack();
                    }
                });
                builder.show();
            }
        };
        // Passing this fragment as the lifecycle owner ties the callback to it, so the callback is
        // removed when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onViewCreated(View viewLayout, Bundle savedInstanceState) {
        // Stored before super.onViewCreated and the download, since setUserData looks up the form
        // through this field.
        this.view = viewLayout;
        super.onViewCreated(view, savedInstanceState);
        startDownloading();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Done does not leave the screen here; updateAfterSend decides that from the send's
        // result.
        if (id == R.id.action_done) {
            saveContent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new User from the form. Id, email, password and username are copied from the
     * downloaded user, so this does nothing until downloadContent has set user.
     */
    public void saveContent(View view) {
        // Before the profile has loaded there is nothing to save.
        if (user == null) {
            return;
        }

        EditText firstnameET = view.findViewById(R.id.et_edit_profile_firstname);
        EditText lastnameET = view.findViewById(R.id.et_edit_profile_lastname);
        EditText cityET = view.findViewById(R.id.et_edit_profile_city);
        EditText aboutET = view.findViewById(R.id.et_edit_profile_about);
        SwitchCompat hideNameSWC = view.findViewById(R.id.switch_name_edit_profile);
        SwitchCompat hideEmailSWC = view.findViewById(R.id.switch_email_edit_profile);

        String newFirstname = firstnameET.getText().toString();
        String newLastname = lastnameET.getText().toString();
        String newCity = cityET.getText().toString();
        String newAbout = aboutET.getText().toString();
        // The name switch is stored as the name-privacy flag, which hides both first and last name
        // on the profile screen.
        boolean newHideFirstname = hideNameSWC.isChecked();
        boolean newHideEmail = hideEmailSWC.isChecked();

        // Empty fields are sent as empty strings, not null. A form with first name "Ann" and an
        // empty city sends city "". The switch values fill the two privacy flags, name first and
        // email second.
        startSending(new User(user.getId(), user.getEmail(), user.getPassword(), user.getUsername(), newFirstname, newLastname,
                newCity, newAbout, newHideFirstname, newHideEmail));

    }

    public void saveContent() {
        // Uses the stored view, so this only works after onViewCreated has run.
        saveContent(view);
    }

    @Override
    public void sendContent(User content) {
        // A false result fails the send, so updateAfterSend shows the server error dialog and
        // keeps the form.
        boolean success = ManagersFactory.getUserManager().updateDataOfCurrentUser(content);

        if (!success) {
            throw new IllegalStateException("The server refused the profile");
        }
    }

    private void setUserData(User user) {

        // Same failure path as the profile screen: an error dialog activity opens and the host
        // activity finishes.
        if (user == null) {
            final Intent errorIntent = new Intent(getContext(), GeneralAlertNeutralDialog.class);
            Bundle args = new Bundle();

            args.putString("TITLE", getString(R.string.error_connection));
            args.putString("TEXT", getString(R.string.error_connection_text));
            errorIntent.putExtras(args);
            getActivity().startActivity(errorIntent);
            getActivity().finish();

            return;
        }

        String firstname = user.getFirstName();
        String lastname = user.getLastName();
        String city = user.getCity();
        String about = user.getAboutUser();
        boolean hideFirstname = user.isPrivateName();
        boolean hideEmail = user.isPrivateEmail();

        EditText etFirstname = view.findViewById(R.id.et_edit_profile_firstname);
        EditText etLastname = view.findViewById(R.id.et_edit_profile_lastname);
        EditText etCity = view.findViewById(R.id.et_edit_profile_city);
        EditText etAbout = view.findViewById(R.id.et_edit_profile_about);
        SwitchCompat hideNameSWC = view.findViewById(R.id.switch_name_edit_profile);
        SwitchCompat hideEmailSWC = view.findViewById(R.id.switch_email_edit_profile);

        // EDITABLE keeps the text editable, so the form fields can be changed and read back in
        // saveContent.
        etLastname.setText(lastname, TextView.BufferType.EDITABLE);
        etFirstname.setText(firstname, TextView.BufferType.EDITABLE);
        etCity.setText(city, TextView.BufferType.EDITABLE);
        etAbout.setText(about, TextView.BufferType.EDITABLE);
        // The switches show the stored privacy flags, which saveContent reads back unchanged
        // unless the user flips them.
        hideNameSWC.setChecked(hideFirstname);
        hideEmailSWC.setChecked(hideEmail);
    }

    @Override
    public User downloadContent() {
        // Assigned before returning, so saveContent has the original user once the load finishes.
        user = ManagersFactory.getUserManager().getCurrentUser();
        return user;
    }

    @Override
    public void updateAfterDownload(User content) {
        setUserData(content);
    }

    @Override
    public void updateAfterSend(SendResult success_content) {
        // On success a toast confirms the save and the back stack is popped, the same exit that
        // "No" uses.
        if (success_content == SendResult.OK) {
            Toast.makeText(getActivity(), getResources().getString(R.string.changes_saved), Toast.LENGTH_SHORT).show();
            NavHostFragment.findNavController(this).popBackStack();
        } else if (success_content == SendResult.ERROR || success_content == SendResult.CONNECTION_ERROR) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // CONNECTION_ERROR picks the connection title and text; ERROR picks the server ones.
            builder.setTitle(success_content == SendResult.CONNECTION_ERROR ? getResources().getString(R.string.error_connection)
                    : getResources().getString(R.string.error_server));
            builder.setMessage(
                    success_content == SendResult.CONNECTION_ERROR ? getResources().getString(R.string.error_connection_text)
                            : getResources().getString(R.string.error_server_text));
            // The button only dismisses the dialog. The form stays filled, so the user can try
            // saving again.
            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }
}
