/*
 * Lets the user choose how to sort a list of wishes and starts DownloaderService with this class's
 * ACTION_SORT_WISHES action. newInstance stores the wishes and content type as fragment arguments.
 * onCreateDialog shows one untitled row per sort type that the wish list manager reports as valid.
 * getChoices records each row's name in choices and maps that name to its type. On a tap,
 * handleSort maps the row index to a type and starts the service with the wishes, the content type
 * and that type.
 */
package com.alvidor.guitarsongbook.presentation.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Wish;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WishSortDialog extends DialogFragment {

	/**
	 * Unlike the song and songbook dialogs, the action string is declared here and passed to the
	 * service intent in handleSort.
	 */
	public static final String ACTION_SORT_WISHES = "com.alvidor.guitarsongbook.ACTION_SORT_WISHES";
	/**
	 * Filled by getChoices together with map, so choices[i] is the name in row i and map resolves
	 * it to the type.
	 */
	private String[] choices;

	public static final String EXTRA_SORT_BY_FIELD = "com.alvidor.guitarsongbook.EXTRA_SORT_BY_FIELD";
	public static final String EXTRA_CONTENT = "com.alvidor.guitarsongbook.EXTRA_CONTENT";
	public static final String EXTRA_CONTENT_TYPE = "com.alvidor.guitarsongbook.ARGS_CONTENT_TYPE";

	private Map<String, SortByFieldType> map = null;
	
	public static WishSortDialog newInstance(List<Wish> Wishes, ContentType contentType) {
		WishSortDialog fragment = new WishSortDialog();

		Bundle args = new Bundle();
		// A new ArrayList is made because putParcelableArrayList takes only an ArrayList.
		args.putParcelableArrayList(EXTRA_CONTENT, new ArrayList<Wish>(Wishes));
		args.putSerializable(EXTRA_CONTENT_TYPE, contentType);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setItems(getChoices(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				handleSort(which);
				dialog.dismiss();
			}
		});

		return builder.create();
	}

	/**
	 * Zoznam zobrazenych moznosti a ulozi si k nim zobrazenu premennu so hodnotu
	 * typu triedenia zoznamu.
	 * 
	 * @return zoznam moznosti na zobrazenie
	 */
	private String[] getChoices() {
		// Both choices and map are rebuilt from this one list on every call, so row names and map
		// keys always agree.
		List<SortByFieldType> availableSortTypes = ManagersFactory.getWishListManager().getValidSortTypes();
		choices = new String[availableSortTypes.size()];
		map = new HashMap<String, SortByFieldType>();

		int i = 0;
		for (SortByFieldType type : availableSortTypes) {
			choices[i] = type.getName();
			// Keys are display names, so two types with one name would leave only the last in the
			// map.
			map.put(type.getName(), type);
			i++;
		}

		return choices;
	}

	/**
	 * Starts the sorting service with the sort type of the selected option.
	 */
	private void handleSort(int which) {

		Intent serviceIntent = DownloaderService.getDownloaderServiceIntent(
				getActivity(), WishSortDialog.ACTION_SORT_WISHES);

		// The wish list and content type are passed on unchanged from the arguments under the same
		// keys.
		serviceIntent.putExtra(EXTRA_CONTENT,
				getArguments().getParcelableArrayList(EXTRA_CONTENT));
		serviceIntent.putExtra(EXTRA_CONTENT_TYPE, getArguments().getSerializable(EXTRA_CONTENT_TYPE));
		// which is the row index in choices. Its name is mapped back to the type.
		serviceIntent.putExtra(EXTRA_SORT_BY_FIELD, getChoicesMap().get(choices[which]));

		// Starts the service from the hosting activity, which must still be attached when the row
		// is tapped.
		getActivity().startService(serviceIntent);
	}

	/**
	 * Rebuilds through getChoices only when map is null, which also refreshes choices before
	 * handleSort indexes it.
	 */
	public Map<String, SortByFieldType> getChoicesMap() {
		if (map == null) {
			getChoices();
		}
		return map;
	}

}
