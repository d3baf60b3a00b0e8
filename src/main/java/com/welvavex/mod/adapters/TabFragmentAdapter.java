/*
 * The size of the titles list sets the page count, but only position 0, a PortalModFragment, and
 * position 1, an AddonListFragment, get fragments; any other position gets null. The
 * AddonListFragment receives the promo ad, which may be null, in its arguments under "adData".
 * instantiateItem records a weak reference to each fragment actually shown, which can be one the
 * fragment manager restored rather than one built by getItem. destroyItem drops that reference,
 * and getCachedFragment returns the live fragment or null.
 */
package com.welvavex.mod.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles;
    private final SparseArray<WeakReference<Fragment>> fragments = new SparseArray<>();
    private final PromoAd adData;

    public TabFragmentAdapter(FragmentManager supportFragmentManager, ArrayList<String> titles, PromoAd adData) {
        super(supportFragmentManager);
        this.titles = titles;
        this.adData = adData;

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        switch (position) {
            case 0:
                fragment = new PortalModFragment();
                break;
            case 1:
                fragment = new AddonListFragment();
                Bundle args = new Bundle();
                args.putParcelable("adData", adData);
                fragment.setArguments(args);
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Weak references let a fragment be garbage collected even while it is still in this
        // cache, so callers must expect null.
        fragments.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }


    @Override
    public int getCount() {
        return titles.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public Fragment getCachedFragment(int position) {
        final WeakReference<Fragment> ref = fragments.get(position);
        return ref != null ? ref.get() : null;
    }
}
