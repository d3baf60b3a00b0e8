package com.welvavex.mod.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter base over a list of arbitrary objects. Subclasses pick a layout by each item's runtime
 * type.
 */
public abstract class BaseObjectAdapter<VH extends RecyclerView.x> extends RecyclerView.a_2<VH> {
    private ArrayList<Object> items = new ArrayList<>();
    public BaseObjectAdapter(){
        a(true);
    }

    @Override
    public int a() {
        return items.size();
    }

    /**
     * A null collection is ignored. Items are only appended, never replaced or cleared.
     */
    public void addItems(Collection<? extends Object> collection) {
        if (collection != null) {
            items.addAll(collection);
            d();
        }
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long b(int position) {
        // The item id comes from hashCode, so equal items get equal ids.
        return getItem(position).hashCode();
    }

}
