/*
 * Supplies list rows for dialogue items, each showing the item's name in a font loaded from the
 * app's assets, with row views reused through a holder kept in the view's tag.
 */
package com.welvavex.mod.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavex.mod.R;

import java.util.List;

public class DialogueRowAdapter extends ArrayAdapter<DialogueItem> {
    private final Activity activity;
    private final List<DialogueItem> items;


    static class DialogueViewHolder {
        protected TextView nameView;

    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        // Only new rows are inflated and given a holder; a recycled convertView already carries
        // one from here.
        if ( convertView == null ) {
            LayoutInflater inflator = activity.getLayoutInflater();
            convertView = inflator.inflate( R.layout.dialogue_row_item, null );
            final DialogueViewHolder viewHolder = new DialogueViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById( R.id.name );
            convertView.setTag( viewHolder );
        }
        // The font is loaded from assets on every call, for new and recycled rows alike.
        Typeface tf = Typeface.createFromAsset( activity.getAssets(), "fonts/Minecraftia.ttf" );
        DialogueViewHolder holder = (DialogueViewHolder) convertView.getTag();
        holder.nameView.setTypeface( tf );
        holder.nameView.setText( items.get( position ).getName() );
        return convertView;
    }


    /**
     * getView indexes this same list, which the superclass also uses for the row count.
     */
    public DialogueRowAdapter( Activity activity, List<DialogueItem> items ) {
        super( activity, R.layout.dialogue_row_item, items );
        this.activity = activity;
        this.items = items;
    }
}
