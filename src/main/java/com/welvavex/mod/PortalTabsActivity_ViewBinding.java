package com.welvavex.mod;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import it.neokree.materialtabs.MaterialTabHost;

public class PortalTabsActivity_ViewBinding implements Unbinder {
  private PortalTabsActivity target;

  public PortalTabsActivity_ViewBinding(PortalTabsActivity target, View source) {
    this.target = target;

    target.mTabHost = butterknife.a.a_2.a(source, R.id.tabHost, "field 'mTabHost'", MaterialTabHost.class);
    target.mViewPager = butterknife.a.a_2.a(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }
}
