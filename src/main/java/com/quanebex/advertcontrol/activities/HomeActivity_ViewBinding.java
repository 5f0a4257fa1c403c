/*
 * Binds HomeActivity's ViewPager and bottom navigation bar by id on top of the title-bar
 * superclass bindings, and nulls both again in unbind after the superclass has unbound.
 */
package com.quanebex.advertcontrol.activities;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Finder;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity_ViewBinding;

public class HomeActivity_ViewBinding<T extends HomeActivity> extends TitleBarBaseActivity_ViewBinding<T> {
  public HomeActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mPager = finder.findRequiredViewAsType(source, R.id.tab_pager, "field 'mPager'", ViewPager.class);
    target.navigationView = finder.findRequiredViewAsType(source, R.id.navigationView, "field 'navigationView'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    // Held locally so both fields can be cleared after super.unbind() runs.
    T target = this.target;

    super.unbind();

    target.mPager = null;
    target.navigationView = null;
  }
}
