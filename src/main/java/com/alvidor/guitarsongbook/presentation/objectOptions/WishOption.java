/*
 * Lists the actions for a wish and carries them out. Every wish can be edited and deleted, and
 * only an offline wish can also be uploaded. EDIT opens EditWishActivity with the wish id and
 * content type. UPLOAD and DELETE build downloader-service Intents for WishesActionHandler actions
 * with the id under ARGS_ID and start the service. DELETE is the only remove option, so
 * `ObjectOptionHandler` asks for confirmation before it runs.
 */
package com.alvidor.guitarsongbook.presentation.objectOptions;

import android.content.Context;
import android.content.Intent;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.Wish;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.EditWishActivity;
import com.alvidor.guitarsongbook.presentation.fragments.WishBaseFragment;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.WishesActionHandler;

import java.util.ArrayList;
import java.util.List;

public enum WishOption implements ObjectOption<Wish> {
    EDIT(R.string.edit, R.id.action_edit),
    UPLOAD(R.string.upload, R.id.action_upload),
    DELETE(R.string.delete, R.id.action_delete);

    private final int stringId;
    private final int menuActionId;

    /**
     * The order is fixed: EDIT, then UPLOAD if the wish is offline, then DELETE; an OFFLINE wish
     * yields three options and any other type yields two.
     */
    public static List<WishOption> getAvailableOptions(ContentType wishType) {
        List<WishOption> options = new ArrayList<>();
        options.add(EDIT);
        if (ContentType.OFFLINE.equals(wishType)) {
            options.add(UPLOAD);
        }
        options.add(DELETE);
        return options;
    }

    WishOption(int stringId, int menuActionId) {
        this.stringId = stringId;
        this.menuActionId = menuActionId;
    }

    @Override
    public int getMenuId() {
        return menuActionId;
    }

    @Override
    public String getTitleString(Context context) {
        return context.getString(stringId);
    }

    @Override
    public boolean isRemoveOption() {
        return DELETE.equals(this);
    }

    @Override
    public void performAction(Context context, Wish wish, ContentType wishType) {
        switch (this) {
            case EDIT:
                editWish(context, wish, wishType);
                break;
            case DELETE:
                deleteWish(context, wish, wishType);
                break;
            case UPLOAD:
                uploadWish(context, wish);
                break;
            default:
                break;
        }
    }

    private void uploadWish(Context context, Wish wish) {
        // Upload carries only the id, with no content type attached, unlike delete.
        final Intent uploadWish = DownloaderService.getDownloaderServiceIntent(context, WishesActionHandler.ACTION_UPLOAD_WISH);
        uploadWish.putExtra(DownloaderService.ARGS_ID, wish.getId());
        context.startService(uploadWish);
    }

    private void deleteWish(Context context, Wish wish, ContentType wishType) {
        final Intent deleteWish = DownloaderService.getDownloaderServiceIntent(context, WishesActionHandler.ACTION_DELETE_WISH, wishType);
        deleteWish.putExtra(DownloaderService.ARGS_ID, wish.getId());
        context.startService(deleteWish);
    }

    private void editWish(Context context, Wish wish, ContentType wishType) {
        final Intent editWish = new Intent(context, EditWishActivity.class);
        // The extra keys come from WishBaseFragment, so the edit screen reads them under the same
        // names.
        editWish.putExtra(WishBaseFragment.PARAM_WISH_ID, wish.getId());
        editWish.putExtra(WishBaseFragment.PARAM_CONTENT_TYPE, wishType);
        context.startActivity(editWish);
    }
}
