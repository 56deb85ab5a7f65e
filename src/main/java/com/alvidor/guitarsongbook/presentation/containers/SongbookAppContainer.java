/*
 * Holds screen-level state shared across the app: loaded lists of songbooks, songs, wishes,
 * ratings, comments, friends, groups and requests, plus single selected or edited objects.
 * Adapters reach it through SongbookApp.getInstance().getSongbookContainer() and read the sort
 * types from it when building section labels. Every setter stores the reference it is given, and
 * every getter returns that same reference, so a list changed through one caller is visible to all
 * others. Fields stay null until set, except that the three sort getters fall back to NAME.
 */
package com.alvidor.guitarsongbook.presentation.containers;

import com.alvidor.guitarsongbook.business.businessObjects.Comment;
import com.alvidor.guitarsongbook.business.businessObjects.FriendsGroup;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.business.businessObjects.Rating;
import com.alvidor.guitarsongbook.business.businessObjects.Song;
import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.business.businessObjects.User;
import com.alvidor.guitarsongbook.business.businessObjects.Wish;
import com.alvidor.guitarsongbook.enums.SortByFieldType;

import java.util.List;

public class SongbookAppContainer {

    /**
     * Songbooks are kept in separate lists per source (the user's own, public and offline), so
     * setting one list leaves the others untouched.
     */
    private List<Songbook> userSongbooks;
    private List<Songbook> publicSongbooks;
    private List<Songbook> offlineSongbooks;
    /**
     * The selected songbook is stored apart from editedSongbook; the two have separate setters and
     * may refer to different objects.
     */
    private Songbook songbook;

    /**
     * Songs are kept in one list per listing context, and each list is replaced as a whole by its
     * setter rather than merged.
     */
    private List<LWSong> publicSongs;
    private List<LWSong> songsByUser;
    private List<LWSong> songsBySongbook;
    private List<LWSong> songsBySongbookToEdit;
    private List<LWSong> offlineSongs;
    private List<LWSong> wishSongs;
    private List<LWSong> otherUserSongs;

    /**
     * The detail song is held as a full Song, whereas every song list here holds LWSong items.
     */
    private Song detailSong;

    private Songbook editedSongbook;

    /**
     * Unset sort types stay null in these fields. Their getters turn null into NAME, so before any
     * setter call getSongbookSortType() returns NAME and callers never receive null.
     */
    private SortByFieldType songSortType;
    private SortByFieldType songbookSortType;
    private SortByFieldType wishSortType;

    /**
     * Ratings and comments are single shared lists, so loading them for another song replaces
     * those of the previous one.
     */
    private List<Rating> ratings;
    private List<Comment> comments;

    /**
     * Wishlists are split into online and offline lists, and wish and editedWish hold two separate
     * single wishes next to them.
     */
    private List<Wish> onlineWishlist;
    private List<Wish> offlineWishlist;
    private Wish wish;
    private Wish editedWish;

    /**
     * The user's own rating is kept as one object, separate from the ratings list.
     */
    private Rating userRating;
    private List<User> userFriends;

    /**
     * Friend requests are split by direction into sent and received lists of users.
     */
    private List<User> sentRequests;
    private List<User> receivedRequests;

    private List<FriendsGroup> userFriendsGroups;

    public Wish getEditedWish() {
        return editedWish;
    }

    public List<Wish> getOnlineWishlist() {
        return onlineWishlist;
    }

    public List<Wish> getOfflineWishlist() {
        return offlineWishlist;
    }

    public void setOnlineWishlist(List<Wish> onlineWishlist) {
        this.onlineWishlist = onlineWishlist;
    }

    public void setOfflineWishlist(List<Wish> offlineWishlist) {
        this.offlineWishlist = offlineWishlist;
    }

    public Wish getWish() {
        return wish;
    }

    public void setWish(Wish wish) {
        this.wish = wish;
    }

    public void setEditedWish(Wish wish) {
        this.editedWish = wish;
    }

    public List<Songbook> getUserSongbooks() {
        return userSongbooks;
    }

    public void setUserSongbooks(List<Songbook> userSongbooks) {
        this.userSongbooks = userSongbooks;
    }

    public List<Songbook> getPublicSongbooks() {
        return publicSongbooks;
    }

    public void setOfflineSongbooks(List<Songbook> offlineSongbooks) {
        this.offlineSongbooks = offlineSongbooks;
    }

    public List<Songbook> getOfflineSongbooks() {
        return offlineSongbooks;
    }

    public Songbook getSongbook() {
        return songbook;
    }

    public void setSongbook(Songbook songbook) {
        this.songbook = songbook;
    }

    public void setPublicSongbooks(List<Songbook> publicSongbooks) {
        this.publicSongbooks = publicSongbooks;
    }

    public List<LWSong> getPublicSongs() {
        return publicSongs;
    }

    public void setPublicSongs(List<LWSong> publicSongs) {
        this.publicSongs = publicSongs;
    }

    public List<LWSong> getSongsByUser() {
        return songsByUser;
    }

    public void setSongsByUser(List<LWSong> songsByUser) {
        this.songsByUser = songsByUser;
    }

    public List<LWSong> getSongsBySongbook() {
        return songsBySongbook;
    }

    public void setSongsBySongbook(List<LWSong> songsBySongbook) {
        this.songsBySongbook = songsBySongbook;
    }

    public void setDetailSong(Song detailSong) {
        this.detailSong = detailSong;
    }

    public Song getDetailSong() {
        return detailSong;
    }

    public void setOfflineSongs(List<LWSong> offlineSongs) {
        this.offlineSongs = offlineSongs;
    }

    public List<LWSong> getOfflineSongs() {
        return offlineSongs;
    }

    public Songbook getEditedSongbook() {
        return editedSongbook;
    }

    public void setEditedSongbook(Songbook songbook) {
        this.editedSongbook = songbook;
    }

    public List<LWSong> getSongsBySongbookToEdit() {
        return songsBySongbookToEdit;
    }

    public void setSongsBySongbookToEdit(List<LWSong> songsToEdit) {
        this.songsBySongbookToEdit = songsToEdit;
    }

    public SortByFieldType getSongSortType() {
        return this.songSortType == null ? SortByFieldType.NAME : this.songSortType;
    }

    /**
     * Setting null does not stick as null: the next get returns NAME again.
     */
    public void setSongSortType(SortByFieldType sortByFieldType) {
        this.songSortType = sortByFieldType;
    }

    public SortByFieldType getSongbookSortType() {
        return this.songbookSortType == null ? SortByFieldType.NAME : this.songbookSortType;
    }

    public void setSongbookSortType(SortByFieldType sortByFieldType) {
        this.songbookSortType = sortByFieldType;
    }

    public SortByFieldType getWishSortType() {
        return this.wishSortType == null ? SortByFieldType.NAME : this.wishSortType;
    }

    public void setWishSortType(SortByFieldType sortByFieldType) {
        this.wishSortType = sortByFieldType;
    }

    public List<LWSong> getWishSongs() {
        return wishSongs;
    }

    public void setWishSongs(List<LWSong> wishSongs) {
        this.wishSongs = wishSongs;
    }

    public List<Rating> getRatings() {
        return ratings;
    }

    public void setRatings(List<Rating> ratings) {
        this.ratings = ratings;
    }

    public Rating getUserRating() {
        return userRating;
    }

    public void setUserRating(Rating userRating) {
        this.userRating = userRating;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public List<User> getUserFriends() {
        return userFriends;
    }

    public void setUserFriends(List<User> userFriends) {
        this.userFriends = userFriends;
    }

    public List<FriendsGroup> getUserFriendsGroups() {
        return userFriendsGroups;
    }

    public void setUserFriendsGroups(List<FriendsGroup> userFriendsGroups) {
        this.userFriendsGroups = userFriendsGroups;
    }

    public List<LWSong> getOtherUserSongs() {
        return otherUserSongs;
    }

    public void setOtherUserSongs(List<LWSong> otherUserSongs) {
        this.otherUserSongs = otherUserSongs;
    }

    public List<User> getReceivedRequests() {
        return receivedRequests;
    }

    public void setReceivedRequests(List<User> receivedRequests) {
        this.receivedRequests = receivedRequests;
    }

    public List<User> getSentRequests() {
        return sentRequests;
    }

    public void setSentRequests(List<User> sentRequests) {
        this.sentRequests = sentRequests;
    }
}
