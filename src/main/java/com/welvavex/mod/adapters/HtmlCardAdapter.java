/*
 * Adapter for AddonItem cards with a single layout. Each card shows its text parsed as HTML, and
 * the card background comes from the item's color string. onCreateViewHolder and onBindViewHolder
 * delegate to createCardHolder and bindCard, which do the work.
 */
package com.welvavex.mod.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavex.mod.R;
import com.welvavex.mod.utils.AddonItem;

import java.util.List;

public class HtmlCardAdapter extends RecyclerView.Adapter {
    List<AddonItem> items;

    Context context;

    public HtmlCardAdapter(List<AddonItem> items, Context context) {
        this.items = items;
        this.context = context;
    }


    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The int received here is the view type; the single layout does not use it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int position) {
        return this.createCardHolder(parent, position);
    }


    public void bindCard(final CardHolder holder, final int position) {

        // A null text hides the name view instead of showing empty text.
        if (items.get(position).getText() != null) {
            holder.nameView.setText(Html.fromHtml(items.get(position).getText()));
            holder.nameView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setVisibility(View.GONE);
        }
        // parseColor accepts forms such as "#FF8800" or "#80FF8800" and throws
        // IllegalArgumentException on anything it cannot parse, so every item needs a valid color.
        holder.cardView.setCardBackgroundColor(Color.parseColor(items.get(position).getColor()));
    }




    public CardHolder createCardHolder(final ViewGroup parent, final int position) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialogue_row_item, parent, false);
        return new CardHolder(root);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        this.bindCard((CardHolder) holder, position);
    }




    public static class CardHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView nameView;

        CardHolder(final View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.card_resource);
            nameView = (TextView) view.findViewById(R.id.name);
        }
    }


}
