/*
 * Lists songs with a checkbox each so the user can pick a set of songs, on top of
 * FilterableAdapter. The list passed to the constructor holds the current selection and is changed
 * in place. Checking a box adds the row's song and unchecking removes it, matched by id. Binding
 * sets each box from that list and disables it for non-public songs when the owning
 * SongsChooserFragment forbids private content. Search uses the same rules as SongAdapter, and the
 * section label is the first letter of the name.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.LWSong;
import com.alvidor.guitarsongbook.business.businessObjects.Tag;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.enums.ContentVisibility;
import com.alvidor.guitarsongbook.presentation.fragments.songbook.SongsChooserFragment;

import java.util.List;

public class SongChooserAdapter extends FilterableAdapter<LWSong, SongChooserAdapter.ViewHolder> {
    private final SongsChooserFragment fragment;
    /**
     * The caller's selection list, not the displayed items. It is read and modified directly, so
     * the caller sees every change.
     */
    private final List<LWSong> songs;

    public SongChooserAdapter(Context context, ContentType type, List<LWSong> songs, SongsChooserFragment songsChooserFragment) {
        super(context, type);
        this.fragment = songsChooserFragment;
        this.songs = songs;
    }

    @Override
    protected boolean passes(String query, LWSong item) {
        return SongAdapter.compareWithQuery(query, item.getName()) ||
                SongAdapter.compareWithQuery(query, item.getInterpret()) ||
                SongAdapter.compareWithQuery(query, item.getAlbum()) ||
                SongAdapter.compareWithQuery(query, item.getAuthor()) ||
                SongAdapter.compareWithQuery(query, item.getYear() + "") ||
                SongAdapter.containsTag(item.getTags(), query);
    }

    @Override
    public SongChooserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate our layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_song_check, parent, false);

        return new SongChooserAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //bind data to views in our ViewHolder
        LWSong song = getItem(position);
        String interpreter = song.getInterpret();


        if (interpreter == null || interpreter.isEmpty()) {
            interpreter = context.getString(R.string.unknown_interpreter);
        }

        String name = song.getName();
        holder.tvName.setText(name);
        holder.tvInterpreter.setText(interpreter);

        // Selection is by id, so a different object with the same id counts as selected.
        if (findSelectedSong(song) != null) {
            holder.checkBox.setChecked(true);
        }
        else {
            holder.checkBox.setChecked(false);
        }

        // With isForbidPrivate set, any visibility other than PUBLIC disables the box. The enabled
        // flag is set both ways because holders are reused.
        if (fragment.isForbidPrivate() && song.getVisibility() != ContentVisibility.PUBLIC) {
            holder.checkBox.setEnabled(false);
        }
        else {
            holder.checkBox.setEnabled(true);
        }

        String tags = context.getString(R.string.tags);

        List<Tag> tagList = song.getTags();
        if (tagList.isEmpty()) {
            tags = context.getString(R.string.tags_empty);
        }
        else {
            // Same tag line as in SongAdapter: tags rock and pop give the label followed by "
            // rock, pop".
            tags = tags.concat(" " + tagList.get(0).getName());
            List<Tag> rest = tagList.subList(1, tagList.size());
            for (Tag tag : rest) {
                tags = tags.concat(", " + tag.getName());
            }
        }

        holder.tvTags.setText(tags);
    }

    private LWSong findSelectedSong(LWSong song) {
        for (LWSong selectedSong : songs) {
            if (selectedSong.getId() == song.getId()) {
                // Returns the song being checked, not the list entry; the caller only tests the
                // result against null.
                return song;
            }
        }

        return null;
    }

    @Override
    protected String itemToSectionString(LWSong item) {
        // For example, "Hallelujah" gives "H", and an empty name gives an empty label.
        return (item.getName().length() > 0) ? Character.toString(item.getName().charAt(0)) : "";
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvName;
        protected TextView tvInterpreter;
        protected TextView tvTags;
        protected CheckBox checkBox;

        private void removeSelectedSong(LWSong song) {
            // Removes only the first entry with a matching id, then stops.
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).getId() == song.getId()) {
                    songs.remove(i);
                    return;
                }
            }
        }

        private void addSelectedSong(LWSong song) {
            // Skips songs already selected by id, so a repeated check event never adds a
            // duplicate.
            for (LWSong selectedSong : songs) {
                if (selectedSong.getId() == song.getId()) {
                    return;
                }
            }

            songs.add(song);
        }

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            tvInterpreter = itemView.findViewById(R.id.tvInterpreter);
            tvTags = itemView.findViewById(R.id.tvTags);
            checkBox = itemView.findViewById(R.id.checkboxSong);
            // Fires for user taps and also for setChecked calls that change the state, including
            // those in onBindViewHolder and in the row click below.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    LWSong song = getItem(getAdapterPosition());

                    if (b) {
                        addSelectedSong(song);
                    }
                    else {
                        removeSelectedSong(song);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row toggles the box unless it is disabled, and the
                    // toggle runs through the checked-change listener above.
                    if (checkBox.isEnabled()) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                }
            });
        }
    }
}
