/*
 * Lists the actions offered for a songbook and carries them out. `getAvailableOptions` chooses
 * from the songbook's ContentType and its author, and `performAction` dispatches each constant to
 * a helper. EDIT opens EditSongbookActivity with the songbook id and type. Every other action
 * builds a downloader-service Intent for a SongbooksActionHandler action, puts the id under the
 * key "id" and starts the service. DELETE and CANCEL_RETAKE are remove options, so
 * `ObjectOptionHandler` asks for confirmation before they run.
 */
package com.alvidor.guitarsongbook.presentation.objectOptions;

import android.content.Context;
import android.content.Intent;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.EditSongbookActivity;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongbooksActionHandler;

import java.util.ArrayList;
import java.util.List;

public enum SongbookOption implements ObjectOption<Songbook> {
    EDIT(R.string.edit, R.id.action_edit),
    DELETE(R.string.delete, R.id.action_delete),
    RETAKE(R.string.retake, R.id.action_retake),
    CANCEL_RETAKE(R.string.cancel_retake, R.id.action_cancel_retake),
    COPY(R.string.copy, R.id.action_copy),
    DOWNLOAD(R.string.download, R.id.action_download);

    private final int stringId;
    private final int menuActionId;

    /**
     * Offline songbooks get DELETE only. Any other songbook gets DOWNLOAD first; then the author
     * gets EDIT and DELETE. A non-author gets COPY and CANCEL_RETAKE for USER_ONLINE, or COPY and
     * RETAKE for PUBLIC_ONLINE, and nothing more for any other type. Example: a PUBLIC_ONLINE
     * songbook by someone else yields DOWNLOAD, COPY, RETAKE.
     */
    public static List<SongbookOption> getAvailableOptions(String author, ContentType songbookType) {
        List<SongbookOption> options = new ArrayList<>();
        if (ContentType.OFFLINE.equals(songbookType)) {
            options.add(DELETE);
        } else {
            options.add(DOWNLOAD);
            // `isAuthor` is called only for non-offline types, so the author must be non-null
            // there; an offline songbook never reaches it.
            if (isAuthor(author)) {
                options.add(EDIT);
                options.add(DELETE);
            } else if (!isAuthor(author) && ContentType.USER_ONLINE.equals(songbookType)) {
                options.add(COPY);
                options.add(CANCEL_RETAKE);
            } else if (!isAuthor(author) && ContentType.PUBLIC_ONLINE.equals(songbookType)) {
                options.add(COPY);
                options.add(RETAKE);
            }
        }
        return options;
    }

    /**
     * The result is false when the current username differs from the author or is null.
     */
    private static boolean isAuthor(String author) {
        return author.equals(ManagersFactory.getUserManager().getCurrentUsername());
    }

    SongbookOption(int stringId, int menuActionId) {
        this.stringId = stringId;
        this.menuActionId = menuActionId;
    }

    @Override
    public String getTitleString(Context context) {
        return context.getString(stringId);
    }

    @Override
    public int getMenuId() {
        return menuActionId;
    }

    @Override
    public boolean isRemoveOption() {
        // As in SongOption, deleting and cancelling a retake both go through the confirmation
        // dialog.
        return DELETE.equals(this) || CANCEL_RETAKE.equals(this);
    }

    @Override
    public void performAction(Context context, Songbook songbook, ContentType songbookType) {
        switch (this) {
            case EDIT:
                editSongbook(context, songbook, songbookType);
                break;
            case DELETE:
                deleteSongbook(context, songbook, songbookType);
                break;
            case RETAKE:
                retakeSongbook(context, songbook);
                break;
            case CANCEL_RETAKE:
                cancelRetake(context, songbook);
                break;
            case COPY:
                copySongbook(context, songbook);
                break;
            case DOWNLOAD:
                downloadSongbook(context, songbook, songbookType);
                break;
            default:
                break;
        }
    }

    private void editSongbook(Context context, Songbook songbook, ContentType songbookType) {
        // Edit is the only songbook action that opens a screen rather than starting a service;
        // both the id and the content type go along as extras.
        final Intent editSongbook = new Intent(context, EditSongbookActivity.class);
        editSongbook.putExtra(EditSongbookActivity.PARAM_SONGBOOK_ID, songbook.getId());
        editSongbook.putExtra(EditSongbookActivity.PARAM_SONGBOOK_TYPE, songbookType);
        context.startActivity(editSongbook);
    }

    private void downloadSongbook(Context context, Songbook songbook, ContentType songbookType) {
        // Download and delete pass the content type to the service, while copy, retake and
        // cancel-retake send only the id.
        final Intent download = DownloaderService.getDownloaderServiceIntent(context, SongbooksActionHandler.ACTION_DOWNLOAD_SONGBOOK, songbookType);
        download.putExtra("id", songbook.getId());
        context.startService(download);
    }

    private void deleteSongbook(Context context, Songbook songbook, ContentType songbookType) {
        final Intent deleteSongbook = DownloaderService.getDownloaderServiceIntent(context, SongbooksActionHandler.ACTION_DELETE_SONGBOOK, songbookType);
        deleteSongbook.putExtra("id", songbook.getId());
        context.startService(deleteSongbook);
    }

    private void copySongbook(Context context, Songbook songbook) {
        final Intent copySongbook = DownloaderService.getDownloaderServiceIntent(context, SongbooksActionHandler.ACTION_COPY_SONGBOOK);
        copySongbook.putExtra("id", songbook.getId());
        context.startService(copySongbook);
    }

    private void retakeSongbook(Context context, Songbook songbook) {
        final Intent retakeSongbook = DownloaderService.getDownloaderServiceIntent(context, SongbooksActionHandler.ACTION_RETAKE_SONGBOOK);
        retakeSongbook.putExtra("id", songbook.getId());
        context.startService(retakeSongbook);
    }

    private void cancelRetake(Context context, Songbook songbook) {
        final Intent cancelRetakeSongbook = DownloaderService.getDownloaderServiceIntent(context, SongbooksActionHandler.ACTION_CANCEL_RETAKE_SONGBOOK);
        cancelRetakeSongbook.putExtra("id", songbook.getId());
        context.startService(cancelRetakeSongbook);
    }
}
