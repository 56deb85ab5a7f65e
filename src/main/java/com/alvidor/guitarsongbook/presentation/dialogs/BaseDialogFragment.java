package com.alvidor.guitarsongbook.presentation.dialogs;

import android.app.DialogFragment;

/**
 * Dialog fragment with some helper methods
 * 
 * Is parent of all dialog fragments
 *
 * @see android.app.DialogFragment
 */
public class BaseDialogFragment extends DialogFragment {
	
	/**
	 * Returns null while the fragment is not attached to an activity, so callers must run only
	 * while attached or handle a null result.
	 */
	protected String getStringResource(int stringId){
		return isAdded() ? this.getActivity().getResources().getString(stringId) : null;
	}
	
}
