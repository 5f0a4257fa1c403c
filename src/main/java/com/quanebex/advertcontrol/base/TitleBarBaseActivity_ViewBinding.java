/*
 * Fills TitleBarBaseActivity's titlebar field from the source when constructed. It fails if that
 * view is missing or has another type, and unbind clears the field again.
 */
package com.quanebex.advertcontrol.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertutils.wedgets.TitleBarView;

public class TitleBarBaseActivity_ViewBinding<T extends TitleBarBaseActivity> implements Unbinder {
  protected T target;

  public TitleBarBaseActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.titlebar = finder.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebar = null;

    this.target = null;
  }
}
