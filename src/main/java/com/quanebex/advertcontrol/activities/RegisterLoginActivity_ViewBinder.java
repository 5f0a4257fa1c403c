/*
 * Butter Knife binder for RegisterLoginActivity: bind builds a RegisterLoginActivity_ViewBinding
 * that looks up the views in source and returns it as the Unbinder.
 */
package com.quanebex.advertcontrol.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RegisterLoginActivity_ViewBinder implements
    ViewBinder<RegisterLoginActivity> {
  @Override
  public Unbinder bind(Finder finder, RegisterLoginActivity target,
      Object source) {
    return new RegisterLoginActivity_ViewBinding<>(target, finder, source);
  }
}
