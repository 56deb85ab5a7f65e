/*
 * Lists the actions a song row can offer and carries each one out. `getAvailableOptions` picks
 * options from the song's ContentType and from whether the current user wrote it, and
 * `performAction` maps each constant to a helper. Most helpers build a downloader-service Intent
 * for a SongsActionHandler action, put the song id under ARGS_ID and start the service; only
 * download and delete also pass the content type. VOTE and CHOOSE call the Bluetooth group manager
 * directly instead. DELETE and CANCEL_RETAKE count as remove options, so `ObjectOptionHandler`
 * confirms them first.
 */
package com.alvidor.guitarsongbook.presentation.objectOptions;

import android.content.Context;
import android.content.Intent;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.services.DownloaderService;
import com.alvidor.guitarsongbook.presentation.services.SongsActionHandler;

import java.util.ArrayList;
import java.util.List;

public enum SongOption implements ObjectOption<LWSong> {

    RETAKE(R.string.retake, R.id.action_retake),
    CANCEL_RETAKE(R.string.cancel_retake, R.id.action_cancel_retake),
    COPY(R.string.copy, R.id.action_copy),
    DOWNLOAD(R.string.download, R.id.action_download),
    DELETE(R.string.delete, R.id.action_delete),
    VOTE(R.string.vote, R.id.action_vote),
    CHOOSE(R.string.choose, R.id.action_choose);

    private final int stringTitleId;
    private final int menuItemId;

    /**
     * Example: a USER_ONLINE song by another user yields DOWNLOAD, COPY, CANCEL_RETAKE, while the
     * same song by the current user yields DOWNLOAD, DELETE. A PUBLIC_ONLINE song yields VOTE,
     * CHOOSE, DOWNLOAD whoever wrote it. For USER_ONLINE the author must not be null, because
     * `equals` is called on it.
     */
    public static List<SongOption> getAvailableOptions(String author, ContentType songType) {
        List<SongOption> options = new ArrayList<>();
        switch (songType) {
            // The default label comes first but still applies only to types not matched below,
            // such as offline songs, which get DELETE alone.
            default:
                options.add(DELETE);
                break;
            case PUBLIC_ONLINE:
                options.add(VOTE);
                options.add(CHOOSE);
                options.add(DOWNLOAD);
                break;
            case USER_ONLINE:
                options.add(DOWNLOAD);
                if (isAuthor(author)) {
                    options.add(DELETE);
                } else {
                    options.add(COPY);
                    options.add(CANCEL_RETAKE);
                }
                break;
        }
        return options;
    }

    /**
     * Compares with the username held by the user manager; if the current username is null the
     * result is false.
     */
    private static boolean isAuthor(String author) {
        return author.equals(ManagersFactory.getUserManager().getCurrentUsername());
    }

    SongOption(int stringTitleId, int menuItemId) {
        this.stringTitleId = stringTitleId;
        this.menuItemId = menuItemId;

    }

    public int getMenuId() {
        return menuItemId;
    }

    public String getTitleString(Context context) {
        return context.getString(stringTitleId);
    }

    /**
     * These two options are the ones that `ObjectOptionHandler` asks the user to confirm before
     * running.
     */
    public boolean isRemoveOption() {
        return DELETE.equals(this) || CANCEL_RETAKE.equals(this);
    }

    /**
     * Every case ends with a break, so exactly one helper runs for each constant.
     */
    public void performAction(Context context, LWSong song, ContentType songType) {
        switch (this) {
            case RETAKE:
                retakeSong(context, song);
                break;
            case CANCEL_RETAKE:
                cancelRetake(context, song);
                break;
            case COPY:
                copySong(context, song);
                break;
            case DOWNLOAD:
                downloadSong(context, song, songType);
                break;
            case DELETE:
                deleteSong(context, song, songType);
                break;
            case VOTE:
                vote(context, song, songType);
                break;
            case CHOOSE:
                choose(context, song, songType);
                break;
            default:
                break;
        }
    }

    private void deleteSong(Context context, LWSong song, ContentType songType) {
        // Passes the content type with the request, unlike copy, retake and cancel-retake, which
        // send only the id.
        final Intent deleteSong = DownloaderService.getDownloaderServiceIntent(context, SongsActionHandler.ACTION_DELETE_SONG, songType);
        deleteSong.putExtra(DownloaderService.ARGS_ID, song.getId());
        context.startService(deleteSong);
    }

    private void cancelRetake(Context context, LWSong song) {
        final Intent cancelRetakeSong = DownloaderService.getDownloaderServiceIntent(context, SongsActionHandler.ACTION_CANCEL_RETAKE_SONG);
        cancelRetakeSong.putExtra(DownloaderService.ARGS_ID, song.getId());
        context.startService(cancelRetakeSong);
    }

    private void copySong(Context context, LWSong song) {
        final Intent copySong = DownloaderService.getDownloaderServiceIntent(context, SongsActionHandler.ACTION_COPY_SONG);
        copySong.putExtra(DownloaderService.ARGS_ID, song.getId());
        context.startService(copySong);
    }

    private void downloadSong(Context context, LWSong song, ContentType songType) {
        final Intent downloadSong = DownloaderService.getDownloaderServiceIntent(context, SongsActionHandler.ACTION_DOWNLOAD_SONG_TO_OFFLINE, songType);
        downloadSong.putExtra(DownloaderService.ARGS_ID, song.getId());
        context.startService(downloadSong);

    }

    private void retakeSong(Context context, LWSong song) {
        final Intent retakeSong = DownloaderService.getDownloaderServiceIntent(context, SongsActionHandler.ACTION_RETAKE_SONG);
        retakeSong.putExtra(DownloaderService.ARGS_ID, song.getId());
        context.startService(retakeSong);
    }

    /**
     * As the choose button of a song row, which only the group's master has.
     */
    private void choose(Context context, LWSong song, ContentType songType) {
        // The master role is checked again when the action runs, and the choice is skipped
        // silently if the check fails.
        if (ManagersFactory.getBluetoothGroupManager().getGroupState().amIMaster())
            ManagersFactory.getBluetoothGroupManager().chooseSong(song.getId(), songType);
    }

    /**
     * As the vote button of a song row, which is shown only while connected to a group.
     */
    private void vote(Context context, LWSong song, ContentType songType) {
        // When the group is not connected, nothing is suggested and no message is shown.
        if (ManagersFactory.getBluetoothGroupManager().getGroupState().isConnected())
            ManagersFactory.getBluetoothGroupManager().suggestSong(song.getId(), songType);
    }

}
