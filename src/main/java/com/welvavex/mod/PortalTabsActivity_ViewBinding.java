/*
 * Finds the tab host and pager in the source view and assigns them to the activity, with
 * ButterKnife throwing if either is missing or of the wrong type; unbind() clears both fields and
 * the target reference.
 */
package com.welvavex.mod;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import it.neokree.materialtabs.MaterialTabHost;

public class PortalTabsActivity_ViewBinding implements Unbinder {
  private PortalTabsActivity target;

  public PortalTabsActivity_ViewBinding(PortalTabsActivity target, View source) {
    this.target = target;

    target.mTabHost = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'mTabHost'", MaterialTabHost.class);
    target.mViewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    target.mTabHost = null;
    target.mViewPager = null;
    target = null;
  }
}
