/*
 * Hands ButterKnife's finder, the activity and its view source to a new HomeActivity_ViewBinding,
 * returned as the Unbinder.
 */
package com.quanebex.advertcontrol.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomeActivity_ViewBinder implements ViewBinder<HomeActivity> {
  @Override
  public Unbinder bind(Finder finder, HomeActivity target, Object source) {
    return new HomeActivity_ViewBinding<>(target, finder, source);
  }
}
