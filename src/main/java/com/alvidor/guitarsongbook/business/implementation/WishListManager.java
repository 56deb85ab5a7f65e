/*
 * Wish-list operations that convert Wish objects to DWish entities and forward them to the
 * wishlist DAO, with a ContentType choosing the source. Reads are converted and sorted by the wish
 * sort type kept in the app container. Moving wishes online adds each one as USER_ONLINE and then
 * deletes the offline copy, either for one id or for every stored wish.
 */
package com.alvidor.guitarsongbook.business.implementation;

import android.util.Log;

import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.ComparatorFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Wish;
import com.alvidor.guitarsongbook.business.interfaces.IWishListManager;
import com.alvidor.guitarsongbook.data.DAOFactory;
import com.alvidor.guitarsongbook.data.entity.DWish;
import com.alvidor.guitarsongbook.data.interfaces.IWishlistDAO;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class WishListManager implements IWishListManager {
    @Override
    public void editWish(Wish edited, ContentType filtr) throws InterruptedException, ExecutionException, JSONException {
        IWishlistDAO dao = DAOFactory.getWishlistDAO();
        dao.editWish(edited.toDWish(), filtr);
    }

    @Override
    public void addWish(Wish newWish, ContentType filtr) throws InterruptedException, ExecutionException, JSONException {
        IWishlistDAO dao = DAOFactory.getWishlistDAO();
        dao.addWish(newWish.toDWish(), filtr);
    }

    @Override
    public void deleteWish(int id, ContentType filtr) throws InterruptedException, ExecutionException, JSONException {
        IWishlistDAO dao = DAOFactory.getWishlistDAO();
        dao.deleteWish(id, filtr);
    }

    @Override
    public List<Wish> getByPage(int pageID, ContentType filtr) throws InterruptedException, ExecutionException, JSONException {
        IWishlistDAO dao = DAOFactory.getWishlistDAO();
        List<DWish> result = dao.getByPage(pageID, filtr);
        // A null page from the DAO becomes an empty list.
        if (result == null) {
            return new ArrayList<>();
        }
        List<Wish> resultWishes = new ArrayList<>();
        for (DWish w: result) {
            resultWishes.add(Wish.convert(w));
        }
        resultWishes = sortBy(resultWishes, SongbookApp.getInstance().getSongbookContainer().getWishSortType());
        return resultWishes;
    }

    @Override
    public Wish getByID(int id, ContentType filtr) throws InterruptedException, ExecutionException, JSONException {
        // Looks the id up by loading page 0 and scanning it, so only wishes on that page are
        // found. USER_ONLINE is read as PUBLIC_ONLINE and other types pass through; for example,
        // getByID(7, USER_ONLINE) scans page 0 of PUBLIC_ONLINE. No match logs a warning and
        // returns null.
        List<Wish> wishesFromOnline = getByPage(0, filtr == ContentType.USER_ONLINE ?
                ContentType.PUBLIC_ONLINE : filtr);
        for (Wish w:  wishesFromOnline) {
            if (w.getId() == id) return w;
        }
        Log.w("Wish", "Wish not found by ID!");
        return null;
    }

    @Override
    public void uploadWish(int id) throws InterruptedException, ExecutionException, JSONException {
        // The wish must be on page 0 of the offline list. The offline copy is deleted only after
        // the online add returns without throwing.
        Wish wish = getByID(id, ContentType.OFFLINE);
        addWish(wish, ContentType.USER_ONLINE);
        deleteWish(id, ContentType.OFFLINE);
    }

    @Override
    public List<Wish> getBySearch(String searchQuery) {
        return new ArrayList<>();
    }

    @Override
    public List<Wish> sortBy(List<Wish> wishes, SortByFieldType type) {
        // Sorts a copy with a stable sort, leaving the input list untouched.
        ArrayList<Wish> result = new ArrayList<>(wishes);
        Collections.sort(result, ComparatorFactory.getWishComparator(type));
        return result;
    }

    @Override
    public void setOnline(boolean online) {

    }

    @Override
    public void updateWishlist() {
        IWishlistDAO wishlistDAO = DAOFactory.getWishlistDAO();
        List<DWish> offlineWishes = wishlistDAO.getAllWishes();
        // Each wish has its own try block: a failure is logged and the loop goes on. A failed add
        // skips the delete, so that wish's offline copy stays.
        for (DWish wish: offlineWishes) {
            try {
                wishlistDAO.addWish(wish, ContentType.USER_ONLINE);
                wishlistDAO.deleteWish(wish.getId(), ContentType.OFFLINE);
            } catch (Exception e) {
                Log.e(WishListManager.class.getName(), e.toString(), e);
            }
        }
    }

    @Override
    public List<SortByFieldType> getValidSortTypes() {
        return Arrays.asList(SortByFieldType.NAME, SortByFieldType.INTERPRETER, SortByFieldType.DATE_OF_CREATION);
    }
}
