/*
 * Hands ButterKnife's finder, the activity and its view source to a new
 * ChooseScreenActivity_ViewBinding, which is returned as the Unbinder that later clears the
 * fields.
 */
package com.quanebex.advertcontrol.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChooseScreenActivity_ViewBinder implements ViewBinder<ChooseScreenActivity> {
  @Override
  public Unbinder bind(Finder finder, ChooseScreenActivity target, Object source) {
    return new ChooseScreenActivity_ViewBinding<>(target, finder, source);
  }
}
