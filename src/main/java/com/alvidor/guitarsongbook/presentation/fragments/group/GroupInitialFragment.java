/*
 * Shows a group name field with create and join buttons. Create accepts only names that pass
 * isGroupNameValid, while join rejects only an empty name. Each button registers
 * connectionInfoListener before asking the manager to create or join, so a NAME_COLLISION status
 * reported later appears as an error on the name field. onDestroyView removes the listener.
 */
package com.alvidor.guitarsongbook.presentation.fragments.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.bluetooth.interfaces.IConnectionListener;
import com.alvidor.guitarsongbook.business.interfaces.IGroupManager;
import com.alvidor.guitarsongbook.presentation.fragments.BaseFragment;
import com.google.android.material.textfield.TextInputLayout;

public class GroupInitialFragment extends BaseFragment {

    private EditText groupNameEditText;
    private TextInputLayout groupNameTextInputLayout;

    /**
     * Holds the text read at the last button press, whether it was used or rejected.
     */
    private String sessionName;


    static public GroupInitialFragment newInstance() {
        Bundle bundle = new Bundle();

        GroupInitialFragment fragment = new GroupInitialFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflating with a null root means the layout parameters of the root element are not applied
     * from a parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_group_initial, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        groupNameTextInputLayout = view.findViewById(R.id.groupNameInputLayout);
        groupNameEditText = view.findViewById(R.id.groupNameEditText);

        Button createSessionButton = view.findViewById(R.id.btnCreateSession);
        final Button connectButton = view.findViewById(R.id.btnJoinSession);
        // One manager reference serves both button handlers.
        final IGroupManager manager = ManagersFactory.getBluetoothGroupManager();

        createSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionName = groupNameEditText.getText().toString();
                // An empty or invalid name sets the field error and returns before the manager is
                // used, so no listener is added.
                if (sessionName.isEmpty() || !isGroupNameValid(sessionName)) {
                    groupNameTextInputLayout.setError(getString(R.string.invalid_session_name_toast));
                    return;
                }

                // Added before createSession so that a collision reported during creation reaches
                // the field.
                manager.addConnectionListener(connectionInfoListener);
                manager.createSession(sessionName, getActivity());
                Toast.makeText(getActivity(), R.string.creating_group_toast, Toast.LENGTH_LONG).show();

                // Clears a previous validation error; a collision can still set a new error later.
                groupNameTextInputLayout.setErrorEnabled(false);

            }
        });

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionName = groupNameEditText.getText().toString();
                // Joining skips the character and length rules and only requires some text.
                if (sessionName.isEmpty()) {
                    groupNameTextInputLayout.setError(getString(R.string.invalid_session_name_toast));
                    return;
                }
                manager.addConnectionListener(connectionInfoListener);
                manager.joinSession(sessionName, getActivity());
                Toast.makeText(getActivity(), R.string.connecting_to_session_toast, Toast.LENGTH_LONG).show();

                groupNameTextInputLayout.setErrorEnabled(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the additions in both button handlers, so no status reaches a field whose
        // view is gone.
        ManagersFactory.getBluetoothGroupManager().removeConnectionListener(connectionInfoListener);
    }

    private final IConnectionListener connectionInfoListener = new IConnectionListener() {
        @Override
        public void onConnectionChange(ConnectionStatus connectionStatus) {
            // Only NAME_COLLISION is handled here; GroupFragment reacts to connect and disconnect.
            if (connectionStatus.equals(ConnectionStatus.NAME_COLLISION)) {
                groupNameTextInputLayout.setError(getString(R.string.group_name_collision_toast));
            }
        }
    };

    /**
     * Group name can contains only A-Z, a-z, 0-9 and _ and max length is 20 chars
     */
    public static boolean isGroupNameValid(String groupName) {
        // Null gives false. Then "Band_01" (7 chars) passes, a 21-character name fails the length
        // check, and "my band" fails the pattern because of the space. The + in the pattern also
        // rejects the empty string.
        if (groupName == null) {
            return false;
        }

        // check length.
        if (groupName.length() > 20) return false;

        // Check that only alphanumeric characters and underscore are present.
        return groupName.matches("[A-Za-z0-9_]+");
    }
}
