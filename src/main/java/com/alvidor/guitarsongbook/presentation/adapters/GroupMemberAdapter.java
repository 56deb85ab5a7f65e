/*
 * Lists the members of a group by name and shows the master member in bold. Sections and filtering
 * are not used: every item has an empty section and fails any filter.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.business.businessObjects.GroupMember;
import com.alvidor.guitarsongbook.enums.ContentType;

/**
 * Adapter for displaying group member list.
 **/
public class GroupMemberAdapter extends FilterableAdapter<GroupMember, GroupMemberAdapter.ViewHolder> {

    public GroupMemberAdapter(Context context, ContentType contentType) {
        super(context, contentType);
    }

    @Override
    protected String itemToSectionString(GroupMember item) {
        return "";
    }

    @Override
    protected boolean passes(String filter, GroupMember item) {
        return false;
    }

    /**
     * The holder only caches the name view; rows have no click handling.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        protected ViewGroup itemLayout;
        protected TextView mName;

        public ViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.list_item);
            mName = v.findViewById(R.id.mName);
        }
    }

    @Override
    public GroupMemberAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                            final int viewType) {
        // The row_group_member layout must contain list_item and mName views, since the holder
        // looks both up by id.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_member, parent, false);
        return new GroupMemberAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupMemberAdapter.ViewHolder holder, int position) {
        final GroupMember item = getItem(position);
        holder.mName.setText(item.getName());

        // Both branches set the typeface because a recycled holder may still be bold from a
        // master; the null typeface keeps the default family with the chosen style.
        if (item.isMaster()) {
            holder.mName.setTypeface(null, Typeface.BOLD);
        } else {
            holder.mName.setTypeface(null, Typeface.NORMAL);
        }
    }
}
