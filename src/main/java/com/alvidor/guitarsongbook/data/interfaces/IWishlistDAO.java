package com.alvidor.guitarsongbook.data.interfaces;

import com.alvidor.guitarsongbook.data.entity.DWish;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * getAllWishes and getBySearch take no ContentType and declare no checked exceptions. getByID,
 * getByPage and the add, delete and edit methods select the store by ContentType and declare
 * InterruptedException, ExecutionException and JSONException. Callers therefore handle errors
 * differently depending on which method they use.
 */
public interface IWishlistDAO {

    /**
     * Returns all wishes
     *
     * @return List of all wishes
     */
    List<DWish> getAllWishes();

    /**
     * Returns Wish of the given id and of the specified content type
     *
     * @param id  Id of the wish to get
     * @param src Content type to be used
     * @return Wish of the given id and of the specified content type
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    DWish getByID(int id, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Returns wishes by the specified query
     *
     * @param query Is used for search
     * @return List of wishes by the specified query
     */
    List<DWish> getBySearch(String query);

    /**
     * Returns wishes by the specified page and of the given content type
     *
     * @param page Page number of the wishes to get
     * @param src  Content type to be used
     * @return List of wishes with the specified page and of the given content type
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    List<DWish> getByPage(int page, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Adds the specified wish to the given content type
     *
     * @param wish New wish to add
     * @param src  Content type to be used
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    void addWish(DWish wish, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Deletes given wish of the wanted content type
     *
     * @param id  Id of the wish that is going to be deleted
     * @param src Content type to be used
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    void deleteWish(int id, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Edits given wish of the wanted content type
     *
     * @param wish Wish with edited attribute
     * @param src  Content type to be used
     * @throws InterruptedException Task threw exception
     * @throws ExecutionException   Task threw exception
     * @throws JSONException        Bad JSON
     */
    void editWish(DWish wish, ContentType src) throws InterruptedException, ExecutionException, JSONException;

    /**
     * Only this DAO exposes an online switch, and it offers no getter, so the mode cannot be read
     * back through the interface.
     */
    void setOnline(boolean isOnline);

}
