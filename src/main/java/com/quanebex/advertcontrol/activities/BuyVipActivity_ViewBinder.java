/*
 * Butter Knife entry point for BuyVipActivity: it returns a BuyVipActivity_ViewBinding, which
 * binds the title bar, the grid and the payment views.
 */
package com.quanebex.advertcontrol.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public final class BuyVipActivity_ViewBinder implements ViewBinder<BuyVipActivity> {
  @Override
  public Unbinder bind(Finder finder, BuyVipActivity target, Object source) {
    return new BuyVipActivity_ViewBinding<>(target, finder, source);
  }
}
