/*
 * Passes ButterKnife's finder, the activity and its view source to a new
 * MsgDetailActivity_ViewBinding and returns it as the Unbinder.
 */
package com.quanebex.advertcontrol.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MsgDetailActivity_ViewBinder implements ViewBinder<MsgDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, MsgDetailActivity target, Object source) {
    return new MsgDetailActivity_ViewBinding<>(target, finder, source);
  }
}
