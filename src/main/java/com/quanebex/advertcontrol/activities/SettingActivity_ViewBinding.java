/*
 * Binds the settings screen's about row, version row and logout container to fields of the target
 * activity after the base title-bar binding runs, and nulls them again on unbind. Each lookup is a
 * required, typed lookup, so the layout must contain each id with a view of the stated class.
 */
package com.quanebex.advertcontrol.activities;

import android.widget.LinearLayout;

import butterknife.internal.Finder;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity_ViewBinding;
import com.quanebex.advertutils.wedgets.LinearLayoutWithText;

public class SettingActivity_ViewBinding<T extends com.quanebex.advertcontrol.activities.SettingActivity> extends TitleBarBaseActivity_ViewBinding<T> {
  public SettingActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.linAbout = finder.findRequiredViewAsType(source, R.id.lin_about, "field 'linAbout'", LinearLayoutWithText.class);
    target.linVersion = finder.findRequiredViewAsType(source, R.id.lin_version, "field 'linVersion'", LinearLayoutWithText.class);
    target.lin_logout = finder.findRequiredViewAsType(source, R.id.lin_logout, "field 'lin_logout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is held in a local before super.unbind() runs, so the three fields can still be
    // cleared afterwards.
    T target = this.target;
    super.unbind();

    target.linAbout = null;
    target.linVersion = null;
    target.lin_logout = null;
  }
}
