/*
 * Assigns the activity's imgDevice field from the required ImageView R.id.img_device after the
 * base title-bar binding runs, and nulls it on unbind, so the layout must contain that id.
 */
package com.quanebex.advertcontrol.activities;

import android.widget.ImageView;

import butterknife.internal.Finder;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity_ViewBinding;

public class SettingAdvertActivity_ViewBinding<T extends com.quanebex.advertcontrol.activities.SettingAdvertActivity> extends TitleBarBaseActivity_ViewBinding<T> {
  public SettingAdvertActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.imgDevice = finder.findRequiredViewAsType(source, R.id.img_device, "field 'imgDevice'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is captured before the base unbinds, so imgDevice can still be cleared.
    T target = this.target;
    super.unbind();

    target.imgDevice = null;
  }
}
