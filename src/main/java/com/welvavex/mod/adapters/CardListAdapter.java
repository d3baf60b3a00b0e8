/*
 * Card list of PackInfo entries with sticky headers. Entries are grouped by the first character of
 * the author, and each header shows the author plus a suffix on a random translucent color.
 * Binding reads the list passed to the constructor, but the item count, ids and header lookups
 * read the base class list, which the constructor does not fill. Callers must also call addItems
 * with the same entries in the same order, or the list shows no rows and headers can come from
 * different items.
 */
package com.welvavex.mod.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.welvavex.mod.R;
import com.welvavex.mod.utils.PackInfo;
import com.squareup.picasso.Picasso;

import java.security.SecureRandom;
import java.util.List;

public class
        CardListAdapter extends BaseItemAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    List<PackInfo> items;

    Context context;
    String suffix;

    public CardListAdapter(List<PackInfo> items, Context context, String suffix) {
        this.items = items;
        this.context = context;
        this.suffix = suffix;
    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
        return new RecyclerView.ViewHolder(root) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createItemHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (items.get(position).getTitle() != null) {
            ((CardHolder) holder).titleView.setText(items.get(position).getTitle());
            ((CardHolder) holder).titleView.setVisibility(View.VISIBLE);
        } else {
            ((CardHolder) holder).titleView.setVisibility(View.GONE);
        }

        if (items.get(position).getVersion() != 0) {

            // getDimension gives pixels as a float, and the cast truncates them before the image
            // is resized to that size.
            Picasso.get().load(items.get(position).getVersion()).resize((int) context.getResources().getDimension(R.dimen.image_width), (int) context.getResources().getDimension(R.dimen.image_height)).into(((CardHolder) holder).imageView);
            ((CardHolder) holder).imageView.setVisibility(View.VISIBLE);

        } else
            ((CardHolder) holder).imageView.setVisibility(View.GONE);
    }

    @Override
    public long getHeaderId(int position) {
        // Uses the first character as the id, so neighbouring authors "Alex" and "Amy" both map to
        // 65 and share one header. An empty author throws.
        return getItem(position).getAuthor().charAt(0);
    }

    /**
     * Only one card layout exists, so the second argument, which receives the view type, is
     * ignored.
     */
    public CardHolder createItemHolder(final ViewGroup parent, final int position) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item, parent, false);
        return new CardHolder(root);
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((TextView) holder.itemView).setText(getItem(position).getAuthor() + suffix);
        holder.itemView.setBackgroundColor(randomColor());
    }


    public static class CardHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView titleView;
        ImageView imageView;

        CardHolder(final View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cv);
            titleView = (TextView) view.findViewById(R.id.tv_guide_name);
            imageView = (ImageView) view.findViewById(R.id.img_desc);
        }
    }

    /**
     * Hue from 0 to 358 at full saturation and value, with alpha 150 of 255. A new color is drawn
     * on each header bind, so a header can change color when it is bound again.
     */
    private int randomColor() {
        SecureRandom rgen = new SecureRandom();
        return Color.HSVToColor(150, new float[]{
                rgen.nextInt(359), 1, 1
        });
    }


}
