/*
 * Hosts the song chooser screen by inflating its layout with no further logic; the view is
 * returned unattached, because inflate is called with attachToRoot set to false.
 */
package com.alvidor.guitarsongbook.presentation.fragments.songbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.presentation.fragments.BaseFragment;

public class SongsChooserActivityFragment extends BaseFragment {
	public SongsChooserActivityFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_songs_chooser, container, false);
	}

}
