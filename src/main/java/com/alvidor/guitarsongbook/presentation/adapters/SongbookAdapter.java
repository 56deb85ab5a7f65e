/*
 * Shows songbooks as list rows, filters them by name, and labels sections from the sort order
 * stored in the app-wide container. onCreateViewHolder inflates a row, and the ViewHolder finds
 * its views once and attaches the click handlers. onBindViewHolder fills the name, tags and
 * optional date every time a row is reused. A tap opens SongbookActivity with an ownership flag
 * worked out from the content type and the signed-in username, and a long press shows
 * DialogSongbook. The context, contentType and getItem used throughout are inherited from
 * FilterableAdapter.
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
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.businessObjects.Songbook;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.presentation.activities.SongbookActivity;
import com.alvidor.guitarsongbook.presentation.dialogs.DialogSongbook;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

public class SongbookAdapter extends FilterableAdapter<Songbook, SongbookAdapter.ViewHolder> {


    public SongbookAdapter(Context context, ContentType contentType) {
        super(context, contentType);
    }

    @Override
    protected boolean passes(String query, Songbook songbook) {
        // The match is a plain substring test on the name, so it is case-sensitive and an empty
        // query matches every songbook.
        return songbook.getName().contains(query);
    }

    @Override
    protected String itemToSectionString(Songbook songbook) {
        // The sort type is read on each call rather than cached, so the label always reflects the
        // sort setting at the moment of the call.
        SortByFieldType sortByFieldType = SongbookApp.getInstance().getSongbookContainer().getSongbookSortType();

        if (sortByFieldType != null) {
            switch (sortByFieldType) {
                case NAME:
                    // A name such as "Blues" gives the section "B". An empty name falls through to
                    // the empty label instead of calling charAt(0) on an empty string.
                    if (songbook.getName().length() > 0)
                        return Character.toString(songbook.getName().charAt(0));
                    break;
                case DATE_OF_CREATION:
                    // The label is the creation year as a number string, so all songbooks from one
                    // year share a section.
                    if (songbook.getDateOfCreation() != null)
                        return String.valueOf(songbook.getDateOfCreation().get(Calendar.YEAR));
                    break;
                default:
                    break;
            }
        }

        // Sort types without a case above, and songbooks lacking the needed value, get an empty
        // label.
        return "";
    }

    @Override
    public SongbookAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.row_songbook, parent, false);
        return new SongbookAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SongbookAdapter.ViewHolder holder, int position) {
        Songbook songbook = getItem(position);

        holder.tvName.setText(songbook.getName());

        // For tags "rock" and "folk" the text is the tags prefix string followed by " rock, folk":
        // the first tag is added after a space and each later one after a comma.
        String tagsText = context.getResources().getString(R.string.tags);
        List<Tag> tags = songbook.getTags();
        if (tags.isEmpty())
            tagsText = context.getString(R.string.tags_empty);
        else {
            tagsText = tagsText.concat(" " + tags.get(0).getName());
            for (Tag tag : tags.subList(1, tags.size())) {
                tagsText = tagsText.concat(", " + tag.getName());
            }
        }
        holder.tvTags.setText(tagsText);

        if (songbook.getDateOfCreation() != null) {
            holder.tvDate.setText(DateFormat.getDateInstance().format(songbook.getDateOfCreation().getTime()));
            holder.tvDate.setVisibility(View.VISIBLE);
            // The row may have been given a fixed height for a songbook without a date.
            holder.itemLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else {
            // Without a date, the row is pinned to the two-line item height and the date view is
            // removed from the layout.
            int height = (int) context.getResources().getDimension(R.dimen.material_item_two_line_height);
            holder.itemLayout.getLayoutParams().height = height;
            holder.tvDate.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvName;

        protected TextView tvDate;

        protected TextView tvTags;

        protected ViewGroup itemLayout;

        public ViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.list_item);
            tvName = view.findViewById(R.id.tvName);
            tvDate = view.findViewById(R.id.date);
            // Stays hidden until onBindViewHolder finds a creation date.
            tvDate.setVisibility(View.GONE);
            tvTags = view.findViewById(R.id.tvTags);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Songbook songbook = getItem(getAdapterPosition());

                    // Offline content never counts as owned. For other content the songbook's
                    // author must equal the current username, and a null author counts as not
                    // owned.
                    boolean isOwner = false;
                    if (!ContentType.OFFLINE.equals(contentType)) {
                        if (songbook.getAuthor() != null && songbook.getAuthor().equals(ManagersFactory.getUserManager().getCurrentUsername())) {
                            isOwner = true;
                        }
                    }

                    Intent intent = SongbookActivity.createIntent(context, songbook.getId(), contentType, songbook.getAuthor(), isOwner);
                    context.startActivity(intent);
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogSongbook.newInstance(getItem(getAdapterPosition()), contentType).show(((Activity) context).getFragmentManager(), "ccc");
                    // Returning true consumes the long press, so the tap handler does not also
                    // open the songbook.
                    return true;
                }
            });
        }
    }

}
