/*
 * Serves rating requests for songs and songbooks: doHandle reads the content id from the intent,
 * plus the Rating parcel for saves and deletes, rejects a missing id, and then calls the rating
 * manager. Each song action and its songbook counterpart make the same manager call and differ
 * only in the boolean they pass, true for songs and false for songbooks. Downloads take the
 * content type from the intent and return the ratings list through the service, while saves and
 * deletes always use PUBLIC_ONLINE. Unknown actions return false.
 */
package com.alvidor.guitarsongbook.presentation.services;

import android.content.Intent;

import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Rating;
import com.alvidor.guitarsongbook.business.interfaces.IRatingManager;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.dialogs.DialogEditRating;
import com.alvidor.guitarsongbook.presentation.fragments.RatingsFragment;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class RatingActionHandler extends AbstractServiceActionHandler {
    public static final String ACTION_DOWNLOAD_SONG_RATING = "com.alvidor.guitarsongbook.ACTION_DOWNLOAD_SONG_RATING";
    public static final String ACTION_DOWNLOAD_SONGBOOK_RATING = "com.alvidor.guitarsongbook.ACTION_DOWNLOAD_SONGBOOK_RATING";
    public static final String ACTION_SAVE_SONG_RATING = "com.alvidor.guitarsongbook.ACTION_SAVE_SONG_RATING";
    public static final String ACTION_SAVE_SONGBOOK_RATING = "com.alvidor.guitarsongbook.ACTION_SAVE_SONGBOOK_RATING";
    public static final String ACTION_DELETE_SONG_RATING = "com.alvidor.guitarsongbook.ACTION_DELETE_SONG_RATING";
    public static final String ACTION_DELETE_SONGBOOK_RATING = "com.alvidor.guitarsongbook.ACTION_DELETE_SONGBOOK_RATING";

    public RatingActionHandler(DownloaderService service) {
        super(service);
    }

    @Override
    public boolean doHandle(Intent intent, String action) throws InterruptedException, ExecutionException, JSONException {
        int id;
        ContentType type;
        List<Rating> ratings;
        IRatingManager ratingManager = ManagersFactory.getRatingManager();
        switch (action) {
            case ACTION_DOWNLOAD_SONG_RATING: {
                // The cast yields null if ARGS_CONTENT_TYPE is absent, and that null is handed on
                // to getRatings.
                type = (ContentType) intent.getSerializableExtra(RatingsFragment.ARGS_CONTENT_TYPE);
                // Download extras come from RatingsFragment keys; an absent id defaults to -1, so
                // checkIdValidity rejects it.
                id = intent.getIntExtra(RatingsFragment.ARGS_CONTENT_ID, -1);
                checkIdValidity(id);
                ratings = ratingManager.getRatings(id, true, type);
                service.sendOkResultWithListContent(action, ratings);
                break;
            }
            case ACTION_DOWNLOAD_SONGBOOK_RATING: {
                type = (ContentType) intent.getSerializableExtra(RatingsFragment.ARGS_CONTENT_TYPE);
                id = intent.getIntExtra(RatingsFragment.ARGS_CONTENT_ID, -1);
                checkIdValidity(id);
                ratings = ratingManager.getRatings(id, false, type);
                service.sendOkResultWithListContent(action, ratings);
                break;
            }

            case ACTION_SAVE_SONG_RATING: {
                // Save and delete read their extras under DialogEditRating keys, not the
                // RatingsFragment keys used by the downloads.
                id = intent.getIntExtra(DialogEditRating.ARGS_CONTENT_ID, -1);
                checkIdValidity(id);
                Rating rating = intent.getParcelableExtra(DialogEditRating.ARGS_RATING);
                // A positive rating id means the rating already exists and is edited; an id of 0
                // or less is added as new. For example, id 7 edits and id 0 adds.
                if (rating.getId() > 0) {
                    ratingManager.editRating(id, rating, true, ContentType.PUBLIC_ONLINE);
                } else {
                    ratingManager.addRating(id, rating, true, ContentType.PUBLIC_ONLINE);
                }
                break;
            }

            case ACTION_SAVE_SONGBOOK_RATING: {
                id = intent.getIntExtra(DialogEditRating.ARGS_CONTENT_ID, -1);
                checkIdValidity(id);
                Rating rating = intent.getParcelableExtra(DialogEditRating.ARGS_RATING);
                if (rating.getId() > 0) {
                    ratingManager.editRating(id, rating, false, ContentType.PUBLIC_ONLINE);
                } else {
                    ratingManager.addRating(id, rating, false, ContentType.PUBLIC_ONLINE);
                }
                break;
            }

            case ACTION_DELETE_SONG_RATING: {
                id = intent.getIntExtra(DialogEditRating.ARGS_CONTENT_ID, -1);
                checkIdValidity(id);
                Rating rating = intent.getParcelableExtra(DialogEditRating.ARGS_RATING);
                // Deletion needs both ids: the content the rating belongs to, and the rating
                // itself, which is read from the parcel.
                ratingManager.deleteRating(id, rating.getId(), true, ContentType.PUBLIC_ONLINE);
                break;
            }
            case ACTION_DELETE_SONGBOOK_RATING: {
                id = intent.getIntExtra(DialogEditRating.ARGS_CONTENT_ID, -1);
                checkIdValidity(id);
                Rating rating = intent.getParcelableExtra(DialogEditRating.ARGS_RATING);
                ratingManager.deleteRating(id, rating.getId(), false, ContentType.PUBLIC_ONLINE);
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Throws InvalidParameterException for any negative id, which covers the -1 default for a
     * missing extra; an id of 0 passes the check.
     */
    private void checkIdValidity(int id) {
        if (id < 0) {
            throw new InvalidParameterException("Id must be specified");
        }
    }
}
