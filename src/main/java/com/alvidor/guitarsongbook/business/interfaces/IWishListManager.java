/*
 * Declares wish list operations: adding, editing, deleting and uploading wishes, paged listing,
 * lookup by id, title search, sorting and setting an online flag.
 */
package com.alvidor.guitarsongbook.business.interfaces;

import com.alvidor.guitarsongbook.business.businessObjects.Wish;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface IWishListManager {
    public void addWish(Wish wish, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    /**
     * Takes no arguments, returns nothing and, unlike the add and edit calls, declares no checked
     * exceptions.
     */
    public void updateWishlist();
    /**
     * Filters by title alone and, unlike getByPage, takes no ContentType and throws no checked
     * exceptions.
     */
    public List<Wish> getBySearch(String titleFilter);
    public List<Wish> getByPage(int page, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    public List<Wish> sortBy(List<Wish> sort, SortByFieldType field);
    public Wish getByID(int id, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    public void editWish(Wish wish, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    public void deleteWish(int id, ContentType type) throws InterruptedException, ExecutionException, JSONException;
    /**
     * Selects the wish by id alone, without a ContentType.
     */
    public void uploadWish(int wishID) throws InterruptedException, ExecutionException, JSONException;
    public List<SortByFieldType> getValidSortTypes();
    public void setOnline(boolean isOnline);
}
