/*
 * Implements ButterKnife's ViewBinder for SettingAdvertActivity. Each bind call builds a new
 * SettingAdvertActivity_ViewBinding, whose constructor does the view lookups, and returns it as
 * the Unbinder.
 */
package com.quanebex.advertcontrol.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingAdvertActivity_ViewBinder implements ViewBinder<com.quanebex.advertcontrol.activities.SettingAdvertActivity> {
  @Override
  public Unbinder bind(final Finder finder, final com.quanebex.advertcontrol.activities.SettingAdvertActivity target, Object source) {
    return new SettingAdvertActivity_ViewBinding<>(target, finder, source);
  }
}
