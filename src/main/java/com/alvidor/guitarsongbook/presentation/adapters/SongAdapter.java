/*
 * Binds lightweight songs to list rows and adds search, section labels and group actions on top of
 * FilterableAdapter. Each bound row shows the name, the interpreter, a comma-joined tag line and
 * the creation date when known. The row height switches between wrap-content and a fixed
 * three-line height to match. The Bluetooth group manager's state decides which row buttons
 * appear: any connected member can suggest a song, and only the master can also choose it. When a
 * content type is set, tapping a row opens SongActivity with the ids of all items, and
 * long-pressing opens a song options dialog; subclasses can turn the long press off.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.bluetooth.GroupState;
import com.alvidor.guitarsongbook.business.bluetooth.interfaces.IConnectionListener;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.business.interfaces.IGroupManager;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.SortByFieldType;
import com.alvidor.guitarsongbook.presentation.activities.SongActivity;
import com.alvidor.guitarsongbook.presentation.dialogs.DialogSong;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SongAdapter extends FilterableAdapter<LWSong, SongAdapter.ViewHolder> {

    /**
     * Without a content type the rows get no click or long-click handlers, because the ViewHolder
     * installs them only for a non-null type.
     */
    public SongAdapter(Context context) {
        super(context, null);
    }

    public SongAdapter(Context context, ContentType contentType) {
        super(context, contentType);
    }

    @Override
    protected String itemToSectionString(LWSong item) {
        // The section label follows the app-wide sort type; with none set, every item gets an
        // empty label.
        SortByFieldType sortByFieldType = SongbookApp.getInstance().getSongbookContainer().getSongSortType();

        if (sortByFieldType == null) {
            return "";
        }

        switch (sortByFieldType) {
            // For example, NAME sort on "Yesterday" gives "Y", and DATE_OF_CREATION on a song
            // created in 1999 gives "1999". An empty value, or a null interpreter, album or date,
            // breaks out to the empty label at the end.
            case NAME: {
                if (item.getName().length() > 0) {
                    return item.getName().charAt(0) + "";
                }

                break;
            }
            case INTERPRETER: {
                if (item.getInterpret() != null && item.getInterpret().length() > 0) {
                    return item.getInterpret().charAt(0) + "";
                }

                break;
            }
            case DATE_OF_CREATION: {
                if (item.getDateOfCreation() != null) {
                    return item.getDateOfCreation().get(Calendar.YEAR) + "";
                }

                break;
            }
            case ALBUM: {
                if (item.getAlbum() != null && item.getAlbum().length() > 0) {
                    return item.getAlbum().charAt(0) + "";
                }

                break;
            }
            case YEAR: {
                // YEAR has no empty check: the year value is always turned into its text form.
                return item.getYear() + "";
            }
            default: {
                return "";
            }
        }

        return "";
    }

    @Override
    protected boolean passes(String query, LWSong item) {
        // A song passes when the query occurs, ignoring case, in the name, interpreter, album,
        // author or year text, or exactly equals one of its tag names. For example, "beat" matches
        // interpreter "The Beatles" but only a tag named exactly "beat".
        return compareWithQuery(query, item.getName()) ||
                compareWithQuery(query, item.getInterpret()) ||
                compareWithQuery(query, item.getAlbum()) ||
                compareWithQuery(query, item.getAuthor()) ||
                compareWithQuery(query, item.getYear() + "") ||
                containsTag(item.getTags(), query);
    }

    public static boolean compareWithQuery(String query, String compareTo) {
        // Null fields never match, and the query itself must be non-null. Lowercasing uses the
        // default locale.
        return compareTo != null && compareTo.toLowerCase().contains(query.toLowerCase());
    }

    public static boolean containsTag(List<Tag> tags, String name) {
        // Case-sensitive exact match, unlike compareWithQuery; the tag list must be non-null.
        for (Tag tag : tags) {
            if (tag.getName().equals(name)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public SongAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate our layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_song, parent, false);

        return new SongAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SongAdapter.ViewHolder holder, int position) {
        //bind data to views in our ViewHolder
        final LWSong song = getItem(position);
        String interpreter = song.getInterpret();
        String name = song.getName();
        holder.tvName.setText(name);

        if (interpreter == null || interpreter.isEmpty()) {
            // A missing or empty interpreter shows the unknown_interpreter text instead of a
            // blank.
            holder.tvInterpret.setText(context.getResources().getString(R.string.unknown_interpreter));
        }
        else {
            holder.tvInterpret.setText(interpreter);
        }

        String tags = context.getResources().getString(R.string.tags);

        List<Tag> tagList = song.getTags();
        if (tagList.isEmpty()) {
            tags = context.getString(R.string.tags_empty);
        }
        else {
            // The first tag is appended after a space and each further tag after ", ". For
            // example, tags rock and pop give the label followed by " rock, pop". An empty list
            // shows only tags_empty.
            tags = tags.concat(" " + tagList.get(0).getName());
            List<Tag> rest = tagList.subList(1, tagList.size());
            for (Tag tag : rest) {
                tags = tags.concat(", " + tag.getName());
            }
        }

        holder.tvTags.setText(tags);

        if (song.getDateOfCreation() != null) {
            holder.tvDate.setText(DateFormat.getDateInstance().format(song.getDateOfCreation().getTime()));
            holder.tvDate.setVisibility(View.VISIBLE);
            // The row may have been given a fixed height for a song without a date.
            holder.itemLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else {
            // Without a date, the date view is hidden and the row is pinned to the three-line item
            // height from resources.
            holder.itemLayout.getLayoutParams().height =
                    (int) context.getResources().getDimension(R.dimen.material_item_three_line_height);
            holder.tvDate.setVisibility(View.GONE);
        }

        // Group state is read on every bind, so each row reflects the connection and master role
        // as of its last bind.
        final IGroupManager groupManager = ManagersFactory.getBluetoothGroupManager();
        final GroupState state = groupManager.getGroupState();

        if (state.isConnected()) {
            holder.votes.setVisibility(View.GONE);
            holder.voteButton.setVisibility(View.VISIBLE);
            holder.voteButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_group_add, 0);
            // The listener closes over this row's song, so a rebound holder gets a new one that
            // replaces the old.
            holder.voteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupManager.suggestSong(song.getId(), contentType);
                }
            });

            if (state.amIMaster()) {
                holder.chooseButton.setVisibility(View.VISIBLE);
                holder.chooseButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play, 0);
                holder.chooseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        groupManager.chooseSong(song.getId(), contentType);
                    }
                });
            }
            else {
                // Non-master members see the vote button but not the choose button. When
                // disconnected, all three group views are hidden.
                holder.chooseButton.setVisibility(View.GONE);
            }
        }
        else {
            holder.votes.setVisibility(View.GONE);
            holder.voteButton.setVisibility(View.GONE);
            holder.chooseButton.setVisibility(View.GONE);
        }

        IConnectionListener connectionListener = new IConnectionListener() {
            @Override
            public void onConnectionChange(ConnectionStatus status) {
                // On a later disconnect only the vote button and vote count are hidden. The choose
                // button stays as last bound until the row is bound again.
                if (status.equals(ConnectionStatus.DISCONNECTED)) {
                    holder.voteButton.setVisibility(View.GONE);
                    holder.votes.setVisibility(View.GONE);
                }
            }
        };

        // One listener per row: the one added when the row was bound before is removed.
        if (holder.connectionListener != null) {
            ManagersFactory.getBluetoothGroupManager().removeConnectionListener(holder.connectionListener);
        }
        holder.connectionListener = connectionListener;
        ManagersFactory.getBluetoothGroupManager().addConnectionListener(connectionListener);
    }

    /**
     * Read by the ViewHolder constructor when a content type is set; SongDragAndDropAdapter
     * returns false to drop the options dialog.
     */
    protected boolean isLongClickToDisplyOptionsEnabled() {
        return true;
    }

    /**
     * An inner class, so it uses the adapter's context, contentType and items. It also keeps the
     * row's current connection listener so it can be removed on rebind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        protected ViewGroup itemLayout;
        protected TextView tvName;
        protected TextView tvTags;
        protected TextView tvInterpret;
        protected TextView tvDate;
        protected TextView votes;
        protected Button voteButton;
        protected Button chooseButton;
        protected IConnectionListener connectionListener;

        public ViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.list_item);
            tvName = itemView.findViewById(R.id.tvName);
            tvTags = itemView.findViewById(R.id.tvTags);
            tvInterpret = itemView.findViewById(R.id.tvInterpret);
            tvDate = itemView.findViewById(R.id.date);
            votes = itemView.findViewById(R.id.votes);
            voteButton = itemView.findViewById(R.id.voteButton);
            chooseButton = itemView.findViewById(R.id.chooseButton);
            // The date and the vote count start hidden; binding shows the date when the song has
            // one.
            tvDate.setVisibility(View.GONE);
            votes.setVisibility(View.GONE);

            if (contentType != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Collects the id of every item in adapter order and passes the list to
                        // SongActivity, with the tapped song's id, content type and author.
                        ArrayList<Integer> songIds = new ArrayList<>();
                        for (LWSong song : getAllItems()) {
                            songIds.add(song.getId());
                        }

                        LWSong song = getItem(getAdapterPosition());
                        final Intent intent = SongActivity.createIntent(context, song.getId(), contentType, song.getAuthor(), songIds);
                        context.startActivity(intent);
                    }
                });

                if (isLongClickToDisplyOptionsEnabled()) {
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Opens DialogSong through the Activity's fragment manager, so context
                            // must be an Activity. Returning true consumes the long press, so no
                            // click follows.
                            DialogSong.newInstance(getItem(getAdapterPosition()), contentType).show(((Activity) context).getFragmentManager(), "ccc");
                            return true;
                        }
                    });
                }
            }
        }


    }

}
