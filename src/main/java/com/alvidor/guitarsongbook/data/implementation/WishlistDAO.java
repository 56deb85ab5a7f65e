/*
 * Routes wishlist operations to a REST wishlist DAO or a local database wishlist DAO by
 * ContentType. Each method draws the line differently, so the same type can reach different
 * backends in different methods. For example, PUBLIC_ONLINE edits go to the database, while
 * PUBLIC_ONLINE deletes go to REST. getAllWishes reads the database without looking at any type.
 */
package com.alvidor.guitarsongbook.data.implementation;

import com.alvidor.guitarsongbook.data.entity.DWish;
import com.alvidor.guitarsongbook.data.implementation.db.DBWishlistDAO;
import com.alvidor.guitarsongbook.data.implementation.rest.RestWishlistDAO;
import com.alvidor.guitarsongbook.data.interfaces.IWishlistDAO;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class WishlistDAO implements IWishlistDAO {

    private final DBWishlistDAO dbWishlistDAO;
    private final RestWishlistDAO restWishlistDAO;

    public WishlistDAO(){
        dbWishlistDAO = new DBWishlistDAO();
        restWishlistDAO = new RestWishlistDAO();
    }

    @Override
    public void setOnline(boolean isOnline){
    }

    /**
     * Only USER_ONLINE goes to REST. Every other type, including PUBLIC_ONLINE, OFFLINE and null,
     * falls through to the database edit. The early return keeps a REST edit from also reaching
     * the database.
     */
    @Override
    public void editWish(DWish wish, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if(contentType == ContentType.USER_ONLINE){
            restWishlistDAO.editWish(wish);
            return;
        }
        dbWishlistDAO.editWish(wish);
    }

    /**
     * Only USER_ONLINE and OFFLINE write anything. PUBLIC_ONLINE and any other type return without
     * storing the wish.
     */
    @Override
    public void addWish(DWish wish, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if(contentType == ContentType.USER_ONLINE){
            restWishlistDAO.addWish(wish);
        }else if (contentType == ContentType.OFFLINE){
            dbWishlistDAO.addWish(wish);
        }
    }

    /**
     * Both online types delete through REST, and unmatched types do nothing.
     */
    @Override
    public void deleteWish(int id, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if(contentType == ContentType.PUBLIC_ONLINE || contentType == ContentType.USER_ONLINE) {
            restWishlistDAO.deleteWish(id);
        }
        if(contentType == ContentType.OFFLINE) {
            dbWishlistDAO.deleteWish(id);
        }
    }

    @Override
    public List<DWish> getAllWishes(){
        return dbWishlistDAO.getAllWishes();
    }

    /**
     * Any type other than OFFLINE, including null, reads from REST.
     */
    @Override
    public DWish getByID(int id, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if(contentType == ContentType.OFFLINE)
            return dbWishlistDAO.getByID(id);
        else
            return restWishlistDAO.getByID(id);
    }

    /**
     * Only PUBLIC_ONLINE uses REST, and the REST call gets the type but not the page number.
     * USER_ONLINE and unmatched types fall through to a new empty ArrayList.
     */
    @Override
    public List<DWish> getByPage(int page, ContentType contentType) throws InterruptedException, ExecutionException, JSONException {
        if(contentType == ContentType.PUBLIC_ONLINE)
        {
            return restWishlistDAO.getByPage(contentType);
        }
        if(contentType == ContentType.OFFLINE){
            return dbWishlistDAO.getByPage(page);
        }
        return new ArrayList<>();
    }

    @Override
    public List<DWish> getBySearch(String searchText) {
        //TODO: search
        return new ArrayList<>();
    }
}
