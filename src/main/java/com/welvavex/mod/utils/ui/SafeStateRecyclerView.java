/*
 * Wraps the RecyclerView's saved state in a Bundle under one key and unwraps it on restore. State
 * saved by this class and state in any other form both restore through the parent.
 */
package com.welvavex.mod.utils.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public final class SafeStateRecyclerView extends RecyclerView {

    public SafeStateRecyclerView(Context context) {
        super(context);
    }

    public SafeStateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeStateRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // A Bundle is taken to be one written by onSaveInstanceState(), so its "super-state"
            // entry is passed on. Any other state goes to the parent unchanged.
            Parcelable superState = bundle.getParcelable("super-state");
            super.onRestoreInstanceState(superState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        bundle.putParcelable("super-state", superState);
        return bundle;
    }

    @Override public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }

}
