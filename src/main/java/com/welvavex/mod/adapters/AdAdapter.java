/*
 * RecyclerView adapter over a mixed list of objects. PackInfo entries use the item_level_select_2
 * layout as type 0, and every other entry is treated as a PromoAd with the ad_item layout as type
 * 1. getItemViewType picks the type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder casts the entry at that position to the matching model. The list passed in is
 * stored as given, so the caller must notify the adapter after changing it.
 */
package com.welvavex.mod.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavex.mod.R;
import com.welvavex.mod.utils.PackInfo;
import com.welvavex.mod.utils.PromoAd;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<Object> items;


    public AdAdapter(final Context context,

                     final List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Any entry that is not a PackInfo is cast to PromoAd when bound, so other types throw
        // ClassCastException.
        return (items.get(position) instanceof PackInfo) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case 0:
                View root0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_select_2, parent, false);
                return new ItemHolder(root0);

            case 1:
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_item, parent, false);
                return new AdHolder(root);
            // Only 0 and 1 are ever returned by getItemViewType, so this branch just mirrors type
            // 0.
            default:
                View root1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_select_2, parent, false);
                return new ItemHolder(root1);
        }

    }

    /**
     * Drops the last four characters, which assumes an extension such as ".png" or ".jpg".
     * "x/ad.jpg" becomes "x/ad_s.png", while "x/ad.jpeg" becomes "x/ad._s.png". A URL shorter than
     * four characters throws.
     */
    public String toSmallImageUrl(String url) {
        int extensionLength = 4;
        return url.substring(0, url.length() - extensionLength) + "_s.png";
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

                // getVersion is passed to Picasso's resource-id overload, so it must be a drawable
                // resource id; 0 hides the image.
                if (item.getVersion() != 0) {

                    Picasso.get().load(item.getVersion()).fit().into(((ItemHolder) holder).imageView);
                    ((ItemHolder) holder).imageView.setVisibility(View.VISIBLE);

                } else
                    ((ItemHolder) holder).imageView.setVisibility(View.GONE);
                break;
            case 1:
                PromoAd ad = (PromoAd) items.get(position);
                if (ad.getTitle() != null) {
                    ((AdHolder) holder).titleView.setText(ad.getTitle());
                    ((AdHolder) holder).titleView.setVisibility(View.VISIBLE);
                } else {
                    ((AdHolder) holder).titleView.setVisibility(View.GONE);
                }

                ((AdHolder) holder).descriptionView.setText(ad.getDescription());
                // The small icon loads from the derived "_s.png" address, and the large image
                // loads from the original address.
                Picasso.get().load(toSmallImageUrl(ad.getImageUrl())).fit().into(((AdHolder) holder).adIconView);
                Picasso.get().load(ad.getImageUrl()).fit().into(((AdHolder) holder).imageView);
                break;

        }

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


    /**
     * Holds the views of the ad_item layout, looked up once per holder so binding can reuse them.
     */
    public static class AdHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView adIconView;
        private final ImageView imageView;
        private final TextView descriptionView;
        private final TextView installButton;

        AdHolder(final View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.txt_title);
            adIconView = (ImageView) view.findViewById(R.id.img_ad_icon);
            imageView = (ImageView) view.findViewById(R.id.img_title);
            descriptionView = (TextView) view.findViewById(R.id.txt_ad_descripotion);
            installButton = (TextView) view.findViewById(R.id.tv_install);
        }
    }


}
