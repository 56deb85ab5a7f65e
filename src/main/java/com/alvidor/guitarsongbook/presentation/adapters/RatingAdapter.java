/*
 * Binds user ratings to RecyclerView rows, on top of FilterableAdapter, which supplies the items
 * through getItem. Each row shows the author, the comment text, the star value and a date. The
 * date is the last change when one is set and the creation date otherwise. Text search is not
 * supported, and every rating gets an empty section label.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.Rating;
import com.alvidor.guitarsongbook.enums.ContentType;

import java.text.DateFormat;
import java.util.Calendar;

public class RatingAdapter extends FilterableAdapter<Rating, RatingAdapter.ViewHolder> {

    public RatingAdapter(Context context, ContentType contentType) {
        super(context, contentType);
    }

    @Override
    protected boolean passes(String query, Rating item) {
        // Any call that filters ratings by a query ends here with an
        // UnsupportedOperationException, so callers must not search this list.
        throw new UnsupportedOperationException("search not possible for ratings");
    }

    @NonNull
    @Override
    public RatingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate our layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_rating, parent, false);

        return new RatingAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RatingAdapter.ViewHolder holder, int position) {
        //bind data to views in our ViewHolder
        Rating rating = getItem(position);
        String author = rating.getAuthor();
        String comment = rating.getComment();
        int ratingValue = rating.getRating();
        // Prefers the last-change time and falls back to the creation date when it is null. That
        // fallback must then be non-null, or the format call below throws.
        Calendar dateCreated = rating.getLastChange() != null ? rating.getLastChange() : rating.getDateOfCreation();

        holder.getAuthor().setText(author);
        holder.getComment().setText(comment);
        holder.getRatingBar().setRating(ratingValue);
        // Formats with the default locale's date style, so only the day is shown, not the time.
        holder.getDate().setText(DateFormat.getDateInstance().format(dateCreated.getTime()));
    }

    @Override
    protected String itemToSectionString(Rating item) {
        return "";
    }

    /**
     * Caches the four row views, looked up once when the row is inflated, so binding needs no
     * further findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView author;
        private TextView comment;
        private TextView date;
        private RatingBar ratingBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            author = itemView.findViewById(R.id.tvAuthor);
            comment = itemView.findViewById(R.id.tvRatingText);
            date = itemView.findViewById(R.id.tvDate);
            ratingBar = itemView.findViewById(R.id.detail_rating);
        }

        public TextView getAuthor() {
            return author;
        }

        public TextView getComment() {
            return comment;
        }

        public TextView getDate() {
            return date;
        }

        public RatingBar getRatingBar() {
            return ratingBar;
        }
    }
}
