/*
 * Runs a chosen ObjectOption on one object and adds a confirmation step for options that remove
 * something. Callers build it with `create`, may chain `setActivity` and `setDialogToDismiss`, and
 * then call `handle`. A remove option shows a delete ConfirmDialog and runs only when the user
 * confirms; any other option runs at once. The action gets the activity as its Context when one
 * was set, otherwise the application context, and any previously shown dialog is dismissed along
 * the way.
 */
package com.alvidor.guitarsongbook.presentation.objectOptions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;

import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.businessObjects.AbstractBusinessObject;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.dialogs.BaseDialogFragment;
import com.alvidor.guitarsongbook.presentation.dialogs.ConfirmDialog;

public class ObjectOptionHandler {

    /**
     * Raw type, so any option can be paired with any business object; the option's own
     * `performAction` decides how to treat it.
     */
    private final ObjectOption option;
    private final AbstractBusinessObject object;
    private final ContentType contentType;
    private final FragmentManager fragmentManager;

    private Activity activity;
    private boolean finishWhenRemoveOption;

    /**
     * A dialog that should close once this handler acts; null means there is nothing to dismiss.
     */
    private BaseDialogFragment dialogToDismiss;

    private ObjectOptionHandler(ObjectOption option, AbstractBusinessObject object,
                                ContentType contentType, FragmentManager fragmentManager) {
        this.activity = null;
        this.finishWhenRemoveOption = false;
        this.dialogToDismiss = null;
        this.option = option;
        this.object = object;
        this.contentType = contentType;
        this.fragmentManager = fragmentManager;
    }

    public static ObjectOptionHandler create(ObjectOption option, AbstractBusinessObject object,
                                             ContentType contentType, FragmentManager fragmentManager) {
        return new ObjectOptionHandler(option, object, contentType, fragmentManager);
    }

    public void handle() {
        if (option.isRemoveOption()) {
            handleConfirmOption();
        } else {
            handleOption();
        }
    }

    /**
     * Reached only for options that are not remove options, so the check in `finishActivity` fails
     * here and the activity stays open.
     */
    private void handleOption() {
        option.performAction(getContext(), object, contentType);
        finishActivity();
        dismissOldDialog();
    }

    // Remove options are performed only after the user confirms them
    private void handleConfirmOption() {
        // The listener runs only when the user confirms; cancelling leaves the object untouched
        // and the activity open.
        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(ConfirmDialog.Type.DELETE);
        confirmDialog.setOnConfirmActionListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                option.performAction(getContext(), object, contentType);
                finishActivity();
            }
        });
        // The old dialog is closed before the confirmation appears, whether or not the user later
        // confirms.
        dismissOldDialog();
        confirmDialog.show(fragmentManager, null);
    }

    private void dismissOldDialog() {
        if (dialogToDismiss != null) {
            dialogToDismiss.dismiss();
        }
    }

    private void finishActivity() {
        // Finishing needs both conditions: `setActivity` was called with true, and the option
        // removes the object.
        if (finishWhenRemoveOption && isRemoveOption()) {
            getActivity().finish();
        }
    }

    private boolean isRemoveOption() {
        return option.isRemoveOption();
    }

    private Context getContext() {
        // Falls back to the application context when no activity was given, so the option can
        // still start its service.
        if (getActivity() == null) {
            return SongbookApp.getInstance().getApplicationContext();
        } else {
            return getActivity();
        }
    }

    private Activity getActivity() {
        return activity;
    }

    /**
     * Returns this so the call can be chained after `create`.
     */
    public ObjectOptionHandler setActivity(Activity activity, boolean finishWhenRemoveOption) {
        this.activity = activity;
        this.finishWhenRemoveOption = finishWhenRemoveOption;
        return this;
    }

    public ObjectOptionHandler setDialogToDismiss(BaseDialogFragment dialogToDismiss) {
        this.dialogToDismiss = dialogToDismiss;
        return this;
    }
}
