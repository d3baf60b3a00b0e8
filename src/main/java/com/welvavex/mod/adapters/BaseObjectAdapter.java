/*
 * Base RecyclerView adapter that owns its own list of any objects. addItems appends a non-null
 * collection and refreshes every row. Stable ids come from each item's hashCode, so items with
 * equal hash codes share an id.
 */
package com.welvavex.mod.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseObjectAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private ArrayList<Object> items = new ArrayList<>();
    public BaseObjectAdapter(){
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(Collection<? extends Object> collection) {
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

}
