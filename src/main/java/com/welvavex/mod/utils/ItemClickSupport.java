/*
 * Adds item click and long-click callbacks to a RecyclerView without changing its adapter.
 * attach() stores one instance in the view's tag, so repeated calls reuse it. When a row is
 * attached to the window, the internal listeners are set on it only if a public listener is
 * already registered. Those listeners find the row's holder and pass its adapter position to the
 * public listener. A listener registered after rows are attached reaches only rows attached later.
 */
package com.welvavex.mod.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvavex.mod.R;

public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    private View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The check is repeated at tap time because the listener can be set to null after the
            // row already got the internal listener.
            if (clickListener != null) {
                // findContainingViewHolder walks up from v, so a tap on the nested install view
                // still resolves to the row that holds it.
                RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(v);
                clickListener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private View.OnLongClickListener internalLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                // getChildViewHolder expects a direct child of the RecyclerView, which holds
                // because long-click listeners are only set on row views.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                return longClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), v);
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };

    // Hooks the click listeners onto each child view as it is attached
    private RecyclerView.OnChildAttachStateChangeListener scrollListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (clickListener != null) {
                view.setOnClickListener(internalClickListener);
                // A promo row's install view reports its own taps, so the listener can tell them
                // apart from taps elsewhere on the row.
                View installView = view.findViewById(R.id.tv_install);
                if (installView != null) {
                    installView.setOnClickListener(internalClickListener);
                }
            }
            if (longClickListener != null) {
                view.setOnLongClickListener(internalLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag lets attach() find this instance again, so each RecyclerView gets at most one
        // instance and one attach listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(scrollListener);
    }

    public static ItemClickSupport attach(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

}
