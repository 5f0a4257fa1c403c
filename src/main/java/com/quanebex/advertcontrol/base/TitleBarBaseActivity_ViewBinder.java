/*
 * Lets ButterKnife build a TitleBarBaseActivity_ViewBinding for a target, filling its bound field
 * from the given source.
 */
package com.quanebex.advertcontrol.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TitleBarBaseActivity_ViewBinder implements ViewBinder<TitleBarBaseActivity> {
  @Override
  public Unbinder bind(Finder finder, TitleBarBaseActivity target, Object source) {
    return new TitleBarBaseActivity_ViewBinding<>(target, finder, source);
  }
}
