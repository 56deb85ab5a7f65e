/*
 * Edits a songbook's name, private tags, public tags and public switch, and writes each change
 * straight into the songbook held by the shared EditSongbookDataHolder. When the view is created,
 * the fragment reuses the holder's songbook, or a new empty one if the id is negative. Otherwise
 * it shows progress and starts DownloaderService, and the songbook comes back through the receiver
 * to refresh. refresh stores the songbook in the holder before filling the fields. The fields'
 * listeners then write into that stored object.
 */
package com.alvidor.guitarsongbook.presentation.fragments.songbook;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.ContentVisibility;
import com.alvidor.guitarsongbook.presentation.activities.SongbookActivity;
import com.alvidor.guitarsongbook.presentation.fragments.BaseFragment;
import com.alvidor.guitarsongbook.presentation.fragments.broadcastReceivers.ContentFragment;
import com.alvidor.guitarsongbook.presentation.fragments.broadcastReceivers.DefaultReceiver;
import com.alvidor.guitarsongbook.presentation.fragments.common.LoginAndProgressComponents;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongbooksActionHandler;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public class EditSongbookBasicsFragment extends BaseFragment implements ContentFragment {

    /**
     * Argument keys carry the class name as a prefix, so they stay apart from other fragments'
     * keys in the same Bundle.
     */
    private static final String ARGS_SONGBOOK_ID = "EditSongbookBasicsFragment.ARGS_SONGBOOK_ID";
    private static final String ARGS_CONTENT_TYPE = "EditSongbookBasicsFragment.ARGS_CONTENT_TYPE";

    private int songbookID;
    private ContentType songbookType;

    private TextInputLayout tilName;
    private EditText etName;
    private EditText etPrTags;
    private EditText etPuTags;
    private SwitchCompat switchPublic;

    private LoginAndProgressComponents loginAndProgressComponents;

    private DefaultReceiver songbookDetailReceiver;

    private EditSongbookDataHolder songbookDataHolder;

    /**
     * A negative songbookId means a new songbook; downloadContent checks for it and builds an
     * empty Songbook instead of downloading.
     */
    public static EditSongbookBasicsFragment newInstance(ContentType type, int songbookId) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARGS_CONTENT_TYPE, type);
        arguments.putInt(ARGS_SONGBOOK_ID, songbookId);
        EditSongbookBasicsFragment fragment = new EditSongbookBasicsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, so create the fragment through newInstance rather
        // than the bare constructor.
        songbookID = getArguments().getInt(ARGS_SONGBOOK_ID);
        songbookType = (ContentType) getArguments().getSerializable(ARGS_CONTENT_TYPE);

        // The holder is the same object the songs fragment gets from getInstance, until
        // EditSongbookDataHolder.clear() is called.
        songbookDataHolder = EditSongbookDataHolder.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songbook_edit, container, false);

        View contentView = view.findViewById(R.id.content);
        tilName = view.findViewById(R.id.input_layout_name);
        etName = view.findViewById(R.id.etName);
        etPrTags = view.findViewById(R.id.etprTags);
        etPuTags = view.findViewById(R.id.etpuTags);
        switchPublic = view.findViewById(R.id.switchPublic);

        // This must be built before downloadContent, because the download branch calls
        // showProgress on it.
        loginAndProgressComponents = new LoginAndProgressComponents(this, view, contentView);

        downloadContent();

        return view;
    }

    @Override
    protected void registerReceivers() {
        super.registerReceivers();

        // The filter matches only ACTION_DOWNLOAD_SONGBOOK_BY_ID, the same action downloadContent
        // passes to DownloaderService.
        songbookDetailReceiver = new DefaultReceiver(this);
        IntentFilter intentFilter = new IntentFilter(SongbooksActionHandler.ACTION_DOWNLOAD_SONGBOOK_BY_ID);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(songbookDetailReceiver, intentFilter);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();

        // Unregisters the receiver that registerReceivers created.
        unregisterReceiver(songbookDetailReceiver);
    }

    private void downloadContent() {

        // There are three cases. With a negative id and no songbook, an empty one is created. If
        // the holder already has a songbook, it is reused without downloading, which also keeps
        // unsaved edits. With an id of zero or more and nothing held, the songbook is downloaded.
        if (songbookID < 0 && songbookDataHolder.getSongbook() == null) { //is a new empty songbook
            songbookDataHolder.setSongbook(new Songbook());
        }

        if (songbookDataHolder.getSongbook() != null) {
            refreshData(songbookDataHolder.getSongbook());
        } else { // not a new empty songbook, not first run on EditFragment, must download content

            // Progress stays shown until refresh calls showContent after the download arrives.
            loginAndProgressComponents.showProgress(false);

            Intent downloaderServiceIntent = DownloaderService.getDownloaderServiceIntent(getActivity(), SongbooksActionHandler.ACTION_DOWNLOAD_SONGBOOK_BY_ID);
            downloaderServiceIntent.putExtra(SongbookActivity.EXTRA_SONGBOOK_ID, songbookID);
            downloaderServiceIntent.putExtra(SongbookActivity.EXTRA_SONGBOOK_TYPE, songbookType);
            getActivity().startService(downloaderServiceIntent);

        }
    }

    private void refreshData(Songbook songbook) {
        // The fields are filled before the watchers are added, so filling them does not run
        // validate or write tags back into the holder.
        etName.setText(songbook.getName());
        etPrTags.setText(createTagsText(songbook.getTags(), false));
        etPuTags.setText(createTagsText(songbook.getTags(), true));

        switchPublic.setChecked(songbook.getVisibility() == ContentVisibility.PUBLIC);
        // The listener is attached after setChecked, so setting the initial state does not fire
        // it.
        switchPublic.setOnCheckedChangeListener(createOnPublicityChangeListener());
        // The name is stored on every edit, even when validate flags it as empty or too long.
        etName.addTextChangedListener(new SaveTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                validate();
                songbookDataHolder.getSongbook().setName(editable.toString());
            }
        });
        etPrTags.addTextChangedListener(new SaveTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The whole field is parsed again on each change, and it replaces every tag of
                // that publicity in the holder's songbook.
                List<Tag> tags = parseTags(s.toString());
                songbookDataHolder.setTags(tags, false);
            }
        });
        etPuTags.addTextChangedListener(new SaveTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                List<Tag> tags = parseTags(s.toString());
                songbookDataHolder.setTags(tags, true);
            }
        });

        validate();
    }

    /**
     * Joins the names of the tags whose publicity matches, separated by ", ". For example,
     * rock(private), pop(public) and folk(private) with publicity false give "rock, folk, ". The
     * last two characters are then cut, leaving "rock, folk". With no match the builder stays
     * empty and nothing is cut.
     */
    private String createTagsText(List<Tag> tags, boolean publicity) {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.get(i);
            if (tag.isPublicity() == publicity) {
                stringBuilder.append(tag.getName()).append(", ");
            }
        }

        if (stringBuilder.length() > 1) {
            stringBuilder.replace(stringBuilder.length() - 2, stringBuilder.length(), "");
        }

        return stringBuilder.toString();
    }

    @Override
    public void refresh(Intent intent) {
        // The songbook is put in the holder before refreshData, because the watchers that
        // refreshData attaches write into the holder's songbook.
        Songbook songbook = intent.getParcelableExtra(DownloaderService.EXTRA_CONTENT);
        songbookDataHolder.setSongbook(songbook);
        refreshData(songbook);
        loginAndProgressComponents.showContent(false);
    }

    @Override
    public boolean checkResultAndHandleErrors(DownloaderService.DownloadResult result) {
        return loginAndProgressComponents.checkResultAndHandleErrors(result);
    }

    private CompoundButton.OnCheckedChangeListener createOnPublicityChangeListener() {

        return new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Turning public on while the holder has a private song shows a toast and turns
                // the switch back off. That setChecked(false) runs this listener again with b
                // false, which sets PRIVATE. Back in the outer call, isChecked() is used instead
                // of b, so PRIVATE is also set here. If the holder has no song list,
                // containsPrivateSong is false and the switch is allowed.
                if (b && songbookDataHolder.containsPrivateSong()) {
                    Toast.makeText(getActivity(), "You cannot put private songs in public songbook yet.", Toast.LENGTH_LONG).show();
                    switchPublic.setChecked(false);
                }

                if (switchPublic.isChecked()) {
                    songbookDataHolder.getSongbook().setVisibility(ContentVisibility.PUBLIC);
                } else {
                    songbookDataHolder.getSongbook().setVisibility(ContentVisibility.PRIVATE);
                }
            }

        };
    }

    /**
     * Returns true only when the name has from 1 to songbook_name_max_length characters. Otherwise
     * it sets the matching error on tilName and returns false.
     */
    private boolean validate() {
        String name = etName.getText().toString();

        if (name.length() == 0) {
            tilName.setError(getString(R.string.error_name_empty));
        } else if (name.length() > getResources().getInteger(R.integer.songbook_name_max_length)) {
            tilName.setError(getString(R.string.error_name_too_long));
        } else {
            tilName.setErrorEnabled(false);
            return true;
        }

        return false;
    }

    /**
     * For example, "rock, , pop," splits into "rock", " " and " pop" (split drops the trailing
     * empty part). After trimming, the blank part is skipped, giving [rock, pop]. Duplicates are
     * kept, and publicity is set later by the holder's setTags.
     */
    private List<Tag> parseTags(String string) {
        if (string.length() == 0) {
            return new ArrayList<>();
        }

        List<Tag> list = new ArrayList<>();

        String[] strings = string.split(",");
        for (int i = 0; i < strings.length; i++) {
            String tag = strings[i].trim();
            if (tag.length() > 0) {
                list.add(new Tag(tag));
            }
        }

        return list;
    }

    /**
     * Fills in two TextWatcher methods with empty bodies, so the anonymous watchers above only
     * implement afterTextChanged.
     */
    public abstract static class SaveTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    }
}
