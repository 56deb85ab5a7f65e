/*
 * Shows another user's songs in a RecyclerView, one row per OtherUserSongMock. onCreateViewHolder
 * inflates the row layout, and the ViewHolder looks up its three text views once. onBindViewHolder
 * then fills them from the list entry at the bound position. The ViewHolder also listens for
 * clicks on the whole row: it shows a short toast and opens SongActivity.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.enums.ContentType;
import com.alvidor.guitarsongbook.presentation.activities.SongActivity;
import com.alvidor.guitarsongbook.tmp_mock_objects.OtherUserSongMock;

import java.util.ArrayList;
import java.util.List;

public class OtherUserSongsAdapter extends RecyclerView.Adapter<OtherUserSongsAdapter.ViewHolder> {
    private final static String OTHER_USER = "OtherUser";

    /**
     * The list is kept as passed in, so getItemCount and binding read its current contents.
     * Changes the caller makes appear only after the adapter is notified of them.
     */
    private final List<OtherUserSongMock> data;

    public OtherUserSongsAdapter(List<OtherUserSongMock> data) {
        this.data = data;
        Log.d(OTHER_USER, "Songs Passed");
    }


    @NonNull
    @Override
    public OtherUserSongsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate our layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_other_user_song , parent,false);

        return new OtherUserSongsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherUserSongsAdapter.ViewHolder holder, int position) {
        //bind data to views in our ViewHolder
        Log.d(OTHER_USER, "Before setting");
        holder.getTvName().setText(data.get(position).getName());
        holder.getTvIntepret().setText(data.get(position).getInterpret());
        // With no tags the row shows the tags_empty string. Otherwise the tags label is followed
        // directly by getTagsString(), with no separator added here. The Context comes from the
        // interpreter view.
        holder.getTvTags().setText(data.get(position).getTags().isEmpty() ? holder.tvIntepret.getContext().getString(R.string.tags_empty) : (holder.tvIntepret.getContext().getString(R.string.tags) + data.get(position).getTagsString()));
        Log.d(OTHER_USER, "After setting");

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tvName;
        private final TextView tvIntepret;
        private final TextView tvTags;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The holder registers itself as the row's click listener, so onClick below handles
            // taps anywhere on the row.
            itemView.setOnClickListener(this);
            tvName = itemView.findViewById(R.id.tv_row_other_user_songs_name);
            tvIntepret = itemView.findViewById(R.id.tv_row_other_user_songs_interpret);
            tvTags = itemView.findViewById(R.id.tv_row_other_user_songs_tags);
        }

        public TextView getTvName() {
            return tvName;
        }

        public TextView getTvIntepret() {
            return tvIntepret;
        }

        public TextView getTvTags() {
            return tvTags;
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the row's position as currently laid out, and the toast
            // shows it with the name text. SongActivity is then started from the name view's
            // Context.
            Toast.makeText(view.getContext(), "position : "+getLayoutPosition()+" name : "+tvName.getText(),Toast.LENGTH_SHORT).show();
            Intent intent = SongActivity.createIntent(getTvName().getContext(), 15, ContentType.PUBLIC_ONLINE, "SampleUser", new ArrayList<>(15));
            getTvName().getContext().startActivity(intent);
        }
    }
}
