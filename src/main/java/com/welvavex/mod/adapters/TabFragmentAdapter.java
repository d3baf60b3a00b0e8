package com.welvavex.mod.adapters;

import android.os.Bundle;
import android.support.v4.app.i;
import android.support.v4.app.n;
import android.support.v4.app.s;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.welvavex.mod.addons.AddonListFragment;
import com.welvavex.mod.addons.PortalModFragment;
import com.welvavex.mod.utils.PromoAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Pager adapter that supplies the tab fragments and keeps weak references to the instantiated ones.
 */

public class TabFragmentAdapter extends s {
    private ArrayList<String> titles;
    /**
     * Weak references let the pager free fragments while still allowing lookup of live ones.
     */
    private final SparseArray<WeakReference<i>> fragments = new SparseArray<>();
    private final PromoAd adData;

    public TabFragmentAdapter(n supportFragmentManager, ArrayList<String> titles, PromoAd adData) {
        super(supportFragmentManager);
        this.titles = titles;
        this.adData = adData;

    }

    @Override
    public i a(int position) {
        i fragment;

        switch (position) {
            case 0:
                fragment = new PortalModFragment();
                break;
            case 1:
                fragment = new AddonListFragment();
                Bundle args = new Bundle();
                args.putParcelable("adData", adData);
                fragment.g(args);
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public Object a(final ViewGroup container, final int position) {
        // Recorded after super returns, so the map holds whichever fragment was actually attached,
        // new or restored.
        i fragment = (i) super.a(container, position);
        fragments.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public void a(final ViewGroup container, final int position, final Object object) {
        // The entry is dropped before super destroys the item, so lookups never return a fragment
        // being torn down.
        fragments.remove(position);
        super.a(container, position, object);
    }


    @Override
    public int b() {
        return titles.size();
    }


    @Override
    public CharSequence b(int position) {
        return titles.get(position);
    }

    /**
     * Returns null if the position was never instantiated, was destroyed, or was
     * garbage-collected.
     */
    public i getCachedFragment(int position) {
        final WeakReference<i> ref = fragments.get(position);
        return ref != null ? ref.get() : null;
    }
}
