/*
 * Builds a row of user, public and offline source toggles for a list fragment and highlights the
 * one matching the fragment's content type. A click switches the fragment to that source and
 * reloads it. Instances come only from the static factories, which inflate the toggle layout into
 * the given view and can then hide single toggles or the whole row. selectedId tracks the
 * highlighted toggle, so clicking it again does nothing. setButtonText relabels a toggle chosen by
 * content type.
 */
package com.alvidor.guitarsongbook.presentation.fragments.common;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.fragments.AbstractListFragment;

import java.util.List;

public class SourceControlButtons implements View.OnClickListener {
    /**
     * Log entries are tagged with the list fragment's class name, not this class's.
     */
    private static final String TAG = AbstractListFragment.class.getName();

    private final AbstractListFragment parentFragment;
    private final LinearLayout container;
    /**
     * Both colours are resolved once in the constructor: white marks toggles that are not
     * selected, and cyan marks the selected one.
     */
    private final int white;
    private final int cyan;
    private final TextView tvUser;
    private final TextView tvPublic;
    private final TextView tvOffline;
    /**
     * Id of the toggle treated as selected; onClick compares each clicked view against it and
     * updates it after a switch.
     */
    private int selectedId;

    /**
     * Content types other than the three toggled ones are ignored.
     */
    public void setButtonText(String text, ContentType cType) {
        switch (cType) {
            case USER_ONLINE: {
                if (tvUser != null) {
                    tvUser.setText(text);
                }
                break;
            }
            case PUBLIC_ONLINE: {
                if (tvPublic != null) {
                    tvPublic.setText(text);
                }
                break;
            }
            case OFFLINE: {
                if (tvOffline != null) {
                    tvOffline.setText(text);
                }
                break;
            }
            default:
                break;
        }
    }

    private SourceControlButtons(AbstractListFragment parentFragment, View buttons) {
        // Inflates the toggle layout and attaches it to buttons, which must be a ViewGroup; the
        // findViewById lookups below depend on this.
        parentFragment.getActivity().getLayoutInflater().inflate(R.layout.common_source_control_buttons, (ViewGroup) buttons);
        this.parentFragment = parentFragment;
        container = buttons.findViewById(R.id.rg_toggles);

        tvUser = container.findViewById(R.id.tgUser);
        tvUser.setOnClickListener(this);
        tvPublic = container.findViewById(R.id.tgPublic);
        tvPublic.setOnClickListener(this);
        tvOffline = container.findViewById(R.id.tgOffline);
        tvOffline.setOnClickListener(this);
        // The user toggle is the default selection, so the USER_ONLINE branch below only needs to
        // colour it.
        selectedId = tvUser.getId();

        final Resources res = parentFragment.getResources();
        white = res.getColor(R.color.holo_light);
        cyan = res.getColor(R.color.LightCyan);

        // The highlight and the selected toggle follow the parent's current content type. A null
        // or unlisted type leaves every toggle uncoloured.
        final ContentType contentType = parentFragment.getContentType();
        if (ContentType.OFFLINE.equals(contentType)) {
            tvOffline.setBackgroundColor(cyan);
            selectedId = tvOffline.getId();
        }
        if (ContentType.USER_ONLINE.equals(contentType)) {
            tvUser.setBackgroundColor(cyan);
        }
        if (ContentType.PUBLIC_ONLINE.equals(contentType)) {
            tvPublic.setBackgroundColor(cyan);
            selectedId = tvPublic.getId();
        }

    }

    @Override
    public void onClick(View cButton) {
        Log.i(TAG, "Source changing.");

        // A click on the toggle that is already selected is ignored, so the list is not reloaded.
        if (cButton.getId() != selectedId) {
            int id = cButton.getId();
            // Each branch sets the new content type and resets the other two toggles to white; the
            // clicked toggle is coloured cyan after the branches.
            if (id == R.id.tgUser) {
                parentFragment.setContentType(ContentType.USER_ONLINE);
                tvOffline.setBackgroundColor(white);
                tvPublic.setBackgroundColor(white);
            } else if (id == R.id.tgPublic) {
                parentFragment.setContentType(ContentType.PUBLIC_ONLINE);
                tvOffline.setBackgroundColor(white);
                tvUser.setBackgroundColor(white);
            } else if (id == R.id.tgOffline) {
                parentFragment.setContentType(ContentType.OFFLINE);
                tvUser.setBackgroundColor(white);
                tvPublic.setBackgroundColor(white);
            }
            cButton.setBackgroundColor(cyan);
            selectedId = cButton.getId();

            // These calls run after setContentType, so the adapter is created and the download
            // started with the new type already set; the old list and the search are cleared in
            // between.
            parentFragment.swapAdapter(parentFragment.createAdapter());
            parentFragment.clearList();
            parentFragment.clearSearch();
            parentFragment.showProgressAndDownload();
        }
    }

    /**
     * Shows all three toggles and does not return the instance it creates.
     */
    public static void createButtons(AbstractListFragment parentFragment, View buttons) {
        createButtons(parentFragment, buttons, null);
    }

    public static SourceControlButtons createButtons(AbstractListFragment parentFragment, View buttons, List<ContentType> disableButtons) {

        SourceControlButtons sourceControlButtons = new SourceControlButtons(parentFragment, buttons);
        // Null means no toggle is hidden. Otherwise each listed type hides its toggle; for
        // example, [OFFLINE] hides only the offline toggle, and a repeated entry just hides the
        // same toggle again.
        if (disableButtons == null) {
            return sourceControlButtons;
        }
        for (ContentType contentType : disableButtons) {
            switch (contentType) {
                case USER_ONLINE:
                    sourceControlButtons.tvUser.setVisibility(View.GONE);
                    break;
                case PUBLIC_ONLINE:
                    sourceControlButtons.tvPublic.setVisibility(View.GONE);
                    break;
                case OFFLINE:
                    sourceControlButtons.tvOffline.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        return sourceControlButtons;
    }

    /**
     * The constructor still runs in full, reading the content type and wiring the toggles, before
     * the whole row is hidden.
     */
    public static SourceControlButtons createEmpty(AbstractListFragment parentFragment, View buttons) {
        SourceControlButtons sourceControlButtons = new SourceControlButtons(parentFragment, buttons);
        sourceControlButtons.container.setVisibility(View.GONE);
        return sourceControlButtons;
    }
}
