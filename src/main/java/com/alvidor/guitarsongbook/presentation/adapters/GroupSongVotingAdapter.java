/*
 * Lists songs suggested to a Bluetooth group and lets the user act on them according to the group
 * state. Each bind asks ManagersFactory for the group manager and its GroupState. When
 * disconnected, the row shows only the song and interpreter. When connected, it shows the vote
 * count and a vote button, and the master also gets a choose button. Button clicks go straight to
 * the group manager, a tap on the row opens GroupSongDetailActivity for the suggestion's song, and
 * rows reflect a state change only once they are bound again.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.ManagersFactory;
import com.alvidor.guitarsongbook.business.bluetooth.GroupState;
import com.alvidor.guitarsongbook.business.businessObjects.Song;
import com.alvidor.guitarsongbook.business.businessObjects.SongSuggestion;
import com.alvidor.guitarsongbook.business.interfaces.IGroupManager;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.GroupSongDetailActivity;

/**
 * Adapter for displaying song voting list.
 **/
public class GroupSongVotingAdapter extends FilterableAdapter<SongSuggestion, GroupSongVotingAdapter.ViewHolder> {

    public GroupSongVotingAdapter(Context context, ContentType contentType) {
        super(context, contentType);
    }

    @Override
    protected String itemToSectionString(SongSuggestion item) {
        return "";
    }

    /**
     * Accepts every suggestion for any filter string, so filtering never hides a row.
     */
    @Override
    protected boolean passes(String filter, SongSuggestion item) {
        return true;
    }

    /**
     * Inner holder that reuses the song row layout with its vote and choose buttons. Only the row
     * click is attached here, since the button actions depend on the group state read at bind
     * time.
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

        public ViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.list_item);
            tvName = v.findViewById(R.id.tvName);
            tvTags = v.findViewById(R.id.tvTags);
            tvInterpret = v.findViewById(R.id.tvInterpret);
            tvDate = v.findViewById(R.id.date);
            votes = v.findViewById(R.id.votes);
            voteButton = v.findViewById(R.id.voteButton);
            chooseButton = v.findViewById(R.id.chooseButton);

            v.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The suggestion is looked up by the current position at click time,
                            // so a recycled row opens the song it now shows.
                            SongSuggestion suggestion = getItem(getAdapterPosition());
                            Intent intent = GroupSongDetailActivity.createIntent(context, suggestion.getSong());
                            context.startActivity(intent);
                        }
                    }
            );
        }
    }

    @Override
    public GroupSongVotingAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                                final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_song, parent, false);
        return new GroupSongVotingAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupSongVotingAdapter.ViewHolder holder, int position) {
        final SongSuggestion item = getItem(position);
        final Song song = item.getSong();
        final String interpret = song.getInterpret();

        holder.tvName.setText(song.getName());

        if (interpret != null && !interpret.isEmpty()) {
            holder.tvInterpret.setText(interpret);
        } else {
            holder.tvInterpret.setText(context.getResources().getString(R.string.unknown_interpreter));
        }

        // The shared song row's date and tag lines are not used for suggestions.
        holder.tvDate.setVisibility(View.GONE);
        holder.tvTags.setVisibility(View.GONE);

        // The group state is read on every bind and not cached, so rebinding the rows is what
        // refreshes the buttons after the state changes.
        final IGroupManager groupManager = ManagersFactory.getBluetoothGroupManager();
        final GroupState groupState = groupManager.getGroupState();

        if (groupState.isConnected()) {
            holder.voteButton.setVisibility(View.VISIBLE);
            holder.votes.setVisibility(View.VISIBLE);
            // The count has a plus sign in front, so 3 votes show as "+3"; bold marks a suggestion
            // the user has voted for.
            holder.votes.setText("+" + item.getVotesCount());

            if (item.haveIVoted()) {
                holder.votes.setTypeface(null, Typeface.BOLD);
            } else {
                holder.votes.setTypeface(null, Typeface.NORMAL);
            }

            // The master's vote button is put to another use: its icon becomes cancel-suggestion,
            // and a click withdraws the suggestion instead of voting.
            if (groupState.amIMaster()) {
                holder.chooseButton.setVisibility(View.VISIBLE);
                holder.chooseButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play, 0);
                // Listeners are replaced on every bind and capture this bind's song, so a recycled
                // holder never acts on the song it showed before.
                holder.chooseButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        groupManager.chooseSong(song);
                    }
                });
                holder.voteButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_suggestion, 0);
                holder.voteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        groupManager.cancelSuggestion(song);
                    }
                });
            } else {
                // Only the master can choose; GONE also frees the button's space for everyone
                // else.
                holder.chooseButton.setVisibility(View.GONE);

                if (item.haveIVoted()) {
                    // A filled heart marks a vote already given, and a click takes it back; a
                    // broken heart means no vote yet, and a click votes.
                    holder.voteButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_heart, 0);

                    holder.voteButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            groupManager.cancelMyVoteForSong(song);
                        }
                    });
                } else {
                    holder.voteButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_broken_heart, 0);

                    holder.voteButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            groupManager.voteForSong(song);
                        }
                    });
                }
            }

        } else {
            // Without a connection, voting and choosing are not offered.
            holder.voteButton.setVisibility(View.GONE);
            holder.votes.setVisibility(View.GONE);
            holder.chooseButton.setVisibility(View.GONE);
        }
    }
}
