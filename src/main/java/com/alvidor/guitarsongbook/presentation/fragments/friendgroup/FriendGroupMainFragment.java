package com.alvidor.guitarsongbook.presentation.fragments.friendgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
import com.alvidor.guitarsongbook.presentation.adapters.FriendsGroupAdapter;
import com.alvidor.guitarsongbook.presentation.dialogs.GeneralAlertNeutralDialog;
import com.alvidor.guitarsongbook.presentation.fragments.AsyncEntityFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment s detailem skupiny pratel a seznamem jejich clenu
 *
 */

public class FriendGroupMainFragment extends AsyncEntityFragment<FriendsGroup> {

    //  Klic pro ID skupiny parovany s hodnotou v Bundle pro vytazeni ID skupiny
    private static final String GROUP_ID_KEY = "GROUP_ID";

    //  Klic pro boolean urcujici, jestli jde o tvorbu nove skupiny nebo edit jiz existujici skupiny
    private static final String CREATE_GROUP_KEY = "CREATE_GROUP";

    //Promenna drzici prave nacteny id skupiny
    private int groupId;

    //Pokud zde prijde boolean true, tak to bere tuto skupinu jako zcela novo vytvorenou a rovnou se prechazi
    //do edit modu
    private boolean createGroup;

    /**
     * Shows the group's members, filled from the downloaded group in setGroupData.
     */
    private FriendsGroupAdapter rvAdapter;

    //Promenna hlavniho view pro tento fragment
    private View view;

    //Seznam vsech userů ve skupine, abychom je mohli zobrazit v recycler view
    private final List<User> membersUserList = new ArrayList<>();


    public FriendGroupMainFragment() {
        super(R.layout.fragment_friendsgroup_main);
    }

    /**
     * Stores the values as fragment arguments under the same strings as GROUP_ID_KEY and
     * CREATE_GROUP_KEY.
     */
    public static FriendGroupMainFragment newInstance(int groupId, boolean create) {

        Bundle args = new Bundle();
        args.putInt(GROUP_ID_KEY, groupId);
        args.putBoolean(CREATE_GROUP_KEY, create);

        FriendGroupMainFragment fragment = new FriendGroupMainFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the hosting activity's intent extras, not from fragment arguments. The intent
        // must carry extras, since getExtras() returns null otherwise. A missing id reads as 0 and
        // a missing flag reads as false.
        View view = inflater.inflate(R.layout.fragment_friendsgroup_main, container, false);

        //Ziskani ID a priznaku z Extras aktivity
        groupId = requireActivity().getIntent().getExtras().getInt(GROUP_ID_KEY);
        createGroup = requireActivity().getIntent().getExtras().getBoolean(CREATE_GROUP_KEY);

        //Nastaveni recycler view
        FragmentActivity context = getActivity();
        RecyclerView membersRV = view.findViewById(R.id.rv_members);
        membersRV.setLayoutManager(new LinearLayoutManager(context));
        membersRV.addItemDecoration(new DividerItemDecoration(context));

        //Vytvoreni adapteru
        rvAdapter = new FriendsGroupAdapter(context, ContentType.USER_ONLINE);
        membersRV.setAdapter(rvAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Stored before anything else because setGroupData reads this field when the download
        // finishes.
        this.view = view;

        super.onViewCreated(view, savedInstanceState);

        //Pokud je toto aktivita vytvorena jako nova skupina, tak se rovnou hodi na upravovaci fragment
        if (createGroup) {
            // In create mode nothing is downloaded, and the screen goes straight to the editor.
            navigateToEdit();
        } else {

            //Stahnu data o skupine ze serveru
            startDownloading();

            //Tlacitko pro edit skupiny
            Button btnEdit = view.findViewById(R.id.btn_edit_friendgroup);

            //Po kliknuti se uzivatel presune rovnou do editacniho mode
            btnEdit.setOnClickListener(v -> navigateToEdit());

        }
    }

    //Navigates to editation page
    private void navigateToEdit() {

        //Vytvoreni bundlu
        Bundle bundle = new Bundle();

        //Data o skupine zabali do bundle instance a preda je editacnimu fragmentu
        bundle.putInt(GROUP_ID_KEY, groupId);
        // FriendGroupEditFragment reads these under the same strings "GROUP_ID" and
        // "CREATE_GROUP".
        bundle.putBoolean(CREATE_GROUP_KEY, createGroup);

        NavHostFragment.findNavController(this)
                .navigate(R.id.action_nav_friendsgroup_main_to_friendsgroup_edit, bundle);
    }

    private void setGroupData(FriendsGroup friendsGroup) {
        // A null group means the download failed. The error is shown as a separate activity, and
        // this activity is then finished.
        if (friendsGroup == null) {
            Intent intent = new Intent(getContext(), GeneralAlertNeutralDialog.class);
            Bundle params = new Bundle();
            params.putString("TITLE", getString(R.string.error_connection));
            params.putString("TEXT", getString(R.string.error_connection_text));
            intent.putExtras(params);

            if (getActivity() != null) {
                getActivity().startActivity(intent);
            }

            getActivity().finish();

        } else {
            //Zobrazit data na strance
            //Jmeno skupiny a jeji poznamka
            ((TextView) view.findViewById(R.id.tv_friendsgroup_name)).setText(friendsGroup.getName());
            ((TextView) view.findViewById(R.id.tv_about)).setText(friendsGroup.getNote());

            // Clearing first keeps repeated downloads from duplicating rows.
            membersUserList.clear();
            membersUserList.addAll(friendsGroup.getMembers());
            rvAdapter.refreshNoFilter(membersUserList);
        }
    }

    @Override
    public FriendsGroup downloadContent() {
        return ManagersFactory.getFriendsGroupManager().getGroupDetail(groupId, ContentType.USER_ONLINE);
    }

    @Override
    public void updateAfterDownload(FriendsGroup friendsGroup) {
        setGroupData(friendsGroup);
    }

    @Override
    public void sendContent(FriendsGroup friendsGroup) {
        // This screen only displays a group and never starts a send.
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateAfterSend(AsyncEntityFragment.SendResult data) {
        throw new UnsupportedOperationException();
    }
}
