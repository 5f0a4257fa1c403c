/*
 * Fills ChooseScreenActivity's two RecyclerViews and bottom TextView from the layout by id, after
 * the title-bar superclass has bound its own views; unbind calls the superclass first and then
 * sets all three fields back to null.
 */
package com.quanebex.advertcontrol.activities;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Finder;

import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity_ViewBinding;

public class ChooseScreenActivity_ViewBinding<T extends ChooseScreenActivity> extends TitleBarBaseActivity_ViewBinding<T> {
  public ChooseScreenActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType fails when an id is missing from the layout or points at another view
    // type, and its error names the field given in the description string.
    target.recyclerScreen = finder.findRequiredViewAsType(source, R.id.recycler_choose, "field 'recyclerScreen'", RecyclerView.class);
    target.recyclerList = finder.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerList'", RecyclerView.class);
    target.txtBottom = finder.findRequiredViewAsType(source, R.id.txt_bottom, "field 'txtBottom'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local so the three fields can still be cleared through it after
    // super.unbind() has run.
    T target = this.target;

    super.unbind();

    target.recyclerScreen = null;
    target.recyclerList = null;
    target.txtBottom = null;
  }
}
