package com.quanebex.advertcontrol.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Hands back the binding that fills SettingActivity's rows after its title bar.
 */
public final class SettingActivity_ViewBinder implements ViewBinder<SettingActivity> {
  @Override
  public Unbinder bind(Finder finder, SettingActivity target, Object source) {
    // Each call makes a new binding. The Unbinder it returns releases the views bound to target.
    return new SettingActivity_ViewBinding<>(target, finder, source);
  }
}
