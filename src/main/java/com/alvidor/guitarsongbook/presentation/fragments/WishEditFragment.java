/*
 * Provides a form for a wish's name and interpret. When the base class loads an existing wish, its
 * values fill the two inputs. The done menu item validates both fields and then saves the wish: it
 * stores it in the songbook container and starts DownloaderService with an edit action for a
 * loaded wish or an add action for a new one. After that it returns RESULT_OK and finishes the
 * activity without waiting for the service.
 */
package com.alvidor.guitarsongbook.presentation.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.businessObjects.Wish;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.WishesActionHandler;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

public class WishEditFragment extends WishBaseFragment {

    private TextInputLayout tilName;
    private TextInputLayout tilInterpret;
    private EditText etName;
    private EditText etInterpret;

    /**
     * Return codes of validateField, read by validate to choose each field's error text.
     */
    private static final int VALIDATE_OK = 0;
    private static final int VALIDATE_EMPTY = 1;
    private static final int VALIDATE_TOO_LONG = 2;

    // ARGS
    public static final String ARG_CONTENT_TYPE = "contentType";

    public WishEditFragment() {
    }

    /**
     * The id and content type are stored under the base class keys, which
     * WishBaseFragment.onCreate reads back.
     */
    public static WishEditFragment newInstance(int wishID, ContentType contentType) {
        WishEditFragment fragment = new WishEditFragment();
        Bundle args = new Bundle();

        args.putInt(PARAM_WISH_ID, wishID);
        args.putSerializable(PARAM_CONTENT_TYPE, contentType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_wish_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tilName = view.findViewById(R.id.input_layout_name);
        tilInterpret = view.findViewById(R.id.input_layout_interpret);
        etName = view.findViewById(R.id.etName);
        etInterpret = view.findViewById(R.id.etInterpret);
        return view;
    }

    @Override
    protected void onDownloadingWishFinished(DownloaderService.DownloadResult downloadResult) {
        super.onDownloadingWishFinished(downloadResult);
        if(downloadResult == DownloaderService.DownloadResult.OK) {
           // The base call has just set wish from the container on OK, so it is filled before the
           // texts are copied.
           etName.setText(wish.getName());
           etInterpret.setText(wish.getInterpret());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_done:
                editOrCreate();
                return true;

            default:
                break;
        }

        // Items other than done return false directly, without asking the superclass.
        return false;
    }

    /**
     * Validate fields and starts service to edit or create wish.
     */
    private void editOrCreate() {
        if (!validate()) {
            return;
        }

        final String name = etName.getText().toString();
        final String interpret = etInterpret.getText().toString();

        // A non-null wish means one was loaded; the edited copy keeps its creation date and id
        // with the new texts, while a new wish gets the current time and id -1.
        if (wish != null) {
            Wish wishToEdit = new Wish(wish.getDateOfCreation(), wish.getId(),
                    name, interpret);
            editWish(wishToEdit);

        } else {
            wish = new Wish(Calendar.getInstance(), -1, name, interpret);
            addWish(wish);
        }
        // The result and finish happen right after the service is started, so a failed save is not
        // reported through this result.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Validates all fields of wish. Show and enable errors.
     *
     * @return <code>true</code> when all fields are valid else <code>false</code>.
     */
    private boolean validate() {

        final int nameState = validateField(etName);
        final int interpretState = validateField(etInterpret);

        // Both fields are checked before any error is set, so an empty name and a too-long
        // interpret are shown together.
        if (nameState != VALIDATE_OK || interpretState != VALIDATE_OK) {
            if (nameState == VALIDATE_EMPTY) {
                tilName.setError(getString(R.string.error_name_empty));
            } else if (nameState == VALIDATE_TOO_LONG) {
                tilName.setError(getString(R.string.error_name_too_long));
            } else {
                // This field passes, so an error left from an earlier check goes.
                tilName.setErrorEnabled(false);
            }
            if (interpretState == VALIDATE_EMPTY) {
                tilInterpret.setError(getString(R.string.error_interpret_empty));
            } else if (interpretState == VALIDATE_TOO_LONG) {
                tilInterpret.setError(getString(R.string.error_interpret_too_long));
            } else {
                tilInterpret.setErrorEnabled(false);
            }
            return false;

        } else {
            // Both fields pass, so both errors are cleared.
            tilName.setErrorEnabled(false);
            tilInterpret.setErrorEnabled(false);
        }

        return true;
    }

    private int validateField(EditText editText) {
        final String text = editText.getText().toString();
        if (text.length() == 0) {
            return VALIDATE_EMPTY;

        } else if (text.length() > getResources().getInteger(R.integer.songbook_name_max_length)) {
            return VALIDATE_TOO_LONG;
        }

        return VALIDATE_OK;
    }


    /**
     * Starts {@link DownloaderService} for editing wish.
     *
     * @param wish Wish to edit
     */
    private void editWish(Wish wish) {
        // The wish is put in the container and also in the intent as ARGS_PARCELABLE_CONTENT.
        SongbookApp.getInstance().getSongbookContainer().setEditedWish(wish);
        Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), WishesActionHandler.ACTION_EDIT_WISH, contentType);
        intent.putExtra(DownloaderService.ARGS_PARCELABLE_CONTENT, wish);
        getActivity().startService(intent);
    }

    /**
     * Starts {@link DownloaderService} for creating wish.
     */
    private void addWish(Wish wish) {
        SongbookApp.getInstance().getSongbookContainer().setEditedWish(wish);
        // Unlike editWish, this intent is built without a content type, which is added instead as
        // the ARG_CONTENT_TYPE extra.
        Intent intent = DownloaderService.getDownloaderServiceIntent(getActivity(), WishesActionHandler.ACTION_ADD_WISH);
        intent.putExtra(ARG_CONTENT_TYPE, contentType);
        getActivity().startService(intent);
    }
}
