/*
 * Base RecyclerView adapter that owns its own PackInfo list. addItems appends a non-null
 * collection and refreshes every row, a null collection is ignored, and stable ids come from each
 * item's hashCode. Subclasses supply the view holders and binding.
 */
package com.welvavex.mod.adapters;

import android.support.v7.widget.RecyclerView;

import com.welvavex.mod.utils.PackInfo;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseItemAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {


    private ArrayList<PackInfo> items = new ArrayList<>();

    public BaseItemAdapter() {
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(Collection<? extends PackInfo> collection) {
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public PackInfo getItem(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Stable ids assume uniqueness, so two items with equal hash codes get the same id.
        return getItem(position).hashCode();
    }

}
