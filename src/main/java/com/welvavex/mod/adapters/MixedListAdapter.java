/*
 * Sticky-header list that mixes PackInfo entries and PromoAd entries. The constructor copies the
 * given entries into the base class list, which drives the count, ids and headers. The view type
 * and binding read the stored reference to the given list. Later changes to that list do not reach
 * the base list, so both must be kept in step. Headers group entries by the first character of a
 * pack's author or an ad's header.
 */
package com.welvavex.mod.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.welvavex.mod.R;
import com.welvavex.mod.utils.PackInfo;
import com.welvavex.mod.utils.PromoAd;
import com.squareup.picasso.Picasso;

import java.security.SecureRandom;
import java.util.List;

public class MixedListAdapter extends BaseObjectAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    List<Object> items;

    private final Context context;
    String suffix;
    String lastTitle = "";

    public MixedListAdapter(List<Object> items, Context context, String title) {
        this.items = items;
        this.context = context;
        this.suffix = title;
        addItems(items);
    }


    @Override
    public int getItemViewType(final int position) {
        // Every entry that is not a PackInfo is later cast to PromoAd, in binding and in header
        // lookup.
        return (items.get(position) instanceof PackInfo) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
        return new RecyclerView.ViewHolder(root) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType){
            case 0:
                View root0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_select, parent, false);
                return new ItemHolder(root0);

            case 1:
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_item, parent, false);
                // Ad entries use the ad_item layout, but this holder binds only its title and main
                // image.
                return new TitleHolder(root);
            default:
                View root1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_select, parent, false);
                return new ItemHolder(root1);
        }

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                PackInfo item = (PackInfo) items.get(position);
                if (item.getTitle() != null) {
                    ((ItemHolder) holder).titleView.setText(item.getTitle());
                    ((ItemHolder) holder).titleView.setVisibility(View.VISIBLE);
                } else {
                    ((ItemHolder) holder).titleView.setVisibility(View.GONE);
                }

                // getVersion goes to Picasso as a drawable resource id, and 0 hides the image.
                if (item.getVersion() != 0) {

                    Picasso.get().load(item.getVersion()).fit().into(((ItemHolder) holder).imageView);
                    ((ItemHolder) holder).imageView.setVisibility(View.VISIBLE);

                } else
                    ((ItemHolder) holder).imageView.setVisibility(View.GONE);
                break;
            case 1:
                PromoAd ad = (PromoAd) items.get(position);
                if (ad.getTitle() != null) {
                    ((TitleHolder) holder).titleView.setText(ad.getTitle());
                    ((TitleHolder) holder).titleView.setVisibility(View.VISIBLE);
                } else {
                    ((TitleHolder) holder).titleView.setVisibility(View.GONE);
                }

                Picasso.get().load(ad.getImageUrl()).fit().into(((TitleHolder) holder).imageView);
                break;


        }

    }

    @Override
    public long getHeaderId(int position) {
        // A pack and an ad whose texts share a first character get the same id and so fall under
        // one header. For example, "Mods" and "More" both give 77. An empty string throws.
        return (getItem(position) instanceof PackInfo ? ((PackInfo) getItem(position)).getAuthor() : ((PromoAd) getItem(position)).getHeader()).charAt(0);
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        TextView headerView = (TextView) holder.itemView;
        // Keeps the text of the header bound most recently.
        lastTitle = (getItem(position) instanceof PackInfo) ? ((PackInfo) getItem(position)).getAuthor() : ((PromoAd) getItem(position)).getHeader();
        headerView.setText(lastTitle + suffix);
        holder.itemView.setBackgroundColor(randomColor());
    }


    public static class ItemHolder extends RecyclerView.ViewHolder {


        TextView titleView;
        ImageView imageView;

        ItemHolder(final View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.txt_title);
            imageView = (ImageView) view.findViewById(R.id.img_title);
        }

    }

    public static class TitleHolder extends RecyclerView.ViewHolder {


        TextView titleView;
        ImageView imageView;

        TitleHolder(final View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.txt_title);
            imageView = (ImageView) view.findViewById(R.id.img_title);
        }

    }

    /**
     * Hue from 0 to 358 at full saturation and value with alpha 150, drawn again on every header
     * bind.
     */
    private int randomColor() {
        SecureRandom rgen = new SecureRandom();
        return Color.HSVToColor(150, new float[]{
                rgen.nextInt(359), 1, 1
        });
    }


}
