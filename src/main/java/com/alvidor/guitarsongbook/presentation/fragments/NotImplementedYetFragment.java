package com.alvidor.guitarsongbook.presentation.fragments;

import androidx.fragment.app.Fragment;

import com.alvidor.guitarsongbook.R;

/**
 * Fragment, which is shown when feature is not implemented yet
 */
public class NotImplementedYetFragment extends Fragment {

    public NotImplementedYetFragment() {
        // Passing the layout id lets Fragment inflate it without overriding onCreateView.
        super(R.layout.fragment_not_implemented_yet);
    }
}
