/*
 * Lists songs as rows with name, interpreter, tags and an optional creation date, and supports
 * text filtering and section titles. itemToSectionString reads the app-wide song sort type from
 * SongbookApp on each call, so section titles follow the current sort. Rows become clickable only
 * when the adapter has a content type. A tap opens SongActivity for that song, and a long tap
 * opens DialogSong unless a subclass turns it off through isLongClickToDisplayOptionsEnabled.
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
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.presentation.activities.SongActivity;
import com.alvidor.guitarsongbook.presentation.dialogs.DialogSong;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class GroupAdapter extends FilterableAdapter<LWSong, GroupAdapter.ViewHolder> {

    /**
     * With no content type, the ViewHolder attaches no click listeners, so the rows are
     * display-only.
     */
    public GroupAdapter(Context context) {
        super(context, null);
    }

    public GroupAdapter(Context context, ContentType contentType) {
        super(context, contentType);
    }

    /**
     * Under the current sort, the section title is the first character of the name, interpreter or
     * album, the creation year, or the year as text. A missing or empty field, no sort type, or an
     * unlisted sort yields an empty string. For example, when sorting by NAME, "Yesterday" gives
     * "Y"; the case is kept, so "yesterday" opens a separate "y" section.
     */
    @Override
    protected String itemToSectionString(LWSong item) {
        SortByFieldType sortBy = SongbookApp.getInstance().getSongbookContainer().getSongSortType();

        if (sortBy == null) {
            return "";
        }

        switch (sortBy) {
            case NAME:
                if (item.getName().length() > 0) {
                    return Character.toString(item.getName().charAt(0));
                }
                break;
            case INTERPRETER:
                if (item.getInterpret() != null && item.getInterpret().length() > 0) {
                    return Character.toString(item.getInterpret().charAt(0));
                }
                break;
            case DATE_OF_CREATION:
                if (item.getDateOfCreation() != null) {
                    return String.valueOf(item.getDateOfCreation().get(Calendar.YEAR));
                }
                break;
            case ALBUM:
                if (item.getAlbum() != null && item.getAlbum().length() > 0) {
                    return Character.toString(item.getAlbum().charAt(0));
                }
                break;
            case YEAR:
                return String.valueOf(item.getYear());
            default: break;
        }

        return "";
    }

    /**
     * A song passes when the filter appears, ignoring case, in its name, interpreter, album,
     * author or year text, or when it equals one of its tag names exactly. For example, "ROCK"
     * matches the name "Rock Song" but matches a tag only if the tag is named "ROCK".
     */
    @Override
    protected boolean passes(String filter, LWSong item) {
        return compareWithQuery(filter, item.getName())
                || compareWithQuery(filter, item.getInterpret())
                || compareWithQuery(filter, item.getAlbum())
                || compareWithQuery(filter, item.getAuthor())
                || compareWithQuery(filter,  Integer.toString(item.getYear()))
                || containsTag(item.getTags(), filter);
    }

    /**
     * Null fields never match, and both sides are lower-cased with the default locale before the
     * substring test. An empty query matches any non-null field.
     */
    public static boolean compareWithQuery(String query, String compareWith) {
        return compareWith != null && compareWith.toLowerCase().contains(query.toLowerCase());
    }

    /**
     * Unlike compareWithQuery, a tag matches only on its exact, case-sensitive name. An empty tag
     * list yields false.
     */
    public static boolean containsTag(List<Tag> tags, String query) {
        for (Tag tag : tags) {
            if (tag.getName().equals(query)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Inner holder, so it reads the adapter's contentType and context when it is created; its
     * listeners are attached once and look up the song by adapter position at click time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        protected ViewGroup itemLayout;
        protected TextView tvName;
        protected TextView tvTags;
        protected TextView tvInterpret;
        protected TextView tvDate;
        protected TextView votes;

        public ViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.list_item);
            tvName = v.findViewById(R.id.tvName);
            tvTags = v.findViewById(R.id.tvTags);
            tvInterpret = v.findViewById(R.id.tvInterpret);
            tvDate = v.findViewById(R.id.date);
            votes = v.findViewById(R.id.votes);

            tvDate.setVisibility(View.GONE);

            if (contentType != null) {
                v.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The song is fetched by the current position when clicked, so the
                                // listener follows whatever song the recycled row shows.
                                LWSong song = getItem(getAdapterPosition());
                                // SongActivity gets a list holding only this song's id, and the
                                // content type comes from the song's own online flag, not from the
                                // adapter.
                                Intent intent = SongActivity.createIntent(context,
                                        song.getId(),
                                        getContentType(song.isOnline()),
                                        song.getAuthor(),
                                        new ArrayList<>(Collections.singletonList(song.getId())));

                                context.startActivity(intent);
                            }
                        }
                );
                if (isLongClickToDisplayOptionsEnabled()) {
                    v.setOnLongClickListener(
                            new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    DialogSong ds = DialogSong.newInstance(getItem(getAdapterPosition()), contentType);
                                    // The context is cast to Activity to reach its fragment
                                    // manager, so any adapter with a content type and long click
                                    // enabled must be created with an Activity context.
                                    ds.show(((Activity) context).getFragmentManager(), "ccc");
                                    return true;
                                }
                            }
                    );
                }
            }
        }

        private ContentType getContentType(boolean isOnline) {
            return isOnline ? ContentType.USER_ONLINE : ContentType.OFFLINE;
        }
    }

    @Override
    public GroupAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_song, parent, false);
        return new GroupAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupAdapter.ViewHolder holder, int position) {
        LWSong lwSong = getItem(position);
        final String interpret = lwSong.getInterpret();
        final String name = lwSong.getName();

        holder.tvName.setText(name);

        if (interpret != null && !interpret.isEmpty()) {
            holder.tvInterpret.setText(interpret);
        } else {
            holder.tvInterpret.setText(context.getResources().getString(R.string.unknown_interpreter));
        }

        // The tags line is the tags label followed by the tag names joined with ", "; for tags
        // rock and folk it ends in " rock, folk". With no tags, the separate tags_empty string
        // replaces the label.
        String tags = context.getResources().getString(R.string.tags);
        List<Tag> tagList = lwSong.getTags();
        if (tagList.isEmpty()) {
            tags = context.getString(R.string.tags_empty);
        } else {
            tags += " " + tagList.get(0).getName();
            List<Tag> remainingTags = tagList.subList(1, tagList.size());
            for (Tag t : remainingTags) {
                tags += ", " + t.getName();
            }
        }
        holder.tvTags.setText(tags);

        if (lwSong.getDateOfCreation() != null) {
            holder.tvDate.setText(DateFormat.getDateInstance().format(lwSong.getDateOfCreation().getTime()));
            holder.tvDate.setVisibility(View.VISIBLE);
            // The row may have been given a fixed height for a song without a date.
            holder.itemLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // Without a date, the row is fixed to the three-line height dimension; the other
            // branch must reset it to WRAP_CONTENT because recycled rows keep these layout params.
            holder.itemLayout.getLayoutParams().height = (int)context.getResources().getDimension(R.dimen.material_item_three_line_height);
            holder.tvDate.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses can return false to skip the long-click dialog. It is checked in the ViewHolder
     * constructor, so it only affects holders created after the change.
     */
    protected boolean isLongClickToDisplayOptionsEnabled() {
        return true;
    }
}
