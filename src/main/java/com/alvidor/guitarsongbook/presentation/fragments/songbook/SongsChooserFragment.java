/*
 * Lists songs for choosing which ones belong to a songbook being edited. The current selection
 * comes from the EditSongbookDataHolder singleton and is handed to SongChooserAdapter together
 * with this fragment. Through the fragment the adapter can read the public and edit flags from the
 * getters. The content type is always USER_ONLINE, and in edit mode the footer offers only an
 * offline source button.
 */
package com.alvidor.guitarsongbook.presentation.fragments.songbook;

import android.os.Bundle;
import android.view.ViewGroup;

import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.adapters.FilterableAdapter;
import com.alvidor.guitarsongbook.presentation.adapters.SongChooserAdapter;
import com.alvidor.guitarsongbook.presentation.fragments.SongsFragment;
import com.alvidor.guitarsongbook.presentation.fragments.common.SourceControlButtons;

import java.util.ArrayList;
import java.util.List;

public class SongsChooserFragment extends SongsFragment {

	private List<LWSong> songs;
	/**
	 * Set from the isPublic argument: true when the chooser was created for a public songbook.
	 */
	protected boolean forbidPrivate;
	protected boolean isEdit;

	private static final String ARGS_IS_PUBLIC = "SongsChooserFragment.isPublic";
	public static final String IS_EDIT = "IS_EDIT";

	public boolean isForbidPrivate() {
		return forbidPrivate;
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * Stores both flags and fixes the content type to USER_ONLINE in the arguments.
	 */
	public static SongsChooserFragment newInstance(boolean isPublic, boolean isEdit) {
		final SongsChooserFragment songEditFragment = new SongsChooserFragment();

		final Bundle args = new Bundle();
		args.putBoolean(ARGS_IS_PUBLIC, isPublic);
		args.putBoolean(IS_EDIT, isEdit);
		args.putSerializable(BUNDLE_CONTENT_TYPE_VALUE, ContentType.USER_ONLINE);
		songEditFragment.setArguments(args);

		return songEditFragment;
	}

	@Override
	protected void createFooter(ViewGroup footerContainer) {
		// In edit mode the footer gets a single offline source button; otherwise the superclass
		// footer is used.
		if (isEdit) {
			List<ContentType> buttonsToCreate = new ArrayList<>();
			buttonsToCreate.add(ContentType.OFFLINE);
			SourceControlButtons.createButtons(this, footerContainer, buttonsToCreate);
		} else {
			super.createFooter(footerContainer);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The songs and flags are read before super.onCreate, so they are already set if the
		// superclass builds the adapter or footer during that call.
		songs = EditSongbookDataHolder.getInstance().getSongsToEdit();
		forbidPrivate = getArguments().getBoolean(ARGS_IS_PUBLIC);
		isEdit = getArguments().getBoolean(IS_EDIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public FilterableAdapter<LWSong, ?> createAdapter() {
		return new SongChooserAdapter(getActivity(), getContentType(), songs, this);
	}
}
