package com.alvidor.guitarsongbook.presentation.fragments.friendgroup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.FriendsGroup;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.adapters.DividerItemDecoration;
import com.alvidor.guitarsongbook.presentation.adapters.FriendsGroupEditAdapter;
import com.alvidor.guitarsongbook.presentation.fragments.AsyncEntityFragment;

import java.util.ArrayList;
import java.util.List;

//Fragment, kde je mozno upravovat clenov skupiny a jeji jmeno popripade popis
public class FriendGroupEditFragment extends AsyncEntityFragment<FriendGroupEditFragment.MyFGFWrapper> {

    //  ID upravovane skupiny
    private int groupId;
    //  Urcuje, jestli jde o tvorbu nove skupiny nebo edit jiz existujici skupiny
    private boolean createGroup;

    //  Promenna drzici data o skupine
    private FriendsGroup group;

    /**
     * Lists every friend as a row; getCheckedMembers() returns the ids of the checked rows when
     * saving.
     */
    private FriendsGroupEditAdapter rvAdapter;

    //Promenna hlavniho view pro tento fragment
    private View view;

    //Seznam vsech pratel uzivatele, abychom je mohli zobrazit v recycler view
    private List<User> friendsUserList = new ArrayList<>();


    public FriendGroupEditFragment() {
        super(R.layout.fragment_friendsgroup_edit);
    }

    /**
     * The keys "GROUP_ID" and "CREATE_GROUP" must match the ones read in onCreateView and the ones
     * FriendGroupMainFragment puts in its navigation bundle.
     */
    public static FriendGroupEditFragment newInstance(int groupId, boolean create) {

        Bundle args = new Bundle();
        args.putInt("GROUP_ID", groupId);
        args.putBoolean("CREATE_GROUP", create);

        FriendGroupEditFragment fragment = new FriendGroupEditFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called and the done action never appears.
        setHasOptionsMenu(true);

        //Tohle zachyti back press a zepta se uzivatele, jestli ulozit zmeny
        //Osetreni back pressu
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                //Otazka, jestli uzivatel chce ulozit zmeny
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FriendGroupEditFragment.this.getActivity());
                alertDialogBuilder.setTitle(FriendGroupEditFragment.this.getResources().getString(R.string.unsaved_changes));
                alertDialogBuilder.setMessage(FriendGroupEditFragment.this.getResources().getString(R.string.prompt_save_changes));

                //Zmacknuti tlacitka 'Ano'
                alertDialogBuilder.setPositiveButton(FriendGroupEditFragment.this.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // saveContent only starts the send. updateAfterSend then reports the
                        // save and goes back, or shows the error and keeps the edits.
                        saveContent();
                    }
                });

                //Zmacknuti tlacitka 'Ne'
                alertDialogBuilder.setNegativeButton(FriendGroupEditFragment.this.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaves without sending, so unsaved edits are dropped.
                        navigateBack();
                    }
                });

                //Zobrazeni dialogu
                alertDialogBuilder.show();
            }
        };
        // The callback is created enabled and bound to this fragment's lifecycle, so while the
        // fragment is active every back press goes to the dialog instead of leaving directly.
        this.requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Tlacitko pro potvrzeni ulozi zmeny
        if (item.getItemId() == R.id.action_done) {
            //Odesle data z view
            saveContent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friendsgroup_edit, container, false);

        //Ziskani ID a priznaku z argumentu fragmentu
        groupId = getArguments() != null ? getArguments().getInt("GROUP_ID") : -1;
        createGroup = getArguments() != null && getArguments().getBoolean("CREATE_GROUP");

        //Nastaveni recycler view
        FragmentActivity context = getActivity();
        RecyclerView rvMembersEdit = view.findViewById(R.id.rv_edit_members);
        rvMembersEdit.setLayoutManager(new LinearLayoutManager(context));
        rvMembersEdit.addItemDecoration(new DividerItemDecoration(context));

        //Vytvoreni adapteru
        rvAdapter = new FriendsGroupEditAdapter(context, ContentType.USER_ONLINE);
        rvMembersEdit.setAdapter(rvAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Stored first because setGroupData and the no-argument saveContent read this field rather
        // than taking a view.
        this.view = view;
        super.onViewCreated(view, savedInstanceState);

        //Stahnu data o skupine a seznam pratel ze serveru
        startDownloading();

    }

    /**
     * In create mode the main fragment opens the editor again as soon as its view is created, so
     * popping back would land here again. Create mode therefore goes to the friendship tab
     * instead.
     */
    private void navigateBack() {
        //Po kliknuti ulozit zmeny se uzivatel navrati zpet na seznam
        if (createGroup) {
            //Pokud se ma vytvorit skupina, tak se automaticky vraci na svoje vlastni skupiny
            NavHostFragment.findNavController(this).navigate(R.id.nav_tab_activity_friendship);
        } else {
            //V opacnem pripade se uzivatel vraci zpet do detailu skupiny, ze ktere prisel
            NavHostFragment.findNavController(this).popBackStack();
        }
    }

    private void setGroupData(MyFGFWrapper wrapper) {

        // A null group or friend list means the download failed. The fields stay empty and group
        // stays unset.
        if (wrapper == null || wrapper.friendsGroup == null || wrapper.friends == null) {
            startErrorDialog(this.getString(R.string.error_connection), this.getString(R.string.error_connection_text));
        } else {
            //Od serveru stahnu data o skupine a v seznamu jmen zaskrtnu jmena, ktera jsou v aktualni skupine
            group = wrapper.friendsGroup;
            List<User> friends = wrapper.friends;

            //  Naplneni dat ve View z promennych
            ((EditText) view.findViewById(R.id.et_edit_friendsgroup_name)).setText(group.getName());
            ((EditText) view.findViewById(R.id.et_edit_about)).setText(group.getNote());

            //Abych zabranil duplikaci seznamu, vzdycky jej vycistim pred kazdou operaci a pak do nej znovu nastavim nove hodnoty
            friendsUserList.clear();

            //Pro kazdeho user si vytahnu, jestli ve skupine je nebo neni (posledni parametr "yes" nebo "no")
            User userBean;
            for (User user : friends) {

                // Membership is matched by username, not by id.
                boolean isInGroup = group.containsUserWithUsername(user.getUsername());

                // The row keeps only the id and the username. All other text fields are empty
                // strings.
                userBean = new User(user.getId(), "", "", user.getUsername(), "",
                        "", "", isInGroup ? "yes" : "no");

                this.friendsUserList.add(userBean);

            }

            //Data se zobrazi v recycler view
            rvAdapter.refreshNoFilter(friendsUserList);

        }
    }

    //Funkce pro ulozeni dat o skupine bez parametru funcke save data
    public void saveContent() {
        // Valid only after onViewCreated has stored the view. Before that, the field is null.
        saveContent(this.view);
    }

    //Funkce pro odeslani dat o skupine na server vcetne nazvu a popisu skupiny
    public void saveContent(View view) {
        // Before the group has loaded there is nothing to save.
        if (this.group == null) {
            return;
        }

        // Only the checked ids survive. Each member sent below has an id and empty strings for all
        // other fields.
        List<Integer> friends = rvAdapter.getCheckedMembers();
        List<User> membersInGroup = new ArrayList<>();

        //Ze zaskrtnutych ID se vytvori seznam clenu skupiny
        for (Integer myUserId : friends) {
            User newUser = new User(myUserId, "", "", "", "", "",
                    "", "");
            membersInGroup.add(newUser);
        }

        //  Ziskani nove upravovaneho nazvu skupiny a popisu
        EditText name = view.findViewById(R.id.et_edit_friendsgroup_name);
        EditText about = view.findViewById(R.id.et_edit_about);

        //  Vytvoreni noveho objektu FG
        FriendsGroup newGroup = new FriendsGroup(
                this.group.getId(),
                name.getText().toString(),
                about.getText().toString(),
                membersInGroup.size(),
                this.group.getOwnerId(),
                membersInGroup
        );
        // Id and owner are copied from the loaded group; in create mode both are -1 from the
        // placeholder. The member count is the number of checked rows, for example 3 checked
        // friends give 3. Friends stay null because sending only reads the group.
        startSending(new MyFGFWrapper(newGroup, null));
    }

    @Override
    public FriendGroupEditFragment.MyFGFWrapper downloadContent() {
        // Fetched in both modes, because the checkbox list always shows all friends.
        List<User> friends = ManagersFactory.getUserManager().getCurrentFriends(ContentType.USER_ONLINE);
        FriendsGroup newGroup;
        // Create mode makes no server call for the group. It builds a placeholder with id -1,
        // owner -1, empty name and note, and no members.
        if(createGroup) {
            //Vytvori novou prazdnou instanci skupiny
            newGroup = new FriendsGroup(-1, "", "", 0, -1, new ArrayList<>());
        } else {
            //Stahne data skupiny od serveru podle ID ulozeneho v groupId
            newGroup = ManagersFactory.getFriendsGroupManager().getGroupDetail(groupId, ContentType.USER_ONLINE);
        }
        return new MyFGFWrapper(newGroup, friends);
    }

    @Override
    public void updateAfterDownload(MyFGFWrapper myFGFWrapper) {
        setGroupData(myFGFWrapper);
    }

    @Override
    public void sendContent(FriendGroupEditFragment.MyFGFWrapper data) {

        // Holds the result of either createGroup or editGroup. False means the server rejected the
        // call.
        boolean statusCreate;

        //Vytvori novou skupinu
        if(createGroup) {
            Log.d("sendContent", "Got to sendContent with createGroup = true.");
            statusCreate = ManagersFactory.getFriendsGroupManager().createGroup(
                    data.getFriendsGroup(),
                    ContentType.USER_ONLINE
            );
        } else {
            statusCreate = ManagersFactory.getFriendsGroupManager().editGroup(
                    data.getFriendsGroup(),
                    ContentType.USER_ONLINE
            );
        }

        // A refused save fails the send, so updateAfterSend shows the server error dialog and
        // keeps the edits.
        if(!statusCreate) {
            throw new IllegalStateException("The server refused the friends group");
        }
    }

    @Override
    public void updateAfterSend(AsyncEntityFragment.SendResult data) {

        // OK leaves the screen. ERROR and CONNECTION_ERROR keep the user here with the edits
        // intact. Any other result does nothing.
        if(data == AsyncEntityFragment.SendResult.OK) {

            Toast.makeText(getActivity(), getResources().getString(R.string.changes_saved), Toast.LENGTH_SHORT).show();
            navigateBack();

        } else if(data == SendResult.ERROR || data == SendResult.CONNECTION_ERROR) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle((data == SendResult.CONNECTION_ERROR) ? getResources().getString(R.string.error_connection) : getResources().getString(R.string.error_server));
            alertDialogBuilder.setMessage((data == SendResult.CONNECTION_ERROR) ? getResources().getString(R.string.error_connection_text) : getResources().getString(R.string.error_server_text));
            alertDialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.show();
        }
    }

    //Wrapper pro vstupni i navratovou hodnotu stahovani a odesilani dat
    public class MyFGFWrapper {
        /**
         * Downloading fills both fields. Sending sets only friendsGroup and leaves friends null.
         */
        private FriendsGroup friendsGroup;
        private List<User> friends;

        public MyFGFWrapper(FriendsGroup friendsGroup, List<User> friends) {
            this.friendsGroup = friendsGroup;
            this.friends = friends;
        }

        public FriendsGroup getFriendsGroup() {
            return friendsGroup;
        }

        public void setFriendsGroup(FriendsGroup friendsGroup) {
            this.friendsGroup = friendsGroup;
        }

        public List<User> getFriends() {
            return friends;
        }

        public void setFriends(List<User> friends) {
            this.friends = friends;
        }

    }

}
