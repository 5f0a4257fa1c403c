/*
 * Binds AboutActivity's version text view once the superclass has bound the title bar, and clears
 * it again on unbind.
 */
package com.quanebex.advertcontrol.activities;

import android.widget.TextView;

import butterknife.internal.Finder;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity_ViewBinding;

public class AboutActivity_ViewBinding<T extends AboutActivity> extends TitleBarBaseActivity_ViewBinding<T> {
  public AboutActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.txtVersion = finder.findRequiredViewAsType(source, R.id.txt_ver, "field 'txtVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    // Title bar bindings are released before this class clears its own field.
    super.unbind();

    target.txtVersion = null;
  }
}
