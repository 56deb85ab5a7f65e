/*
 * Holds, for the whole process, the songbook being edited and its song list, so the basics and
 * songs fragments work on the same data. songs is the confirmed list. songsToEdit is a working
 * copy: songEditCancelled refills it from songs, and songEditConfirmed copies it back into songs.
 * clear() drops the instance, so the next getInstance starts with nothing set.
 */
package com.alvidor.guitarsongbook.presentation.fragments.songbook;

import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.enums.ContentVisibility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditSongbookDataHolder {

    /**
     * Created eagerly; it becomes null only through clear(), and getInstance then makes a new one.
     */
    private static EditSongbookDataHolder instance = new EditSongbookDataHolder();

    private Songbook songbook;
    private List<LWSong> songs;
    private List<LWSong> songsToEdit;

    public static EditSongbookDataHolder getInstance() {
        if (instance == null) {
            instance = new EditSongbookDataHolder();
        }
        return instance;
    }

    public Songbook getSongbook() {
        return songbook;
    }

    public void setSongbook(Songbook songbook) {
        this.songbook = songbook;
    }

    /**
     * Requires setSongs to have been called; with songs null, the loop throws
     * NullPointerException.
     */
    public List<Integer> getSongIds() {
        List<Integer> list = new ArrayList<>();
        for (LWSong song : songs) {
            list.add(song.getId());
        }
        return list;
    }

    public List<LWSong> getSongs() {
        return songs;
    }

    /**
     * songs keeps the caller's list, while songsToEdit is a separate list with the same elements.
     * A null argument makes the ArrayList constructor throw.
     */
    public void setSongs(List<LWSong> songs) {
        this.songs = songs;

        songsToEdit = new ArrayList<>(songs);
    }

    public List<LWSong> getSongsToEdit() {
        return songsToEdit;
    }

    public boolean containsPrivateSong() {
        if (songs != null) {
            for (LWSong song : songs) {
                if (song.getVisibility() == ContentVisibility.PRIVATE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires a songbook with a modifiable tag list. For example, with [a(public), b(private)],
     * setTags([c], false) leaves [a(public), c(private)]. The passed Tag objects have their
     * publicity changed and are added themselves.
     */
    public void setTags(List<Tag> tags, boolean publicity) {

        List<Tag> currentTags = this.songbook.getTags();

        // drop existing tags of the same publicity before adding the new ones
        for (Iterator<Tag> it = currentTags.iterator(); it.hasNext(); ) {
            Tag currentTag = it.next();
            if (currentTag.isPublicity() == publicity) {
                it.remove();
            }
        }

        for (Tag tag : tags) {
            tag.setPublicity(publicity);
        }

        this.songbook.getTags().addAll(tags);
    }

    /**
     * Fragments that already hold the old instance keep using it; only later getInstance calls get
     * a fresh holder.
     */
    public static void clear() {
        instance = null;
    }

    public void songEditCancelled() {
        songsToEdit = new ArrayList<>(songs);
    }

    public void songEditConfirmed() {
        songs = new ArrayList<>(songsToEdit);
    }
}
