/*
 * Fills a RecyclerView in the navigation drawer with one row per darNavDrawerItem, showing its
 * title. The rows at positions 0 and 6 also show a section header, "Group By" and "Sort By", so
 * the order of the list the caller passes decides which items fall under each header. delete
 * removes an item from that same list and animates only that row.
 */
package com.belvavio.modakira.seriya.daradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvavio.modakira.seriya.R;
import com.belvavio.modakira.seriya.darmodel.darNavDrawerItem;

import java.util.Collections;
import java.util.List;

public class darNavigationDrawerAdapter extends RecyclerView.Adapter<darNavigationDrawerAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    /**
     * The constructor replaces this default with the caller's list by reference, so delete changes
     * the caller's list too, and that list must support remove.
     */
    List<darNavDrawerItem> data = Collections.emptyList();

    public darNavigationDrawerAdapter(Context context, List<darNavDrawerItem> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * After removal, the later rows shift up by one, so the fixed header positions 0 and 6 then
     * fall on different items.
     */
    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This method creates view holder
        View view = inflater.inflate(R.layout.darnav_drawer_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        darNavDrawerItem current = data.get(position);

        // Headers are tied to fixed positions: with seven or more items, the item at position 6 is
        // the first under "Sort By". Every other row hides the header block, because a recycled
        // holder may still have it visible.
        if (position == 0) {
            holder.lnr_title.setVisibility(View.VISIBLE);
            holder.tv_mainTitle.setText("Group By");
        } else if (position == 6) {
            holder.lnr_title.setVisibility(View.VISIBLE);
            holder.tv_mainTitle.setText("Sort By");
        } else {
            holder.lnr_title.setVisibility(View.GONE);
        }

        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(current.getTitle());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the header block, the header text and the item title once for each inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lnr_title;
        TextView tv_mainTitle;
        TextView title;

        public MyViewHolder(View itemView) {
            super(itemView);

            lnr_title = (LinearLayout) itemView.findViewById(R.id.lnr_title);
            tv_mainTitle = (TextView) itemView.findViewById(R.id.tv_mainTitle);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
