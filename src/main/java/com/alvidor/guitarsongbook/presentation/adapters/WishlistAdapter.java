/*
 * Lists wishes by name and interpret, filters them through SongAdapter.compareWithQuery on the
 * name, and labels sections from the wish sort type held in the app-wide container. Rows are
 * inflated in onCreateViewHolder, and their views and listeners are set up once in the ViewHolder.
 * onBindViewHolder then only copies the two texts into a reused row. A tap opens WishActivity only
 * for USER_ONLINE content, while a long press shows DialogWish with whatever content type the
 * adapter holds, including null.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.businessObjects.Wish;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.presentation.activities.WishActivity;
import com.alvidor.guitarsongbook.presentation.dialogs.DialogWish;

import java.util.Calendar;

public class WishlistAdapter extends FilterableAdapter<Wish, WishlistAdapter.ViewHolder> {

    /**
     * Passes a null content type, so a tap on a row from an adapter built this way never opens a
     * wish.
     */
    public WishlistAdapter(Context context) {
        super(context, null);
    }

    public WishlistAdapter(Context context, ContentType contentType) {
        super(context, contentType);
    }

    @Override
    protected boolean passes(String query, Wish wish) {
        return SongAdapter.compareWithQuery(query, wish.getName());
    }

    @Override
    protected String itemToSectionString(Wish wish) {
        // The sort type is looked up on every call, so labels always follow the container's
        // current setting.
        SortByFieldType sortByFieldType = SongbookApp.getInstance().getSongbookContainer().getWishSortType();

        if (sortByFieldType != null) {
            switch (sortByFieldType) {
                case NAME:
                    // A name such as "Hallelujah" gives the section "H", and an empty name yields
                    // the empty label.
                    if (wish.getName().length() > 0)
                        return Character.toString(wish.getName().charAt(0));
                    break;

                case DATE_OF_CREATION:
                    if (wish.getDateOfCreation() != null)
                        return String.valueOf(wish.getDateOfCreation().get(Calendar.YEAR));
                    break;
                case INTERPRETER:
                    // Interpret may be null, so it is checked before its first character is taken;
                    // a null or empty interpret falls through to the empty label.
                    if (wish.getInterpret()!= null &&wish.getInterpret().length() > 0)
                        return Character.toString(wish.getInterpret().charAt(0));
                    break;
                default:
                    break;
            }
        }

        // Sort types without a case here, and wishes missing the needed value, share the empty
        // label.
        return "";
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.row_wish, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Wish wish = getItem(position);

        String name = wish.getName();
        String interpret = wish.getInterpret();

        // Both views are overwritten on every bind, so text left over from a recycled row never
        // survives.
        holder.tvName.setText(name);
        holder.tvInterpret.setText(interpret);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvName;
        protected TextView tvInterpret;


        public ViewHolder(View view) {
            super(view);

            tvName = view.findViewById(R.id.tvName);
            tvInterpret = view.findViewById(R.id.tvInterpret);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity receives only the wish id and the content type as extras, under
                    // the keys "wish_id" and "content_type".
                    if (contentType == ContentType.USER_ONLINE) {
                        Wish wish = getItem(getAdapterPosition());
                        Intent intent = new Intent(context, WishActivity.class);
                        intent.putExtra("wish_id", wish.getId());
                        intent.putExtra("content_type", contentType);
                        context.startActivity(intent);
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogWish.newInstance(getItem(getAdapterPosition()), contentType).show(((Activity) context).getFragmentManager(), "wish");
                    // Returning true consumes the long press, so the tap handler does not run as
                    // well.
                    return true;
                }
            });
        }
    }

}
